/*
 * Shows a centred icon and the app name on the toolbar colour and waits SPLASH_TIME. It then opens
 * the start screen for the launch mode read from the manifest and closes itself. A failure while
 * choosing falls back to the libraries menu, and the extras the app was started with are passed on
 * to whichever screen opens.
 */
package com.WelneDor.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WelneDor.app.R;
import com.zenmeren.cointeractiveviewer.BaseCOIActivity;
import com.zenmeren.cointeractiveviewer.COInteractiveConstants;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.utils.LogUtils;

/**
 * The app's start: shows the splash, then the screen that the manifest's LAUNCH_MODE names.
 */
public class SplashActivity extends BaseCOIActivity {

	/**
	 * Milliseconds the splash stays up before openStartScreen runs.
	 */
	private static final long SPLASH_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(getResources().getColor(R.color.theme_toolbar_background_color));
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.single_issue_app_icon);
		layout.addView(icon);
		TextView name = new TextView(this);
		name.setText(R.string.app_name);
		name.setTextColor(Color.WHITE);
		name.setTextSize(28);
		layout.addView(name);
		setContentView(layout);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the person left the splash during the wait, the activity is finishing and
				// nothing is opened, so no start screen appears over whatever they went to.
				if (!isFinishing()) {
					openStartScreen();
				}
			}
		}, SPLASH_TIME);
	}

	private void openStartScreen() {
		COInteractiveViewerApplication application = COInteractiveViewerApplication.getInstance();
		String launchMode = application.getLaunchMode();
		Intent intent;
		try {
			if (COInteractiveConstants.LAUNCH_MODE_LIBRARY.equals(launchMode)) {
				intent = new Intent(this, LibraryMenuActivity.class);
				intent.putExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO, LibraryLoadInfo.createFromApplicationExtras(this));
			} else if (COInteractiveConstants.LAUNCH_MODE_CATALOG.equals(launchMode)) {
				intent = new Intent(this, CatalogViewerActivity.class);
			} else if (COInteractiveConstants.LAUNCH_MODE_CUSTOM_VIEW.equals(launchMode)) {
				// The class name comes from the METADATA_CUSTOM_VIEW_CLASS_NAME setting. A missing
				// name, or one that cannot be loaded, makes this throw, and the catch below opens
				// the libraries menu instead.
				intent = new Intent(this, Class.forName(application.getSetting(COInteractiveConstants.METADATA_CUSTOM_VIEW_CLASS_NAME, null)));
			} else {
				intent = new Intent(this, LibrariesMenuActivity.class);
				// Any other or unknown mode, including the default one, lands on the libraries
				// menu. The load info is added only when a library id is configured.
				if (application.getSetting(COInteractiveConstants.METADATA_LIBRARY_ID, null) != null) {
					intent.putExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO, LibraryLoadInfo.createFromApplicationExtras(this));
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
			intent = new Intent(this, LibrariesMenuActivity.class);
		}
		// Copies the splash's own start extras, such as those carried by a notification, onto the
		// chosen screen.
		intent.putExtras(getIntent());
		startActivity(intent);
		// Taken off the back stack so that Back from the start screen does not return to the
		// splash.
		finish();
	}
}
