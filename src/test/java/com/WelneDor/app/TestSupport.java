/*
 * Lets tests change the app's manifest settings at run time: both overloads write a string or
 * boolean into the meta-data bundle of the application info that Robolectric's package manager
 * keeps for the package.
 */
package com.WelneDor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: changing the app's manifest settings.
 */
public class TestSupport {

	private static Bundle metaData() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.WelneDor.app").applicationInfo.metaData;
	}

	public static void setSetting(String name, String value) {
		metaData().putString(name, value);
	}

	public static void setSetting(String name, boolean value) {
		metaData().putBoolean(name, value);
	}
}
