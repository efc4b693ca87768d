/*
 * Stand-in for the ad listener of the Google Mobile Ads SDK (see InterstitialAd).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
