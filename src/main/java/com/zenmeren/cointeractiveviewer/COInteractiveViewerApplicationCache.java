/*
 * Keeps its values in one private SharedPreferences file, fetched from the application on every
 * call. It therefore works only after the application's onCreate has set its instance. Writes use
 * commit, which stores the value synchronously before returning.
 */
package com.zenmeren.cointeractiveviewer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the viewer keeps across restarts: each library's credentials and the sync server's auto-start.
 */
public class COInteractiveViewerApplicationCache {

	private static final COInteractiveViewerApplicationCache instance = new COInteractiveViewerApplicationCache();

	public static COInteractiveViewerApplicationCache getInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return COInteractiveViewerApplication.getInstance().getSharedPreferences("COInteractiveViewerApplicationCache", Context.MODE_PRIVATE);
	}

	public boolean isAutoStartSyncServer() {
		// False until setAutoStartSyncServer stores true.
		return preferences().getBoolean("autoStartSyncServer", false);
	}

	public void setAutoStartSyncServer(boolean autoStart) {
		preferences().edit().putBoolean("autoStartSyncServer", autoStart).commit();
	}

	public String getCurrentUsernameForLibraryId(String libraryId) {
		// The key is "username_" plus the library id, and the result is null when nothing was
		// stored for that library. Passwords use the same scheme with "password_".
		return preferences().getString("username_" + libraryId, null);
	}

	public String getCurrentPasswordForLibraryId(String libraryId) {
		return preferences().getString("password_" + libraryId, null);
	}

	public void setCurrentUsernameForLibraryId(String username, String libraryId) {
		preferences().edit().putString("username_" + libraryId, username).commit();
	}

	public void setCurrentPasswordForLibraryId(String password, String libraryId) {
		preferences().edit().putString("password_" + libraryId, password).commit();
	}
}
