/*
 * Stand-in for the interstitial ad of the Google Mobile Ads SDK, which no registry here serves and
 * which needs the ad service: the members the viewer calls. No ad service is reached, so no ad ever
 * loads and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void show() {
	}
}
