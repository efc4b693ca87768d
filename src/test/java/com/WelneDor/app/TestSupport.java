package com.WelneDor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: changing the app's manifest settings.
 */
public class TestSupport {

	public static void setSetting(String name, String value) {
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.WelneDor.app").applicationInfo.metaData;
		metaData.putString(name, value);
	}

	public static void setSetting(String name, boolean value) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.WelneDor.app").applicationInfo.metaData.putBoolean(name, value);
	}
}
