package com.zenmeren.commons;

import android.app.Application;

import com.zenmeren.commons.utils.LogUtils;

/**
 * Application base of the maker's apps: it is reachable through getCurrent() once created, and it is
 * told when the app's session starts and stops.
 */
public class BaseApplication extends Application {

	private static BaseApplication current;

	@Override
	public void onCreate() {
		super.onCreate();
		current = this;
	}

	public static BaseApplication getCurrent() {
		return current;
	}

	/**
	 * The activity class that counts as the main screen of a session.
	 */
	public Class getSessionMainActivityClass() {
		return null;
	}

	public void applicationStarted() {
		LogUtils.d("Application started");
	}

	public void applicationStopped() {
		LogUtils.d("Application stopped");
	}

	/**
	 * Texts come from the Android resources, which are already translated, so the text is returned as
	 * it is.
	 */
	public String getTranslatedResource(String msg) {
		return msg;
	}
}
