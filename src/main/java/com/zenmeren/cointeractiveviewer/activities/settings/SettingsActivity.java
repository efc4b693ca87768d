/*
 * Settings screen for the local sync server and for linking devices. onCreate shows the device's
 * local IP and the server's default port. It also wires a switch that starts or stops the shared
 * sync server and stores the choice for auto start, and a button that opens the QR scanner.
 * onActivityResult sends scanned add-device codes to AddDeviceService and reports the outcome
 * through the handler. Between onResume and onPause the activity is the current one, listens for
 * device commands, and listens for local broadcasts about updated libraries, adding a load-info
 * entry for any library id not yet known.
 */
package com.zenmeren.cointeractiveviewer.activities.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.activities.DeviceCommandActivityBroadcastReceiverHelper;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;
import com.zenmeren.cointeractiveviewer.webservice.adddevice.AddDeviceService;
import com.zenmeren.cointeractiveviewer.webservice.adddevice.IAddDeviceResultListener;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.NetworkUtils;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.IOException;

public class SettingsActivity extends ActionBarBaseActivity {

	/**
	 * The single progress dialog. Each show variant dismisses the previous one first, and the
	 * field is null when no dialog is open.
	 */
	private ProgressDialog currentDialog;

	/**
	 * Created with the activity, so it posts to the activity's thread. The service callbacks and
	 * the broadcast receiver route their UI and list work through it.
	 */
	private Handler handler = new Handler();

	/**
	 * Replaced on every onResume and unregistered in onPause, so at most one instance is
	 * registered at a time.
	 */
	private BroadcastReceiver syncManagerBroadcastReceiver;

	/**
	 * Matched in onActivityResult to recognise the scanner's result among other activity results.
	 */
	protected static final int REQUEST_CODE_SCAN_ORIGEN = 101;

	private DeviceCommandActivityBroadcastReceiverHelper deviceCommandActivityBroadcastReceiverHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_manager);

		final COInteractiveSyncServer syncServer = COInteractiveViewerApplication
				.getInstance().getSyncServer();

		hideActionBar();

		TextView title = (TextView) findViewById(R.id.settings_manager_title);
		title.setText(I18nUtils.getTranslatedResource(R.string.TR_SERVIDOR_SINCRONIZACION_TITLE));

		TextView description = (TextView) findViewById(R.id.settings_manager_description);
		description.setText(String.format(I18nUtils
				.getTranslatedResourceForFormat(R.string.TR_SERVIDOR_SINCRONIZACION_SUBTITLE),
				NetworkUtils.getLocalIpAddress(), syncServer.getDefaultPort()));

		TextView scanButton = (TextView) findViewById(R.id.settings_manager_scan_button);
		scanButton.setText(I18nUtils.getTranslatedResource(R.string.TR_SCAN_QR_ADD_DEVICE));
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingsActivity.this,
						CaptureActivity.class);
				// Starts the scanner explicitly by class, with the SCAN action, QR-only mode and
				// an empty instructions message.
				intent.setAction("com.google.zxing.client.android.SCAN");
				// Solo captura códigos QR
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				intent.putExtra("INSTRUCTIONS_MESSAGE", "");
				SettingsActivity.this.startActivityForResult(intent,
						REQUEST_CODE_SCAN_ORIGEN);
			}
		});


		final SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.settings_manager_switch);
		// The switch starts out reflecting whether the server is already running.
		switchCompat.setChecked(syncServer.isAlive());
		switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Auto start is stored as true only after start succeeds. On IOException the
				// switch is flipped back off, which calls this listener again with false, so the
				// server is stopped and auto start is stored as false.
				if (isChecked) {
					try {
						syncServer.start();
						COInteractiveViewerApplicationCache.getInstance()
								.setAutoStartSyncServer(true);
					} catch (IOException e) {
						e.printStackTrace();
						switchCompat.setChecked(false);
					}
				} else {
					// Stopping also clears the auto-start setting.
					syncServer.stop();
					COInteractiveViewerApplicationCache.getInstance()
							.setAutoStartSyncServer(false);
				}

			}
		});

        // Created once here; onResume registers it for device commands and onPause unregisters it.
        this.deviceCommandActivityBroadcastReceiverHelper = new DeviceCommandActivityBroadcastReceiverHelper(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Only a scanner result with RESULT_OK is handled; a cancelled scan falls through
		// silently.
		if (requestCode == REQUEST_CODE_SCAN_ORIGEN) {

			if (resultCode == RESULT_OK) {


				String qrContents = intent.getStringExtra("SCAN_RESULT");

                // The whole scanned text is passed to addDevice when it contains "add-device"; any
                // other code only gets the wrong-QR toast.
                if (qrContents.contains("add-device"))
                {
                    // The progress dialog opened here is closed by whichever of the two callbacks
                    // fires, before that callback shows its error or toast.
                    this.showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_LINKING_DEVICE));

                    AddDeviceService addDeviceService = new AddDeviceService();

                    addDeviceService.addDevice(qrContents, new IAddDeviceResultListener()
                    {

                        @Override
                        public void errorAddingDevice()
                        {
                            // Both outcomes are posted to the handler, so the dialogs and toasts
                            // run on the activity's thread.
                            handler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    hideProgressDialog();
                                    SettingsActivity.this.showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_LINKING_DEVICE));
                                }
                            });
                        }

                        @Override
                        public void deviceAdded()
                        {
                            handler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    hideProgressDialog();
                                    Toast.makeText(SettingsActivity.this, I18nUtils.getTranslatedResource(R.string.TR_DEVICE_LINKED),
                                                   Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
                else
                {
                    Toast.makeText(this,
                            I18nUtils.getTranslatedResource(R.string.TR_QR_INCORRECTO),
                            Toast.LENGTH_LONG).show();
                }

			}

		}

	}

	@Override
	protected void showErrorMessage(String error) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(I18nUtils.getTranslatedResource(R.string.error));
		alert.setMessage(error);
		alert.setPositiveButton(
				I18nUtils.getTranslatedResource(R.string.ok), null);
		alert.show();

	}

	@Override
	protected void showProgressDialog(String message) {

		// Replaces any open dialog with an indeterminate one that the user can cancel.
		if (currentDialog != null)
			hideProgressDialog();

		currentDialog = ProgressDialog.show(this, "", message, true);
		currentDialog.setCancelable(true);
	}

	@Override
	protected void showProgressDialog(String message, boolean cancelable) {
		if (currentDialog != null)
			hideProgressDialog();

		currentDialog = ProgressDialog.show(this, "", message, true);
		currentDialog.setCancelable(cancelable);
	}

	/**
	 * Determinate variant: percentage is a fraction scaled onto a 0–100 bar, so 0.425 becomes
	 * Math.round(42.5) = 43.
	 */
	protected void showProgressDialog(String message, float percentage) {

		if (currentDialog != null)
			hideProgressDialog();

		currentDialog = ProgressDialog.show(this, "", message, false);
		currentDialog.setCancelable(true);
		currentDialog.setMax(100);
		currentDialog.setProgress(Math.round(percentage * 100));

	}

	/**
	 * Reuses the open dialog when there is one and only updates its text and progress; otherwise
	 * it opens a determinate dialog.
	 */
	protected void changeProgressDialogProgress(String message, float percentage) {
		if (currentDialog == null) {
			showProgressDialog(message, percentage);
		} else {
			currentDialog.setMessage(message);
			currentDialog.setProgress(Math.round(percentage * 100));
		}
	}

	@Override
	protected void hideProgressDialog() {

		// Errors from dismiss are swallowed, and the field is cleared either way so the next show
		// starts fresh.
		if (currentDialog != null) {
			try {
				currentDialog.dismiss();
			} catch (Exception e) {
				// Do nothing
			}
			currentDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered as the current activity only while in the foreground; onPause sets it back to
		// null.
		COInteractiveViewerApplication.getInstance().setCurrentActivity(this);

        this.deviceCommandActivityBroadcastReceiverHelper.registerForDeviceCommands();

        COInteractiveViewerApplication.getInstance().getCoiTracker()
                .getTrackerManager().trackScreen("CONFIGURATION");

        configureSyncManagerListener();

	}

	@Override
	public void onPause() {
		super.onPause();

		COInteractiveViewerApplication.getInstance().setCurrentActivity(null);

        this.deviceCommandActivityBroadcastReceiverHelper.unregisterForDeviceCommands();

        unconfigureSyncManagerListener();
	}

	private void configureSyncManagerListener() {
		// On a broadcast carrying LIBRARY_ID, the handler adds a local load info when that id is
		// unknown. The path is sync_<id>/<id>-library.xml under the app data dir, so id "abc"
		// gives sync_abc/abc-library.xml.
		syncManagerBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				final String libraryId = intent
						.getStringExtra("LIBRARY_ID");

				if (libraryId != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {

							if (COInteractiveViewerApplication
									.getInstance().getLibrariesInfo()
									.getLibraryLoadInfoForLibraryId(libraryId) == null) {

								File rootDir = COInteractiveViewerApplication
										.getInstance().getAppDataDir();
								File file = new File(rootDir, String.format(
										"sync_%s/%s-library.xml", libraryId,
										libraryId));

								LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo
										.localLibraryWithPath(file, libraryId);

								addLibraryLoadInfo(libraryLoadInfo);
							}
						}

						private void addLibraryLoadInfo(
								LibraryLoadInfo libraryLoadInfo) {

							// Checks again by the load info's own id before appending to the list
							// and saving, so this path adds at most one entry per id.
							if (COInteractiveViewerApplication
									.getInstance()
									.getLibrariesInfo()
									.getLibraryLoadInfoForLibraryId(
											libraryLoadInfo.getLibraryId()) == null) {

								COInteractiveViewerApplication
										.getInstance()
										.getLibrariesInfo()
										.getLibrariesLoadInfo()
										.add(libraryLoadInfo);
								COInteractiveViewerApplication
										.getInstance().getLibrariesInfo()
										.save();
							}
						}
					});
				}
			}
		};

		// Registered with LocalBroadcastManager, so only in-process broadcasts with this action
		// reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				syncManagerBroadcastReceiver,
				new IntentFilter(
						"NOTIFICATION_SYNC_SERVER_LIBRARY_UPDATED_LIBRARY_ID"));
	}

	private void unconfigureSyncManagerListener() {
		// Unregisters the receiver created in the matching onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				syncManagerBroadcastReceiver);
	}

	@Override
	public Library getCurrentLibrary()
	{
		// This screen is tied to no library, so it reports none.
		return null;
	}

}
