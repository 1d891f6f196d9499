package com.galradex.emoji.world;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
