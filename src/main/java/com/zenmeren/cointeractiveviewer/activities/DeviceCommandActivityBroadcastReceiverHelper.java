/*
 * Wraps one in-process broadcast receiver for ACTION_DEVICE_COMMAND. Each broadcast names a
 * library and a catalog; the receiver looks them up and hands the catalog and command to the
 * listener. That listener is the default one unless another is passed in.
 * registerForDeviceCommands and unregisterForDeviceCommands go in pairs around the time the
 * activity should react.
 */
package com.zenmeren.cointeractiveviewer.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

/**
 * While its activity is resumed, carries out the device commands that the sync server broadcasts:
 * open a catalog, open a catalog's page, or delete a catalog of a known library.
 */
public class DeviceCommandActivityBroadcastReceiverHelper {

	public static final String ACTION_DEVICE_COMMAND = "COI_DEVICE_COMMAND";
	public static final String EXTRA_COMMAND = "COMMAND";
	public static final String EXTRA_LIBRARY_ID = "LIBRARY_ID";
	public static final String EXTRA_CATALOG_ID = "CATALOG_ID";
	public static final String EXTRA_PAGE_NUMBER = "PAGE_NUMBER";
	/**
	 * These are the three values EXTRA_COMMAND may hold, and any other value does nothing.
	 */
	public static final String COMMAND_OPEN_CATALOG = "OPEN_CATALOG";
	public static final String COMMAND_OPEN_CATALOG_PAGE = "OPEN_CATALOG_PAGE";
	public static final String COMMAND_DELETE_CATALOG = "DELETE_CATALOG";

	private final Activity activity;

	private final DefaultDeviceCommandActivityBroadcastReceiverListener listener;

	/**
	 * Looks up the library id among the known libraries, then that library's cached copy, then the
	 * catalog id within it. If any step finds nothing, the broadcast is dropped, and an unknown
	 * command is dropped as well.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LibraryLoadInfo libraryLoadInfo = COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibraryLoadInfoForLibraryId(intent.getStringExtra(EXTRA_LIBRARY_ID));
			Library library = libraryLoadInfo == null ? null : libraryLoadInfo.getCachedLibrary();
			LibraryCatalog catalog = library == null ? null : library.getCatalogWithId(intent.getStringExtra(EXTRA_CATALOG_ID));
			if (catalog != null) {
				String command = intent.getStringExtra(EXTRA_COMMAND);
				if (COMMAND_OPEN_CATALOG.equals(command)) {
					listener.openCatalog(catalog);
				} else if (COMMAND_OPEN_CATALOG_PAGE.equals(command)) {
					// A command without a page number opens page 0.
					listener.openCatalogPage(catalog, intent.getIntExtra(EXTRA_PAGE_NUMBER, 0));
				} else if (COMMAND_DELETE_CATALOG.equals(command)) {
					listener.deleteCatalog(catalog);
				}
			}
		}
	};

	public DeviceCommandActivityBroadcastReceiverHelper(Activity activity) {
		this(activity, new DefaultDeviceCommandActivityBroadcastReceiverListener(activity));
	}

	public DeviceCommandActivityBroadcastReceiverHelper(Activity activity, DefaultDeviceCommandActivityBroadcastReceiverListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void registerForDeviceCommands() {
		// LocalBroadcastManager delivers only broadcasts sent within this app's process, not those
		// from the system or other apps.
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(ACTION_DEVICE_COMMAND));
	}

	public void unregisterForDeviceCommands() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
	}
}
