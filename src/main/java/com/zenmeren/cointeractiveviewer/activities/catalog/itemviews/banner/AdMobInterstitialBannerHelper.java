package com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.banner;

import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;

/**
 * Shows the interstitial ad of a page that names an ad unit.
 */
public class AdMobInterstitialBannerHelper {

	public AdMobInterstitialBannerHelper(CatalogViewerActivity activity) {
	}

	public void manageInterstitialBannerForPage(CatalogPage catalogPage) {
		throw new UnsupportedOperationException("#9");
	}
}
