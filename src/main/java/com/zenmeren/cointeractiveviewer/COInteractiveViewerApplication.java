package com.zenmeren.cointeractiveviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.parse.Parse;
import com.zenmeren.cointeractiveviewer.model.libraries.LibrariesInfo;
import com.zenmeren.cointeractiveviewer.notifications.ActivitiyNotificationBroadcastMessageReceiver;
import com.zenmeren.cointeractiveviewer.parser.dom.InfoLibraryParser;
import com.zenmeren.cointeractiveviewer.scheduler.LibraryUpdateScheduler;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;
import com.zenmeren.cointeractiveviewer.syncserver.ViewerStatus;
import com.zenmeren.cointeractiveviewer.tracker.COITracker;
import com.zenmeren.commons.BaseApplication;
import com.zenmeren.commons.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Application of the viewer. The app that ships it names its start screen and single-issue icon; the
 * rest of its settings are manifest meta-data.
 */
public abstract class COInteractiveViewerApplication extends BaseApplication {

	private static COInteractiveViewerApplication instance;

	private Activity currentActivity;

	private LibrariesInfo librariesInfo;

	private COInteractiveSyncServer syncServer;

	private final InfoLibraryParser infoLibraryParser = new InfoLibraryParser();

	private final COITracker coiTracker = new COITracker();

	private final ViewerStatus currentViewerStatus = new ViewerStatus();

	private final LibraryUpdateScheduler scheduler = new LibraryUpdateScheduler();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (areEnabledNotifications()) {
			Parse.initialize(new Parse.Configuration.Builder(this).applicationId(getSetting("PARSE_APPLICATION_ID", null))
					.clientKey(getSetting("PARSE_CLIENT_KEY", null)).server(getSetting("PARSE_SERVER_URL", null)).build());
		}
	}

	public static COInteractiveViewerApplication getInstance() {
		return instance;
	}

	/**
	 * The screen that started the app, read by the start screen.
	 */
	public abstract Class getStartActivityClass();

	public abstract int getSingleIssueAppDownloadIcon();

	@Override
	public Class getSessionMainActivityClass() {
		return getStartActivityClass();
	}

	/**
	 * A manifest meta-data value as a String, or defaultValue when it is absent.
	 */
	public String getSetting(String name, String defaultValue) {
		Object value = null;
		try {
			Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			value = metaData == null ? null : metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
		}
		return value == null ? defaultValue : value.toString();
	}

	public String getLaunchMode() {
		return getSetting(COInteractiveConstants.METADATA_LAUNCH_MODE, COInteractiveConstants.LAUNCH_MODE_LIBRARY_MENU);
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public File getAppDataDir() {
		return getFilesDir();
	}

	public LibrariesInfo getLibrariesInfo() {
		if (librariesInfo == null) {
			librariesInfo = new LibrariesInfo(new File(getAppDataDir(), "libraries-info.xml"));
		}
		return librariesInfo;
	}

	public InfoLibraryParser getInfoLibraryParser() {
		return infoLibraryParser;
	}

	/**
	 * The libraries downloaded at the first start, comma-separated in INITIAL_LIBRARIES, or null.
	 */
	public String[] getInitialLibraries() {
		String initialLibraries = getSetting("INITIAL_LIBRARIES", null);
		return initialLibraries == null ? null : initialLibraries.split(",");
	}

	public boolean useCDSForLibraryLoad() {
		return Boolean.parseBoolean(getSetting("USE_CDS_FOR_LIBRARY_LOAD", "false"));
	}

	public String getCDSBaseUrl() {
		return getSetting("CDS_BASE_URL", null);
	}

	public boolean usesCDSDefaultUsername() {
		return Boolean.parseBoolean(getSetting("CDS_USES_DEFAULT_USERNAME", "false"));
	}

	public String getCheckAvailabilityUrl() {
		return getSetting("CHECK_AVAILABILITY_URL", null);
	}

	public boolean areEnabledNotifications() {
		return Boolean.parseBoolean(getSetting("ENABLE_NOTIFICATIONS", "false"));
	}

	public String getNewNotificationIntentName() {
		return getPackageName() + ".NEW_NOTIFICATION";
	}

	/**
	 * Handles the notification that a start intent carries, when it carries one.
	 */
	public void manageNotificationInOnCreate(Activity activity, Intent intent) {
		new ActivitiyNotificationBroadcastMessageReceiver(activity, new Handler()).onReceive(activity, intent);
	}

	/**
	 * No PDF viewer is named here, so PDFs open with ACTION_VIEW; an app may name one.
	 */
	public Intent getPDFIntentForFile(File file) {
		return null;
	}

	public COITracker getCoiTracker() {
		return coiTracker;
	}

	public ViewerStatus getCurrentViewerStatus() {
		return currentViewerStatus;
	}

	public LibraryUpdateScheduler getScheduler() {
		return scheduler;
	}

	public COInteractiveSyncServer getSyncServer() {
		if (syncServer == null) {
			syncServer = new COInteractiveSyncServer(Integer.parseInt(getSetting("SYNC_SERVER_PORT", "8080")));
		}
		return syncServer;
	}

	/**
	 * Starts the sync server again when the person left it on and it is not running.
	 */
	public void restartSyncServerIfNeeded() {
		if (COInteractiveViewerApplicationCache.getInstance().isAutoStartSyncServer() && !getSyncServer().isAlive()) {
			try {
				syncServer.start();
			} catch (IOException e) {
				LogUtils.e(e);
			}
		}
	}
}
