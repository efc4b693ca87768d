/*
 * Sends push broadcasts into an app built with notifications on and checks where each push ends
 * up: a dialog on the libraries screen when it is in front, a catalog opened by an issue push, a
 * system notification when the front screen shows no pushes or no screen is open, and from that
 * notification a dialog after the splash. push broadcasts the push data and idles the main looper
 * so the receiver and any dialog run before the checks. The teardown resets the Parse library's
 * static state and the local broadcast receivers so the next test starts clean.
 */
package com.WelneDor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.WelneDor.app.activities.SplashActivity;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePushBroadcastReceiver;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * Pushes, shown on the screen in front or carried by a notification to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationsTest.NotificationsOnApplication.class)
public class NotificationsTest {

	/**
	 * The app with ENABLE_NOTIFICATIONS on from its start, so that it initialises Parse.
	 */
	public static class NotificationsOnApplication extends COInteractiveApplication {
		/**
		 * The permission is granted before super.onCreate, so it is already in place while the
		 * application initialises Parse.
		 */
		@Override
		public void onCreate() {
			// Granted at install on a device, as the manifest asks for it.
			shadowOf(this).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
			super.onCreate();
		}

		@Override
		public String getSetting(String name, String defaultValue) {
			// Only ENABLE_NOTIFICATIONS is forced to "true"; every other setting comes from the
			// normal lookup.
			return "ENABLE_NOTIFICATIONS".equals(name) ? "true" : super.getSetting(name, defaultValue);
		}
	}

	@After
	public void tearDown() throws Exception {
		// Parse keeps its initialisation in static fields, which outlive each test's application.
		Method destroy = Parse.class.getDeclaredMethod("destroy");
		// destroy is not public, so reflection opens it; invoking it with a null receiver works
		// only because it is static.
		destroy.setAccessible(true);
		destroy.invoke(null);
		// Clears receivers that each test's screens register, so they do not hear the next test's
		// pushes.
		DeviceTestSupport.forgetLocalBroadcastReceivers();
	}

	private void push(String data) {
		// setPackage limits the broadcast to this app's own receivers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE)
				.setPackage("com.WelneDor.app").putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, data));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LibrariesMenuActivity showLibraries(Intent intent) {
		// setup runs create, start and resume, which is enough for the screen to be in front and
		// show push dialogs.
		return Robolectric.buildActivity(LibrariesMenuActivity.class, intent).setup().get();
	}

	private AlertDialog latestAlert(String message) {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails unless the newest dialog is still showing and carries exactly this message.
		assertTrue(alert.isShowing());
		assertEquals(message, shadowOf(alert).getMessage().toString());
		return alert;
	}

	@Test
	public void pushesWhileTheLibrariesAreShownGiveTheirDialogs() {
		LibrariesMenuActivity list = showLibraries(DeviceTestSupport.startFromLauncher());
		// The "t" field becomes the dialog title and "alert" its message.
		push("{\"alert\":\"Hello\",\"tp\":\"txt\",\"t\":\"News\"}");
		assertEquals("News", shadowOf(latestAlert("Hello")).getTitle().toString());
		push("{\"alert\":\"Service restored\",\"tp\":\"st\"}");
		latestAlert("Service restored");
		// A "u" push carries a url; the dialog's positive button opens it with ACTION_VIEW.
		push("{\"alert\":\"See the offer\",\"tp\":\"u\",\"url\":\"http://127.0.0.1/offer\"}");
		latestAlert("See the offer").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/offer", view.getDataString());
	}

	@Test
	public void anIssuePushOpensItsCatalogAndStampsTheInstallation() throws Exception {
		// The cached library must hold issue7 so that the "is" push below can find that catalog.
		DeviceTestSupport.addCachedLibrary("<catalog catalogId=\"issue7\" type=\"INTERACTIVE\" version=\"1\"/>");
		LibrariesMenuActivity list = showLibraries(DeviceTestSupport.startFromLauncher());
		// "id" names the catalog the push opens.
		push("{\"alert\":\"Issue 7 is out\",\"tp\":\"is\",\"id\":\"issue7\"}");
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(CatalogViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("issue7", viewer.getStringExtra("EXTRA_LIBRARY_CATALOG_ID"));
		assertEquals("Issue 7 is out", viewer.getStringExtra("EXTRA_NOTIFICATION_MESSAGE"));
		// The viewer receives the push message but no notification type extra.
		assertFalse(viewer.hasExtra("EXTRA_NOTIFICATION_TYPE"));
		// Handling the push also stores a Date under this key on the current installation.
		assertTrue(ParseInstallation.getCurrentInstallation().get("TIMESTAMP_APERTURA_APLICACION") instanceof Date);
	}

	@Test
	public void aPushWithAScreenInFrontThatShowsNoPushesIsANotification() {
		// SettingsActivity is in front and shows no pushes, so the push becomes a system
		// notification.
		Robolectric.buildActivity(SettingsActivity.class).setup();
		push("{\"alert\":\"Hello\",\"tp\":\"txt\"}");
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Hello", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aPushWithNoScreenInFrontIsANotificationHandledAtStart() {
		// No screen has been created, so the push can only become a notification.
		push("{\"alert\":\"Hello\",\"tp\":\"txt\"}");
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The notification's content intent targets SplashActivity; starting the splash with it
		// leads to the libraries screen, which then shows the push as a dialog.
		Intent start = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
		showLibraries(DeviceTestSupport.startSplash(start));
		shadowOf(Looper.getMainLooper()).idle();
		latestAlert("Hello");
	}
}
