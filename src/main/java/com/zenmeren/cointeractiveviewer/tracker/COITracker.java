package com.zenmeren.cointeractiveviewer.tracker;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.commons.utils.LogUtils;

/**
 * Records the screens and events of the viewer in the log, tagged with the library and user that
 * the viewer was configured with.
 */
public class COITracker {

	private String libraryId;

	private String username;

	public COITracker getTrackerManager() {
		return this;
	}

	public void configureAnalyticsTrackerForLibraryAndUsername(Library library, String username) {
		this.libraryId = library.getLibraryId();
		this.username = username;
	}

	public void trackScreen(String screenName) {
		trackScreen(screenName, null);
	}

	public void trackScreen(String screenName, String title) {
		LogUtils.d(String.format("Tracker [%s/%s] screen %s %s", libraryId, username, screenName, title));
	}

	public void trackEvent(String category, String action, String label) {
		LogUtils.d(String.format("Tracker [%s/%s] event %s %s %s", libraryId, username, category, action, label));
	}
}
