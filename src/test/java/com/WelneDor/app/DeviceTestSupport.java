package com.WelneDor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.WelneDor.app.activities.SplashActivity;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.model.libraries.LibrariesInfo;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * What the sync server, notification and base screen tests share: the start from the launcher,
 * loopback HTTP, waiting for the main thread, and a library as if downloaded.
 */
public class DeviceTestSupport {

	/**
	 * Starts the app from its launcher and returns the intent of the screen that the splash opens.
	 */
	public static Intent startFromLauncher() {
		return startSplash(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.WelneDor.app"));
	}

	public static Intent startSplash(Intent intent) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * LocalBroadcastManager keeps its instance in a static field that outlives each test's
	 * application, and with it the receivers of the screens that earlier tests left resumed.
	 */
	public static void forgetLocalBroadcastReceivers() throws Exception {
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	/**
	 * The body of the answer to a request on this machine.
	 */
	public static String request(String method, String url, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body);
		}
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		return new String(in.readAllBytes(), "UTF-8");
	}

	/**
	 * Registers the local library "mylib" with the given catalogs, its file already in its cache folder.
	 */
	public static LibraryLoadInfo addCachedLibrary(String catalogs) throws Exception {
		File appData = COInteractiveViewerApplication.getInstance().getAppDataDir();
		File xml = new File(appData, "libraries/mylib/mylib-library.xml");
		xml.getParentFile().mkdirs();
		Files.write(xml.toPath(), ("<library libraryId=\"mylib\" title=\"My library\">" + catalogs + "</library>").getBytes("UTF-8"));
		LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.localLibraryWithPath(new File(appData, "sync_mylib/mylib-library.xml"), "mylib");
		LibrariesInfo librariesInfo = COInteractiveViewerApplication.getInstance().getLibrariesInfo();
		librariesInfo.getLibrariesLoadInfo().add(libraryLoadInfo);
		librariesInfo.save();
		return libraryLoadInfo;
	}
}
