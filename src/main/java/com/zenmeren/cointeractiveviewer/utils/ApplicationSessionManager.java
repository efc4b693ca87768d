package com.zenmeren.cointeractiveviewer.utils;

import android.app.Activity;
import android.app.Application;

/**
 * Tells when the app's session starts and stops: it starts when the first of its screens starts, and
 * stops when the last one started is stopped, as when the app goes to the background.
 */
public class ApplicationSessionManager {

	private static Application countedApplication;

	private static int startedActivities;

	private final Activity activity;

	private Class mainActivityClass;

	private SessionStartedListener sessionStartedListener;

	private SessionStoppedListener sessionStoppedListener;

	public interface SessionStartedListener {
		void onSessionStarted();
	}

	public interface SessionStoppedListener {
		void onSessionStopped();
	}

	public ApplicationSessionManager(Activity activity) {
		this.activity = activity;
	}

	public void setMainActivityClass(Class mainActivityClass) {
		this.mainActivityClass = mainActivityClass;
	}

	public void setOnSessionStartedListener(SessionStartedListener listener) {
		this.sessionStartedListener = listener;
	}

	public void setOnSessionStoppedListener(SessionStoppedListener listener) {
		this.sessionStoppedListener = listener;
	}

	public void manageOnCreate() {
		if (countedApplication != activity.getApplication()) {
			countedApplication = activity.getApplication();
			startedActivities = 0;
		}
	}

	public void manageOnStart() {
		if (startedActivities++ == 0 && sessionStartedListener != null) {
			sessionStartedListener.onSessionStarted();
		}
	}

	public void manageOnStop() {
		if (--startedActivities == 0 && sessionStoppedListener != null) {
			sessionStoppedListener.onSessionStopped();
		}
	}

	public void manageOnDestroy() {
	}
}
