/*
 * Shows the grid of known libraries and lets the user open, add or delete one. On creation it
 * starts a downloader for each configured initial library that has no cached copy; all of them
 * report to one shared listener, which counts the ones that have ended and refreshes the grid once
 * that count reaches the number started. Each onResume registers device-command, notification and
 * sync-update receivers, which onPause removes again, and then reloads the application's library
 * list into the grid adapter. Libraries are added from XML files under the app data directory,
 * from a share token resolved through CDSManager, from a scanned QR code or from sync broadcasts,
 * and are stored through addLibraryLoadInfo, which skips ids already known.
 */
package com.zenmeren.cointeractiveviewer.activities.libraries;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.activities.DeviceCommandActivityBroadcastReceiverHelper;
import com.zenmeren.cointeractiveviewer.activities.catalog.SingleIssueAppCatalogDownloaderActivity;
import com.zenmeren.cointeractiveviewer.activities.libraries.adapter.ProjectListAdapter;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.activities.settings.SettingsActivity;
import com.zenmeren.cointeractiveviewer.cds.CDSManager;
import com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication.ICDSResolveApplicationListener;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.ILibraryDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfoType;
import com.zenmeren.cointeractiveviewer.notifications.ActivitiyNotificationBroadcastMessageReceiver;
import com.zenmeren.cointeractiveviewer.parser.dom.CDSConfigParser;
import com.zenmeren.cointeractiveviewer.utils.COAppI18n;
import com.zenmeren.cointeractiveviewer.utils.GenericUtils;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import com.zenmeren.cointeractiveviewer.utils.NetworkUtils;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.google.zxing.client.android.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LibrariesMenuActivity extends ActionBarBaseActivity implements ILibraryListListener {

	/**
	 * Grid of libraries; its ProjectListAdapter is created on the first refreshData. An item that
	 * comes back as null is treated as the "add library" cell.
	 */
	private GridView m_gvProject;

	/**
	 * The three receivers below are registered in onResume and unregistered in onPause, so they
	 * only act while this screen is in front.
	 */
	private ActivitiyNotificationBroadcastMessageReceiver notificationMessageReceiver;
	private DeviceCommandActivityBroadcastReceiverHelper deviceCommandActivityBroadcastReceiverHelper;
	/**
	 * Rebuilt on every onResume by configureSyncManagerListener, so each pause unregisters the
	 * instance created by the matching resume.
	 */
	private BroadcastReceiver syncManagerBroadcastReceiver;

	/**
	 * Created with the activity, so it posts to the thread that built it; network and downloader
	 * callbacks use it to get back onto the UI thread before touching dialogs or the grid.
	 */
	private Handler handler = new Handler();

	/**
	 * Read from the launching intent and may be null when the activity was started without the
	 * extra.
	 */
	private LibraryLoadInfo initialLoadLibraryLoadInfo;

	/**
	 * Only created when the application has initial libraries; it is also the lock guarding
	 * numLibraryDownloadsFinished in every listener callback.
	 */
	private List<BaseLibraryDownloader> libraryDownloaders;
	/**
	 * Number of initial-library downloaders that have reached an ending callback (no new info,
	 * retrieval error, finished, error or stopped); compared with libraryDownloaders.size().
	 */
	private int numLibraryDownloadsFinished;
	private LibrariesMenuInitialLibraryDownloaderListener libraryDownloadersListener;

	/**
	 * Matched in onActivityResult to recognise the result of the QR scanner.
	 */
	private static final int REQUEST_CODE_SCAN_QR = 101;

	/**
	 * Same key is used to read the incoming library and to pass a library on to the catalog
	 * downloader and library menu activities.
	 */
	public static final String	EXTRA_LIBRARY_LOAD_INFO = 				"EXTRA_LIBRARY_LOAD_INFO";

	// ****************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Language is set before the translated action bar title is read below.
		COAppI18n.configureLanguage();
	
		setContentView(R.layout.activity_project_list);

		setActionBarTitle(I18nUtils.getTranslatedResource(R.string.TR_PROYECTOS));

		// Ui items configuration
		m_gvProject = (GridView) findViewById(R.id.project_list_gridview);
		m_gvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListAdapter adapter = m_gvProject.getAdapter();

				if(adapter != null) {
					// The adapter returns a LibraryLoadInfo for real entries; a null item opens
					// the add dialog instead of a library.
					LibraryLoadInfo libraryLoadInfo = (LibraryLoadInfo)adapter.getItem(position);
					
					if(libraryLoadInfo != null) {
						openLibraryLoadInfo(libraryLoadInfo);
					}
					else {
						addNewLibrary();
					}
				}
			}
		});

		setUpButton(false);

		initialLoadLibraryLoadInfo = getIntent().getParcelableExtra(EXTRA_LIBRARY_LOAD_INFO);
		
		COInteractiveViewerApplication.getInstance().manageNotificationInOnCreate(this, getIntent());

		notificationMessageReceiver = new ActivitiyNotificationBroadcastMessageReceiver(this, new Handler());

		// Initial-library downloads are scheduled before the intent's library is considered, so
		// both can add entries to the shared list.
		manageInitialLibraries();

		// Checks short-circuit left to right: processInitialLibraryPackage runs only for a
		// non-null info with initial XML and no cached library, and the entry is stored only if
		// that processing returns true.
		if(initialLoadLibraryLoadInfo != null && initialLoadLibraryLoadInfo.getInitialLibraryXML() != null && !initialLoadLibraryLoadInfo.hasCachedLibrary() && initialLoadLibraryLoadInfo.processInitialLibraryPackage(this)) {
			addLibraryLoadInfo(initialLoadLibraryLoadInfo);
		}

		// Built here but only registered in onResume, matching the unregister in onPause.
		deviceCommandActivityBroadcastReceiverHelper = new DeviceCommandActivityBroadcastReceiverHelper(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The one-item menu is used as the settings button; its icon is recoloured to the toolbar
		// tint of the current theme.
		getMenuInflater().inflate(R.menu.menu_one_item, menu);

		MenuItem settingsItem = menu.findItem(R.id.action_single);
		Bitmap bitmap = GenericUtils.changeResourceColor(this, R.drawable.ic_action_settings, getThemeToolbarTintColor());
		settingsItem.setIcon(new BitmapDrawable(getResources(), bitmap));

		return true;
	}

	/**
	 * Turns each initial library path into a remote LibraryLoadInfo and downloads the ones not yet
	 * cached. The id is the last path segment without its suffix: "libs/foo-library.xml" splits to
	 * "foo-library.xml" and becomes "foo"; a path without "/" uses the whole string.
	 */
	private void manageInitialLibraries() {
		String[] initialLibraries = COInteractiveViewerApplication.getInstance().getInitialLibraries();

		if(initialLibraries != null) {
			// Synchronized because the listener callbacks iterate and lock on this list while
			// downloads are running.
			libraryDownloaders = Collections.synchronizedList(new ArrayList<BaseLibraryDownloader>());
			numLibraryDownloadsFinished = 0;
			libraryDownloadersListener = new LibrariesMenuInitialLibraryDownloaderListener();

			for(String initialLibrary : initialLibraries) {
				String[] initialLibrarySplit = initialLibrary.split("/");
				String libraryId = initialLibrarySplit[initialLibrarySplit.length -1].replace("-library.xml", "");
				LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.remoteLibraryWithPath(initialLibrary, libraryId);

				// Cached libraries get no downloader, so the finish count only has to reach the
				// number of libraries that actually need downloading.
				if(!libraryLoadInfo.hasCachedLibrary()) {
					BaseLibraryDownloader libraryDownloader = libraryLoadInfo.getLibraryDownloader();
					libraryDownloader.setDownloaderListener(libraryDownloadersListener);
					libraryDownloaders.add(libraryDownloader);
				}
			}

			// When every initial library is cached nothing is posted and no progress dialog
			// appears.
			if(libraryDownloaders.size() > 0) {
				// Posted rather than run inline, so the progress dialog and the downloads start
				// after onCreate has returned.
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_DESCARGANDO_INFORMACION));
						}
						catch(Exception ex) {}

						// Every downloader gets the activity's handler to post its work through.
						for(BaseLibraryDownloader libraryDownloader : libraryDownloaders) {
							libraryDownloader.startDownload(handler);
						}
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		COInteractiveViewerApplication.getInstance().setCurrentActivity(this);

		deviceCommandActivityBroadcastReceiverHelper.registerForDeviceCommands();

		// Each resume is reported to the tracker as the applications list screen.
		COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackScreen("LIST_APPLICATIONS");

		COAppI18n.configureLanguage();

		if(COInteractiveViewerApplication.getInstance().areEnabledNotifications()) {
			registerNotificationReceiver();
		}

		COInteractiveViewerApplication.getInstance().getCurrentViewerStatus().setOnLibrariesMenu();
		// The scheduler is stopped whenever this list is shown.
		COInteractiveViewerApplication.getInstance().getScheduler().stop();

		configureSyncManagerListener();

		// Reload runs on every resume, so libraries added or deleted in other screens appear when
		// the user comes back.
		refreshData();
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled;

		int id = item.getItemId();

		if(id == R.id.action_single) {
			openSettings();
			handled = true;
		}
		else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void openSettings() {
		Intent i = new Intent(this, SettingsActivity.class);
		this.startActivity(i);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cleared on pause so the application does not keep pointing at this activity while it is
		// in the background.
		COInteractiveViewerApplication.getInstance().setCurrentActivity(null);

		deviceCommandActivityBroadcastReceiverHelper.unregisterForDeviceCommands();

		if(COInteractiveViewerApplication.getInstance().areEnabledNotifications()) {
			unregisterNotificationReceiver();
		}

		unconfigureSyncManagerListener();
	}

	/**
	 * Reloads the application's library list and hands it to the adapter; the first call creates
	 * the adapter and makes this activity its listener, so grid actions come back to
	 * openLibraryLoadInfo, deleteLibraryLoadInfo and addNewLibrary.
	 */
	private void refreshData() {
		ProjectListAdapter adapter = (ProjectListAdapter) m_gvProject.getAdapter();

		COInteractiveViewerApplication.getInstance().getLibrariesInfo().reloadLibrariesInfo();

		ArrayList<LibraryLoadInfo> libraryLoadInfos = COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo();

		if (adapter == null) {
			adapter = new ProjectListAdapter(this, libraryLoadInfos);
			m_gvProject.setAdapter(adapter);
			adapter.setListener(this);
		} else {
			adapter.setLibraryLoadInfos(libraryLoadInfos);
		}

		// The adapter is repopulated from the new list before being told its data changed.
		adapter.populateAdapter();
		adapter.notifyDataSetChanged();
	}
	
	private void registerNotificationReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(notificationMessageReceiver,
				new IntentFilter(COInteractiveViewerApplication.getInstance().getNewNotificationIntentName()));
	}

	private void unregisterNotificationReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationMessageReceiver);
	}

	private void configureSyncManagerListener() {
		syncManagerBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts without a LIBRARY_ID extra are ignored.
				final String libraryId = intent.getStringExtra("LIBRARY_ID");

				if(libraryId != null) {
					// The lookup, store and grid refresh are posted to the handler so they run on
					// the activity's thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							LibraryLoadInfo libraryLoadInfo = COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibraryLoadInfoForLibraryId(libraryId);

							// A library id not yet known is added as a local library from its sync
							// folder, e.g. id "abc" maps to "sync_abc/abc-library.xml" under the
							// app data directory; known ids only trigger a refresh.
							if(libraryLoadInfo == null) {
								File rootDir = COInteractiveViewerApplication.getInstance().getAppDataDir();
								File localFile = new File(rootDir, String.format("sync_%s/%s-library.xml", libraryId, libraryId));
								libraryLoadInfo = LibraryLoadInfo.localLibraryWithPath(localFile, libraryId);
								addLibraryLoadInfo(libraryLoadInfo);
							}

							refreshData();
						}
					});
				}
			}
		};

		LocalBroadcastManager.getInstance(this).registerReceiver(syncManagerBroadcastReceiver,
				new IntentFilter("NOTIFICATION_SYNC_SERVER_LIBRARY_UPDATED_LIBRARY_ID"));
	}

	private void unconfigureSyncManagerListener() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncManagerBroadcastReceiver);
	}

	// **************************************************************

	@Override
	public void addNewLibrary() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);

		final ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, R.layout.alert_dialog_items,
				new String[]{ I18nUtils.getTranslatedResource(R.string.TR_ANADIR_LIBRERIA_LOCAL),
								I18nUtils.getTranslatedResource(R.string.TR_ANADIR_CATALOGO_CON_ID),
								I18nUtils.getTranslatedResource(R.string.TR_ANADIR_LIBRERIA_QR) });

		// The option index follows the order of the three strings above: 0 local file, 1 library
		// code, 2 QR scan; any other index does nothing but dismiss.
		builder.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int option) {
				if(option == 0) {
					addLocalLibrary();
				}
				else if(option == 1) {
					addRemoteLibraryWithId();
				}
				else if(option == 2) {
					addRemoteLibraryWithQr();
				}

				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void addLocalLibrary() {
		// Only files not already loaded are offered; an empty result shows an error instead of a
		// picker.
		final ArrayList<LibraryLoadInfo> localNewLibraries = getLocalNewLibraries();

		if(localNewLibraries.size() == 0) {
			showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_NO_SE_HA_ENCONTRADO_NINGUNA_LIBRERIA));
		}
		else {
			String[] stringTitles = new String[localNewLibraries.size()];

			for(int i = 0; i < localNewLibraries.size(); i++) {
				// A library without a title is offered under its file name, which keeps indexes
				// aligned with the list.
				if(localNewLibraries.get(i).getLibraryTitle() != null) {
					stringTitles[i] = localNewLibraries.get(i).getLibraryTitle();
				}
				else {
					stringTitles[i] = localNewLibraries.get(i).getLocalFile().getName();
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(null);

			if(stringTitles.length == 0) {
				showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_NO_SE_HA_ENCONTRADO_NINGUNA_LIBRERIA));
			}
			else {
				final ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, R.layout.alert_dialog_items, stringTitles);

				builder.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int option) {
						// The picked index addresses localNewLibraries directly, which works
						// because stringTitles was filled in the same order.
						LibraryLoadInfo libraryLoadInfo = localNewLibraries.get(option);
						addLibraryLoadInfoAndOpenLibrary(libraryLoadInfo);
					
						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * Builds load infos for library XML files that are on disk but not yet in the application's
	 * list. A file with a companion CDS config becomes a local CDS library, otherwise a plain
	 * local library with a null id.
	 */
	private ArrayList<LibraryLoadInfo> getLocalNewLibraries() {
		ArrayList<File> localLibraryFiles = getLocalLibraryFiles();
		ArrayList<LibraryLoadInfo> localNewLibraries = new ArrayList<LibraryLoadInfo>();

		for(File localLibraryFile : localLibraryFiles) {
			LibraryLoadInfo loadedLocalLibrary = getLoadedLocalLibraryWithFile(localLibraryFile);

			if(loadedLocalLibrary == null) {
				// The companion config sits in the same folder with the suffix swapped, e.g.
				// "foo-library.xml" looks for "foo-cds-config.xml" and gives the library id "foo".
				File cdsConfigFile = new File(localLibraryFile.getParentFile(), localLibraryFile.getName().replace("-library.xml", "-cds-config.xml"));

				if(cdsConfigFile.exists()) {
					LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.localCdsLibraryWithFile(localLibraryFile, cdsConfigFile, localLibraryFile.getName().replace("-library.xml", ""));

					// If the CDS config cannot be parsed the file is left out of the offer and the
					// stack trace is printed.
					try {
						CDSConfigParser.fillLibraryLoadInfoWithCDSConfig(cdsConfigFile, libraryLoadInfo);
						localNewLibraries.add(libraryLoadInfo);
					}
					catch(Exception ex) { ex.printStackTrace(); }
				}
				else {
					LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.localLibraryWithPath(localLibraryFile, null);
					localNewLibraries.add(libraryLoadInfo);
				}
			}
		}

		return localNewLibraries;
	}

	private LibraryLoadInfo getLoadedLocalLibraryWithFile(File localLibraryFile) {
		for(LibraryLoadInfo libraryLoadInfo : COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo()) {
			// Only FILE_SHARING and LOCAL_CDS entries come from local files; they match when their
			// File equals the one found on disk.
			if((libraryLoadInfo.getType().equals(LibraryLoadInfoType.FILE_SHARING) || libraryLoadInfo.getType().equals(LibraryLoadInfoType.LOCAL_CDS)) && libraryLoadInfo.getLocalFile().equals(localLibraryFile)) {
				return libraryLoadInfo;
			}
		}

		return null;
	}

	/**
	 * Collects "-library.xml" files one level inside each "sync_" folder of the app data
	 * directory, then those in the directory itself; sync folders come first in the result.
	 */
	private ArrayList<File> getLocalLibraryFiles() {
		ArrayList<File> localLibraryFiles = new ArrayList<File>();

		File rootDir = COInteractiveViewerApplication.getInstance().getAppDataDir();
		File[] syncDirs = rootDir.listFiles(new SyncDirFilter());

		for(File syncDir : syncDirs) {
			File[] libraryFiles = syncDir.listFiles(new LibraryXMLFileFilter());

			for(File libraryFile : libraryFiles) {
				localLibraryFiles.add(libraryFile);
			}
		}

		File[] libraryFiles = rootDir.listFiles(new LibraryXMLFileFilter());

		for(File libraryFile : libraryFiles) {
			localLibraryFiles.add(libraryFile);
		}

		return localLibraryFiles;
	}

	private void addRemoteLibraryWithId() {
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.list_libraries_prompt_remote_id, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ABRIR_LIBRERIA_REMOTA));

		final EditText userInput = (EditText) promptsView.findViewById(R.id.list_libraries_prompt_remote_id_edit_text);
		TextView textView = (TextView) promptsView.findViewById(R.id.list_libraries_prompt_remote_id_title_textview);
		textView.setText(I18nUtils.getTranslatedResource(R.string.TR_INTRODUCE_EL_CODIGO_DE_LA_LIBRERIA));

		// The dialog is not cancelable, so only OK (which resolves the typed code) or Cancel
		// closes it.
		alertDialogBuilder.setCancelable(false).setPositiveButton(
				I18nUtils.getTranslatedResource(R.string.TR_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						doAddRemoteLibraryWithId(userInput.getText().toString());
					}
				}).setNegativeButton(
				I18nUtils.getTranslatedResource(R.string.TR_CANCELAR),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// The soft keyboard is requested once the dialog is shown, when the edit field can take
		// input.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		alertDialog.show();
	}

	private void addRemoteLibraryWithQr() {
		// Launches the bundled ZXing scanner in QR mode with an empty instruction text; the result
		// comes back through onActivityResult with REQUEST_CODE_SCAN_QR.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		intent.putExtra("INSTRUCTIONS_MESSAGE", "");
		startActivityForResult(intent, REQUEST_CODE_SCAN_QR);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SCAN_QR) {
			if (resultCode == RESULT_OK) {
				final String url = data.getStringExtra("SCAN_RESULT");

				if(url.startsWith("cointeractive://add-application/")) {
					String library = url.replace("cointeractive://add-application/", "");
					doAddRemoteLibraryWithId(library);
				}
				else if(url.endsWith("-library.xml")) {
					final String libraryId = FileUtils.getFileName(url).replace("-library.xml", "");

					showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_ACTUALIZANDO_INFORMACION));

					// The CDS config is fetched on a worker thread because it is a network call;
					// each outcome posts back to the handler to hide the progress dialog.
					Thread tDownloadCDS = new Thread() {
						public void run() {
							try {
								// The config URL is the library URL with the suffix swapped, the
								// same naming as local files.
								final String cdsPath = url.replace("-library.xml", "-cds-config.xml");
								String contentsCDS = NetworkUtils.getResponseFromUrl(cdsPath);

								// A response containing a CDSConfig element makes this a CDS
								// library; a null or other response falls back to a plain remote
								// library at the scanned URL.
								if(contentsCDS != null && contentsCDS.contains("<CDSConfig")) {
									final LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.remoteCdsLibraryWithPath(url, cdsPath, COInteractiveViewerApplication.getInstance().getCDSBaseUrl(), libraryId);

									try {
										CDSConfigParser.fillLibraryLoadInfoWithCDSConfig(new ByteArrayInputStream(contentsCDS.getBytes()), libraryLoadInfo);

										handler.post(new Runnable() {
											@Override
											public void run() {
												hideProgressDialog();
												addLibraryLoadInfoAndOpenLibrary(libraryLoadInfo);
											}
										});
									} catch (Exception ex) {
										ex.printStackTrace();
										handler.post(new Runnable() {
											@Override
											public void run() {
												hideProgressDialog();
											}
										});
									}
								}
								else {
									final LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.remoteLibraryWithPath(url, libraryId);

									handler.post(new Runnable() {
										@Override
										public void run() {
											hideProgressDialog();
											addLibraryLoadInfoAndOpenLibrary(libraryLoadInfo);
										}
									});
								}

							}
							catch(Exception ex) {
								ex.printStackTrace();

								handler.post(new Runnable() {
									@Override
									public void run() {
										hideProgressDialog();
									}
								});
							}
						}
					};

					tDownloadCDS.start();
				}
				else {
					// Text that cannot be opened as a URL ends in a toast about an unreadable QR
					// code.
					try {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(myIntent);
					} catch (Exception e) {
						Toast.makeText(this, I18nUtils.getTranslatedResource(R.string.TR_QR_INCORRECTO),Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Resolves a share token through CDSManager; every callback is posted to the handler and hides
	 * the progress dialog before showing an error or opening the result.
	 */
	protected void doAddRemoteLibraryWithId(String shareToken) {
		showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_DESCARGANDO_INFORMACION));

		CDSManager cdsManager = new CDSManager(this);
		cdsManager.resolveApplication(shareToken, null, null, new ICDSResolveApplicationListener() {
			@Override
			public void applicationResolvedWithError(final String errorMessage) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						showErrorMessage(errorMessage);
					}
				});
			}

			@Override
			public void applicationResolvedCancelledLogin() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
					}
				});
			}

			@Override
			public void applicationResolved(final String applicationId, final String applicationManagerUrl, final String cdsConfigUrl) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();

						// A returned CDS config URL selects a CDS library; without one the
						// application manager URL is loaded as a plain remote library.
						if (cdsConfigUrl != null) {
							LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.remoteCdsLibraryWithPath(applicationManagerUrl, cdsConfigUrl, COInteractiveViewerApplication.getInstance().getCDSBaseUrl(), applicationId);
							addLibraryLoadInfoAndOpenLibrary(libraryLoadInfo);
						}
						else {
							LibraryLoadInfo libraryLoadInfo = LibraryLoadInfo.remoteLibraryWithPath(applicationManagerUrl, applicationId);
							addLibraryLoadInfoAndOpenLibrary(libraryLoadInfo);
						}
					}
				});
			}
		});
	}

	/**
	 * Adds the entry and saves only when no stored library has the same id, so adding a known
	 * library again neither duplicates nor rewrites the list.
	 */
	private void addLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo) {
		if(COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibraryLoadInfoForLibraryId(libraryLoadInfo.getLibraryId()) == null) {
			COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo().add(libraryLoadInfo);
			COInteractiveViewerApplication.getInstance().getLibrariesInfo().save();
		}
	}

	/**
	 * The library is opened even when it was already stored, so adding a known library just opens
	 * it.
	 */
	private void addLibraryLoadInfoAndOpenLibrary(LibraryLoadInfo libraryLoadInfo) {
		addLibraryLoadInfo(libraryLoadInfo);
		openLibraryLoadInfo(libraryLoadInfo);
	}

	@Override
	public void openLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo) {
		Library library = libraryLoadInfo.getCachedLibrary();

		// Single-issue apps skip the library menu: when the library and its first direct valid
		// catalog are both downloaded the catalog opens directly, otherwise the single-issue
		// downloader screen is started. Libraries without a cached copy go to LibraryMenuActivity.
		if(library != null && library.isSingleIssueApp()) {
			if(library.isCompletelyDownloaded() && library.getDirectValidCatalogs().get(0).isDownloaded()) {
				LibraryOpenUtils.openCatalog(this, library.getDirectValidCatalogs().get(0), false, getIntent());
			}
			else {
				Intent intent = new Intent(this, SingleIssueAppCatalogDownloaderActivity.class);
				intent.putExtra(EXTRA_LIBRARY_LOAD_INFO, libraryLoadInfo);
				startActivity(intent);
			}
		}
		else {
			Intent intent = new Intent(this, LibraryMenuActivity.class);
			intent.putExtra(EXTRA_LIBRARY_LOAD_INFO, libraryLoadInfo);
			startActivity(intent);
		}
	}

	/**
	 * Deletion only happens after the user confirms; Cancel leaves the list untouched.
	 */
	@Override
	public void deleteLibraryLoadInfo(final LibraryLoadInfo item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(I18nUtils.getTranslatedResource(R.string.TR_ESTA_SEGURO_DE_ELIMINARLO_SE_PODRA_VOLVER_A_DESCARGAR_MAS_ADELANTE));
		builder.setCancelable(false)
		.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				doDeleteLibraryLoadInfo(item);
			}
		}).setNegativeButton(I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	// *************************************************************************
	
	private void doDeleteLibraryLoadInfo(LibraryLoadInfo item) {
		// The grid is refreshed right away so the removed entry disappears.
		COInteractiveViewerApplication.getInstance().getLibrariesInfo().deleteLibraryInfo(item);
		
		refreshData();
	}
	
	// *************************************************************************

	class LibrariesMenuInitialLibraryDownloaderListener implements ILibraryDownloaderListener{

		@Override
		public void libraryNewInfoFound(Library library) {
			// New info starts the resource download of the downloader whose library id matches;
			// that download later ends in libraryDownloadFinished, libraryDownloadError or
			// libraryDownloadStopped, which do the counting.
			synchronized (libraryDownloaders) {
				for(BaseLibraryDownloader libraryDownloader : libraryDownloaders) {
					if(libraryDownloader.getLibraryLoadInfo().getLibraryId().equals(library.getLibraryId())) {
						libraryDownloader.startDownloadLibraryResources(library);
					}
				}
			}
		}

		@Override
		public void libraryAppUpdateNeeded(final Library library) {
			LibrariesMenuActivity.this.handler.post(new Runnable() {
				@Override
				public void run() {
					// updateAsked keeps the app-update dialog from being shown more than once for
					// the same library.
					if(!library.updateAsked()) {
						library.markUpdateAskedIfCachedInfo();

						AlertDialog.Builder dialog = new AlertDialog.Builder(LibrariesMenuActivity.this);
						dialog.setTitle(I18nUtils.getTranslatedResource(R.string.TR_AVISO));
						dialog.setMessage(I18nUtils.getTranslatedResource(R.string.TR_COI_APP_UPDATE_NEEDED_LIBRARY));
						dialog.setNegativeButton(I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), null);
						dialog.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_COI_ACTUALIZAR_APP), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// The positive button opens the library's install URL for the
								// required app version.
								Intent viewIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(library.getInstallUrlAppVersion()));

								startActivity(viewIntent);
							}
						});
						dialog.show();
					}
				}
			});
		}

		@Override
		public void libraryNoNewInfoFound() {
			synchronized (libraryDownloaders) {
				// A library with nothing new counts as finished without downloading resources.
				numLibraryDownloadsFinished++;
				checkDownloadsFinished();
			}
		}

		@Override
		public void libraryErrorRetrievingNewInfo() {
			synchronized (libraryDownloaders) {
				numLibraryDownloadsFinished++;
				checkDownloadsFinished();
			}
		}

		@Override
		public void libraryDownloadStarted(int numItemsToDownload) {

		}

		@Override
		public void libraryDownloadProcessChanged(int numItemsDownloaded) {

		}

		@Override
		public void libraryDownloadProgressStarted(long totalSize) {

		}

		@Override
		public void libraryDownloadProgressChanged(long downloadedSize, long totalSize) {

		}

		@Override
		public void libraryDownloadFinished(Library library) {
			synchronized (libraryDownloaders) {
				// The finished library is marked complete, stored in the application's list and
				// saved before it is counted.
				library.setIsCompletelyDownloaded(true);
				COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo().add(library.getLibraryLoadInfo());
				COInteractiveViewerApplication.getInstance().getLibrariesInfo().save();
				numLibraryDownloadsFinished++;
				checkDownloadsFinished();
			}
		}

		@Override
		public void libraryDownloadError(String message) {
			synchronized (libraryDownloaders) {
				numLibraryDownloadsFinished++;
				checkDownloadsFinished();
			}
		}

		@Override
		public void libraryDownloadStopped() {
			synchronized (libraryDownloaders) {
				numLibraryDownloadsFinished++;
				checkDownloadsFinished();
			}
		}

		/**
		 * Posts hiding the dialog and refreshing the grid once the counter equals the number of
		 * downloaders. With 3 downloaders, e.g. one reports no new info, one fails and one
		 * finishes: the third of these callbacks brings the count to 3 and the refresh runs.
		 */
		public void checkDownloadsFinished() {
			synchronized (libraryDownloaders) {
				if(libraryDownloaders.size() == numLibraryDownloadsFinished) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();
							refreshData();
						}
					});
				}
			}

		}

	}

	// *************************************************************************

	@Override
	public Library getCurrentLibrary() {
		// No library is current while this list is shown, so none is returned.
		return null;
	}

	// *************************************************************************

	class SyncDirFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			// dir is the directory being listed; only sync_* entries that are folders are kept.
			return (new File(dir, filename).isDirectory() && filename.startsWith("sync_"));
		}
	}

	class LibraryXMLFileFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			// Match is by file name suffix only and is case-sensitive.
			return filename.endsWith("-library.xml");
		}
	}
}
