/*
 * Builds a new interstitial ad for the page's ad unit on each call, requests it with a default
 * request, and shows it from the load callback.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.banner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;

/**
 * Shows the interstitial ad of a page that names an ad unit, once it has loaded.
 */
public class AdMobInterstitialBannerHelper {

	private final CatalogViewerActivity activity;

	public AdMobInterstitialBannerHelper(CatalogViewerActivity activity) {
		this.activity = activity;
	}

	public void manageInterstitialBannerForPage(CatalogPage catalogPage) {
		// Each call makes its own ad object; none is kept on the helper.
		final InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(catalogPage.getAdMobUnitId());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shown only once loaded; if no ad loads, nothing is shown.
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
