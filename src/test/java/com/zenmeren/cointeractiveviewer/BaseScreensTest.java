/*
 * Checks that the application logs session start and stop as its screens go to the background and
 * come back. It also checks that the custom view screen drops error alerts while paused, and that
 * it replaces its progress dialog only when the dialog's kind changes. logged() reads and then
 * clears the log lines under the COI tag, so each assertion sees only what the latest lifecycle
 * steps produced.
 */
package com.zenmeren.cointeractiveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.WelneDor.app.DeviceTestSupport;
import com.WelneDor.app.TestSupport;
import com.WelneDor.app.activities.CustomViewActivity;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The session of the app's screens, and the library's base screens as the README's
 * custom view uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	/**
	 * Runs after each test to reset, through DeviceTestSupport, the local broadcast receivers that
	 * the test's screens registered.
	 */
	@After
	public void tearDown() throws Exception {
		DeviceTestSupport.forgetLocalBroadcastReceivers();
	}

	private List<String> logged() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COI")) {
			messages.add(item.msg);
		}
		// Clearing the log after each read makes the next call return only newer messages, which
		// is why get(0) can be the stop or start line.
		ShadowLog.clear();
		return messages;
	}

	@Test
	public void takingTheAppToTheBackgroundAndBackCallsTheSessionCallbacks() throws Exception {
		ActivityController<LibrariesMenuActivity> list = Robolectric.buildActivity(LibrariesMenuActivity.class, DeviceTestSupport.startFromLauncher()).setup();
		List<String> messages = logged();
		assertTrue(messages.contains("Application started"));
		assertTrue(messages.contains("Tracker [null/null] screen LIST_APPLICATIONS null"));
		// Pausing and stopping the only screen is what counts as the application going to the
		// background.
		list.pause().stop();
		assertEquals("Application stopped", logged().get(0));
		list.restart().start().resume();
		assertEquals("Application started", logged().get(0));
	}

	@Test
	public void theCustomViewShowsAlertsOnlyWhileVisibleAndKeepsOneProgressDialog() {
		// Both settings are written before the activity is built, so they are already in the
		// manifest meta-data when setup() runs the launch.
		TestSupport.setSetting("LAUNCH_MODE", "CUSTOM_VIEW");
		TestSupport.setSetting("CUSTOM_VIEW_CLASS_NAME", CustomViewActivity.class.getName());
		ActivityController<CustomViewActivity> controller = Robolectric.buildActivity(CustomViewActivity.class, DeviceTestSupport.startFromLauncher()).setup();
		CustomViewActivity activity = controller.get();
		assertSame(activity, COInteractiveViewerApplication.getInstance().getCurrentActivity());
		// The welcome fragment's first child holds the title and its second child is the control
		// that opens the libraries menu.
		ViewGroup welcome = (ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals("WelneDor", ((TextView) welcome.getChildAt(0)).getText().toString());
		welcome.getChildAt(1).performClick();
		assertEquals(LibrariesMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// While paused, the application holds no current activity, and an error message asked for
		// then shows no dialog.
		controller.pause();
		assertNull(COInteractiveViewerApplication.getInstance().getCurrentActivity());
		activity.showErrorMessage("Hidden");
		assertNull(ShadowDialog.getLatestDialog());
		controller.resume();
		activity.showErrorMessage("Shown");
		assertEquals("Shown", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		activity.showProgressDialog("Loading");
		ProgressDialog spinner = activity.getCurrentDialog();
		// Switching from the untitled spinner to a titled progress bar swaps in a new dialog and
		// hides the spinner; a later call with the same title reuses the bar.
		activity.changeProgressDialogProgress("Download", "Downloading", 0.1f);
		ProgressDialog bar = activity.getCurrentDialog();
		assertFalse(spinner.isShowing());
		assertTrue(bar.isShowing());
		activity.changeProgressDialogProgress("Download", "Downloading", 0.456f);
		assertSame(bar, activity.getCurrentDialog());
		// A fraction of 0.456 scales to 45.6 and reads back as 46, so it is rounded rather than
		// cut off.
		assertEquals(46, bar.getProgress());
		activity.hideProgressDialog();
		assertNull(activity.getCurrentDialog());
	}
}
