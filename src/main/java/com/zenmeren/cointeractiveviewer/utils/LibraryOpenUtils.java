/*
 * Turns a library catalog into an Intent for the screen or outside app that should show it, and
 * starts that Intent from an Activity. openCatalog is the entry point. For a PDF catalog in a
 * single-issue library, it first asks the CDS server through checkPDFAvailability whether the app
 * may be used, and only an "available" answer reaches doOpenCatalog. Every other catalog goes
 * straight to doOpenCatalog. getOpenCatalogIntent picks the target by catalog type, and
 * putNotificationInfoInIntent carries notification data over when a base intent is given. A
 * "blocked" answer shows an error dialog that cannot be dismissed and ends the activity.
 */
package com.zenmeren.cointeractiveviewer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import com.zenmeren.cointeractiveviewer.COInteractiveConstants;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.video.VideoActivity;
import com.zenmeren.cointeractiveviewer.cds.CDSManager;
import com.zenmeren.cointeractiveviewer.model.library.CatalogType;
import com.zenmeren.cointeractiveviewer.model.library.CatalogWebType;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.notifications.NotificationHelper;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.ICOICheckAvailabilityListener;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.FileUtils;
import com.parse.ParseInstallation;

import java.io.File;
import java.util.Date;

public class LibraryOpenUtils {

	public static void openCatalog(final Activity activity, final LibraryCatalog catalog, final boolean finishParentActivity, final Intent notificationBaseIntent) {
		if (catalog.getCatalogType().equals(CatalogType.PDF) && catalog.getLibrary().isSingleIssueApp()) {
			// The Handler binds to the calling thread's Looper, and every availability callback
			// posts through it, so dialogs and activity starts run on that thread. Calling this
			// from a thread with no Looper makes the constructor throw.
			final Handler handler = new Handler();
			checkPDFAvailability(handler, activity, catalog, finishParentActivity, notificationBaseIntent);
		} else {
			doOpenCatalog(activity, catalog, finishParentActivity, notificationBaseIntent);
		}
	}
	
	private static void doOpenCatalog(Activity activity, LibraryCatalog catalog, boolean finishParentActivity, Intent notificationBaseIntent) {
		// The parent is finished before the intent is built, so a folder catalog, which yields no
		// intent, still closes the parent while nothing opens.
		if (finishParentActivity)
			activity.finish();
			
		Intent intent = getOpenCatalogIntent(activity, catalog, notificationBaseIntent);
		// A null intent means nothing can be opened, so nothing is started. Results come back
		// under the viewer's request code.
		if (intent != null)
			activity.startActivityForResult(intent, CatalogViewerActivity.REQUEST_CODE_OPEN_CATALOG_VIEWER);
	}
	
	/**
	 * Returns null for FOLDER and INTELLIGENT_FOLDER, and for any type not matched below.
	 * Notification info is added only when notificationBaseIntent is non-null; for example, an
	 * INTERACTIVE catalog with a null base intent gets a viewer intent holding just the load info
	 * and catalog id.
	 */
	public static Intent getOpenCatalogIntent(Context context, LibraryCatalog catalog, Intent notificationBaseIntent) {
		Intent intent = null;

		// Interactive types pass only the library load info and catalog id as extras, not the
		// catalog object itself.
		if (catalog.getCatalogType().equals(CatalogType.INTERACTIVE) || catalog.getCatalogType().equals(CatalogType.INTERACTIVE_PACKAGE)) {
			intent = new Intent(context, CatalogViewerActivity.class);
			intent.putExtra(CatalogViewerActivity.EXTRA_LIBRARY_LOAD_INFO, catalog.getLibrary().getLibraryLoadInfo());
			intent.putExtra(CatalogViewerActivity.EXTRA_LIBRARY_CATALOG_ID, catalog.getCatalogId());
			if (notificationBaseIntent != null)
				putNotificationInfoInIntent(notificationBaseIntent, intent);

		} else if (catalog.getCatalogType().equals(CatalogType.PDF)) {
			File catalogFileToOpen = catalog.getLocalFile();

			// When the application supplies its own PDF intent, that intent is returned unchanged,
			// and notification info is added only on the fallback path below.
			intent = COInteractiveViewerApplication.getInstance().getPDFIntentForFile(catalogFileToOpen);
			if (intent == null) {
				intent = new Intent(Intent.ACTION_VIEW);
				// The fallback is a generic view action on a file URI, so the system picks any
				// installed app that handles PDF.
				intent.setDataAndType(Uri.fromFile(catalogFileToOpen), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (notificationBaseIntent != null)
					putNotificationInfoInIntent(notificationBaseIntent, intent);
			}
		} else if (catalog.getCatalogType().equals(CatalogType.FOLDER) || catalog.getCatalogType().equals(CatalogType.INTELLIGENT_FOLDER)) {
			// No se abre el catálogo si es una carpeta.
		} else if (catalog.getCatalogType().equals(CatalogType.OTHER)) {
			File catalogFileToOpen = catalog.getLocalFile();
			MimeTypeMap map = MimeTypeMap.getSingleton();
			String ext = FileUtils.getExtension(catalogFileToOpen);
			// If the platform map has no type for this extension, the intent carries a null type
			// and matching depends on the URI alone.
			String type = map.getMimeTypeFromExtension(ext);

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(catalogFileToOpen), type);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (notificationBaseIntent != null)
				putNotificationInfoInIntent(notificationBaseIntent, intent);
		} else if (catalog.getCatalogType().equals(CatalogType.WEB)) {
			// URL mode shows the remote address in the in-app browser; otherwise the catalog's
			// downloaded local content is used.
			if (catalog.isUrlMode()) {
				intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("EXTRA_URL", catalog.getUrl());
				intent.putExtra("EXTRA_SHOW_NAVIGATION_BAR", catalog.isShowNavigationBar());
				intent.putExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", catalog.isShowAndroidZoomControls());
				intent.putExtra("EXTRA_TITLE", catalog.getTitle());
				intent.putExtra("EXTRA_SHARE_SCREENSHOT", catalog.isEnableShare());
				intent.putExtra("EXTRA_SHOW_TITLE", catalog.isShowTitle());
				intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
				if (notificationBaseIntent != null)
					putNotificationInfoInIntent(notificationBaseIntent, intent);
			} else {
				if (catalog.getCatalogWebType().equals(CatalogWebType.HTML) || catalog.getCatalogWebType().equals(CatalogWebType.GOOGLE_MAPS)) {
					// HTML and Google Maps catalogs are a local folder whose entry page is
					// index.html, loaded through a file URI.
					File catalogFileToOpen = new File(catalog.getLocalFile(), "index.html");
					intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("EXTRA_URL", Uri.fromFile(catalogFileToOpen).toString());
					intent.putExtra("EXTRA_SHOW_NAVIGATION_BAR", catalog.isShowNavigationBar());
					intent.putExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", catalog.isShowAndroidZoomControls());
					intent.putExtra("EXTRA_TITLE", catalog.getTitle());
					intent.putExtra("EXTRA_SHARE_SCREENSHOT", catalog.isEnableShare());
					intent.putExtra("EXTRA_SHOW_TITLE", catalog.isShowTitle());
					intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
					// This second put overwrites the zoom extra set above. For these two web
					// types, zoom controls therefore follow the web type alone: an HTML catalog
					// with zoom enabled still gets false, and GOOGLE_MAPS gets true.
					intent.putExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", catalog.getCatalogWebType().equals(CatalogWebType.GOOGLE_MAPS));
					if (notificationBaseIntent != null)
						putNotificationInfoInIntent(notificationBaseIntent, intent);
				} else if (catalog.getCatalogWebType().equals(CatalogWebType.WEBZIP)){
					// WEBZIP uses the same index.html layout but keeps the catalog's own zoom
					// setting.
					File catalogFileToOpen = new File(catalog.getLocalFile(), "index.html");
					intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("EXTRA_URL", Uri.fromFile(catalogFileToOpen).toString());
					intent.putExtra("EXTRA_SHOW_NAVIGATION_BAR", catalog.isShowNavigationBar());
					intent.putExtra("EXTRA_SHOW_ANDROID_ZOOM_CONTROLS", catalog.isShowAndroidZoomControls());
					intent.putExtra("EXTRA_TITLE", catalog.getTitle());
					intent.putExtra("EXTRA_SHARE_SCREENSHOT", catalog.isEnableShare());
					intent.putExtra("EXTRA_SHOW_TITLE", catalog.isShowTitle());
					intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
					if (notificationBaseIntent != null)
						putNotificationInfoInIntent(notificationBaseIntent, intent);
				}else {
					// Any other web type is passed to an outside viewer by MIME type, the same way
					// as the OTHER catalog type.
					File catalogFileToOpen = catalog.getLocalFile();
					MimeTypeMap map = MimeTypeMap.getSingleton();
					String ext = FileUtils.getExtension(catalogFileToOpen);
					String type = map.getMimeTypeFromExtension(ext);

					intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(catalogFileToOpen), type);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (notificationBaseIntent != null)
						putNotificationInfoInIntent(notificationBaseIntent, intent);
				}
			}
		} else if (catalog.getCatalogType().equals(CatalogType.VIDEO)) {
			if (catalog.isUrlMode()) {
				intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("EXTRA_URL", catalog.getUrl());
				// A video given by URL plays in the in-app browser with its title hidden.
				intent.putExtra("EXTRA_SHOW_TITLE", false);
				intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
				if (notificationBaseIntent != null)
					putNotificationInfoInIntent(notificationBaseIntent, intent);
			} else {
				File catalogFileToOpen = catalog.getLocalFile();
				intent = new Intent(context, VideoActivity.class);
				intent.putExtra("EXTRA_VIDEO_URI", Uri.fromFile(catalogFileToOpen));
				intent.putExtra("EXTRA_VIDEO_TITLE", catalog.getTitle());
				intent.putExtra("EXTRA_SHOW_TITLE", catalog.isShowTitle());
				intent.putExtra("EXTRA_SHARE_SCREENSHOT", catalog.isEnableShare());
				intent.putExtra("EXTRA_LIBRARY_LOAD_INFO", catalog.getLibrary().getLibraryLoadInfo());
				// The color is boxed and unboxed with intValue, so the null check keeps an unset
				// color from throwing and leaves the extra absent.
				if (catalog.getBackgroundColor() != null)
					intent.putExtra("EXTRA_BACKGROUND_COLOR", catalog.getBackgroundColor().intValue());
				if (notificationBaseIntent != null)
					putNotificationInfoInIntent(notificationBaseIntent, intent);
			}
		}

		return intent;
	}
	
	// ******************************************************************
	// CHEQUEO A SERVIDOR
	// ******************************************************************
	public static void checkPDFAvailability(final Handler	handler, final Activity activity, final LibraryCatalog catalog, final boolean finishParentActivity, final Intent notificationBaseIntent) {
		
		LibraryLoadInfo loadInfo = catalog.getLibrary().getLibraryLoadInfo();
		CDSManager cdsManager = new CDSManager(activity);
		// The listener's result decides the flow: either blocked outcome ends the activity, and
		// only the available outcome opens the catalog.
		cdsManager.checkAppAvailability(loadInfo, new ICOICheckAvailabilityListener() {
			
			@Override
			public void applicationUpdatesBlocked(final String errorMessage) {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						// A null server message falls back to the translated "application blocked"
						// text.
						String message = errorMessage!=null?errorMessage:I18nUtils.getTranslatedResource(R.string.TR_APPLICATION_BLOCKED);
						showErrorMessage(activity, message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming the dialog finishes the calling activity, so the
								// catalog is never opened.
								activity.finish();
							}
						});
					}
				});
			}
			
			@Override
			public void applicationCompletelyBlocked(final String errorMessage) {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						// A complete block is handled exactly like a block on updates: same
						// fallback text and same finish on OK.
						String message = errorMessage!=null?errorMessage:I18nUtils.getTranslatedResource(R.string.TR_APPLICATION_BLOCKED);
						showErrorMessage(activity, message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						});
					}
				});
			}
			
			@Override
			public void applicationAvailableWithLimitPublications(Integer newLimitPublications) {
				// Hemos obtenido la disponibilidad, procedemos a cargar la publicación ya que la aplicación esta disponible 
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The original finishParentActivity flag and notification intent are
						// passed through unchanged, as if openCatalog had taken the direct path.
						doOpenCatalog(activity, catalog, finishParentActivity, notificationBaseIntent);
					}
				});
			}
		});
	}
		
	// ******************************************************************
	// AUXILIAR
	// ******************************************************************
	protected static void showErrorMessage(Activity activity, String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(I18nUtils.getTranslatedResource(R.string.error));
		builder.setMessage(message);
		// With cancel disabled, back or an outside tap cannot close the dialog, so the OK listener
		// is the only way out.
		builder.setCancelable(false);
		builder.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), listener);
		builder.show();
	}
	
	public static void putNotificationInfoInIntent(Intent currentIntent, Intent newIntent) {
		// When notifications are disabled, neither the Parse timestamp nor the extras copy
		// happens, and newIntent is left as it was.
		if (COInteractiveViewerApplication.getInstance().areEnabledNotifications()) {
			ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
			if (currentInstallation != null) {
				// Stamps the current installation with the time the app was opened; saveEventually
				// queues the save so it can complete later if the network is not available now.
				currentInstallation.put(COInteractiveConstants.PARSE_APERTURA_APP, new Date());
				currentInstallation.saveEventually();
			}
			
			// Copies the notification extras from the incoming intent onto the intent being
			// started, so the opened screen gets the same notification data.
			NotificationHelper.copyNotificationExtras(currentIntent, newIntent);
		}
	}
}
