/*
 * Receives the notification broadcasts while its activity is showing and presents each on that
 * activity through the given handler. An issue notification opens the catalog whose id matches the
 * issue id, taken from the first cached library that holds it. Any other type, or an issue that no
 * cached library holds, shows a dialog with the title and message. For a URL notification, that
 * dialog asks before opening the URL.
 */
package com.zenmeren.cointeractiveviewer.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.zenmeren.cointeractiveviewer.COInteractiveConstants;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import com.zenmeren.commons.i18n.I18nUtils;

/**
 * Shows on its activity the push notifications that arrive while it is in front: the message, an
 * offer to open the URL, or the issue's catalog, opened.
 */
public class ActivitiyNotificationBroadcastMessageReceiver extends BroadcastReceiver {

	private final Activity activity;

	private final Handler handler;

	public ActivitiyNotificationBroadcastMessageReceiver(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		final String type = intent.getStringExtra(COInteractiveConstants.EXTRA_NOTIFICATION_TYPE);
		// Broadcasts with no type are ignored.
		if (type != null) {
			// Handled once: the screens that the notification is carried on to do not show it again.
			intent.removeExtra(COInteractiveConstants.EXTRA_NOTIFICATION_TYPE);
			// The work is posted so the dialog or catalog opens on the handler's thread rather
			// than inside onReceive.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showNotification(type, intent);
				}
			});
		}
	}

	private void showNotification(String type, Intent intent) {
		if (COInteractiveConstants.NOTIFICACIONES_TYPE_ISSUE.equals(type)) {
			String issueId = intent.getStringExtra(COInteractiveConstants.EXTRA_NOTIFICATION_ISSUE_ID);
			// Libraries with no cached library are skipped, and the first library holding the
			// issue wins.
			for (LibraryLoadInfo libraryLoadInfo : COInteractiveViewerApplication.getInstance().getLibrariesInfo().getLibrariesLoadInfo()) {
				Library library = libraryLoadInfo.getCachedLibrary();
				LibraryCatalog catalog = library == null ? null : library.getCatalogWithId(issueId);
				if (catalog != null) {
					// The intent goes on to openCatalog with the catalog.
					LibraryOpenUtils.openCatalog(activity, catalog, false, intent);
					return;
				}
			}
		}
		// Reached for every type but issue, and for an issue that none of the cached libraries
		// holds.
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(intent.getStringExtra(COInteractiveConstants.EXTRA_NOTIFICATION_TITLE));
		alert.setMessage(intent.getStringExtra(COInteractiveConstants.EXTRA_NOTIFICATION_MESSAGE));
		if (COInteractiveConstants.NOTIFICACIONES_TYPE_URL.equals(type)) {
			final Uri url = Uri.parse(intent.getStringExtra(COInteractiveConstants.EXTRA_NOTIFICATION_URL));
			alert.setNegativeButton(I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), null);
			alert.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_OK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the OK button opens the URL; cancel just closes the dialog.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
				}
			});
		} else {
			// Other types get a single OK button that closes the dialog.
			alert.setPositiveButton(I18nUtils.getTranslatedResource(R.string.ok), null);
		}
		alert.show();
	}
}
