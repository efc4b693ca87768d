/*
 * Switches the application's resources to the default locale, so later resource lookups return
 * texts in that language.
 */
package com.zenmeren.cointeractiveviewer.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;

import java.util.Locale;

public class COAppI18n {

	/**
	 * Shows the app's texts in the device's current language.
	 */
	public static void configureLanguage() {
		Resources resources = COInteractiveViewerApplication.getInstance().getResources();
		Configuration configuration = resources.getConfiguration();
		// The Configuration is changed in place, and updateConfiguration then applies it to these
		// resources.
		configuration.locale = Locale.getDefault();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
