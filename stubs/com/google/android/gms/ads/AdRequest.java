/*
 * Builder.build() always returns a new, empty request, which the stubbed loadAd calls ignore.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request. An ad service is not rebuilt here: a request
 * carries nothing.
 */
public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
