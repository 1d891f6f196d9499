/*
 * Here the banner extends View, not ViewGroup as the real AdView does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view. An ad service is not rebuilt here: the banner
 * loads nothing and stays empty.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The real AdView fetches and shows an ad here; this body is empty.
	 */
	public void loadAd(AdRequest request) {
	}
}
