/*
 * Checks one library for a newer version and then asks the user whether to update a single catalog
 * inside it. startCheck takes the downloader from the old library's load info, attaches the inner
 * listener and starts the download. The listener's finished, error and no-new-info callbacks all
 * lead to checkLibraryCatalogUpdate, passing either the freshly downloaded library or the
 * downloader's old one. When new info is found, the outer listener is told and resource download
 * starts. Every dialog is posted through the handler given to the constructor, and startCheck must
 * run before any callback, since it sets libraryDownloader.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.downloader.catalog.BaseLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.ILibraryDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.commons.i18n.I18nUtils;

public class SingleAppCatalogUpdateManager {

	/**
	 * Id of the one catalog that is looked up in whichever library ends up being checked.
	 */
	private String libraryCatalogId;

	/**
	 * Assigned only in startCheck; the error and no-new-info callbacks read getLibraryOld from it.
	 */
	private BaseLibraryDownloader libraryDownloader;
	private BaseLibraryCatalogDownloader libraryCatalogDownloader;

	/**
	 * Turns downloader events into the catalog check; the progress, start and stop callbacks do
	 * nothing.
	 */
	class LibraryDownloaderListener implements ILibraryDownloaderListener {

		@Override
		public void libraryDownloadFinished(Library library) {
			checkLibraryCatalogUpdate(library);
		}

		@Override
		public void libraryDownloadError(String error) {
			// On a download error the check falls back to the library it started from, so the
			// catalog prompt can still appear.
			checkLibraryCatalogUpdate(libraryDownloader.getLibraryOld());
		}

		@Override
		public void libraryNoNewInfoFound() {
			// La librería está actualizada
			checkLibraryCatalogUpdate(libraryDownloader.getLibraryOld());
		}

		@Override
		public void libraryNewInfoFound(Library library) {

			// The outer listener is told about the new version before the same downloader is asked
			// to fetch that library's resources.
			listener.newLibraryVersionFound(library);

			libraryDownloader.startDownloadLibraryResources(library);
		}

		@Override
		public void libraryErrorRetrievingNewInfo() {
			// no implementado
		}

		@Override
		public void libraryDownloadProgressStarted(long total) {
			// no implementado
		}

		@Override
		public void libraryDownloadProgressChanged(long downloadedSize, long totalSize) {
			// no implementado
		}

		@Override
		public void libraryDownloadStarted(int size) {
			// no implementado
		}

		@Override
		public void libraryDownloadProcessChanged(int current) {
			// no implementado
		}

		@Override
		public void libraryDownloadStopped() {
			// no implementado
		}

		@Override
		public void libraryAppUpdateNeeded(final Library library) {

			// Builds the dialog inside a Runnable posted to the handler, so it runs on that
			// handler's thread rather than on the callback's thread.
			handler.post(new Runnable() {

				@Override
				public void run() {

					if (!library.updateAsked()) {

						// Marking happens before the dialog is shown, so a later call with the
						// same library skips the prompt, to the extent that the mark call records
						// it.
						library.markUpdateAskedIfCachedInfo();

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								activity);
						dialog.setTitle(I18nUtils
								.getTranslatedResource(R.string.TR_AVISO));
						dialog.setMessage(I18nUtils
								.getTranslatedResource(R.string.TR_COI_APP_UPDATE_NEEDED_LIBRARY));

						dialog.setNegativeButton(
								I18nUtils.getTranslatedResource(R.string.TR_CANCELAR),
								null);
						dialog.setPositiveButton(
								I18nUtils
										.getTranslatedResource(R.string.TR_COI_ACTUALIZAR_APP),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

										// ACTION_VIEW on the library's install URL lets the system
										// pick the app that opens it.
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(library
														.getInstallUrlAppVersion()));
										activity.startActivity(intent);
									}
								});

						dialog.show();
					}

				}
			});

		}

	}

	private Library oldLibrary;

	private Activity activity;

	private Handler handler;

	private ISingleAppCatalogUpdateManager listener;

	public SingleAppCatalogUpdateManager(Library oldLibrary,
			String libraryCatalogId,
			ISingleAppCatalogUpdateManager listener, Activity activity,
			Handler handler) {

		this.oldLibrary = oldLibrary;
		this.libraryCatalogId = libraryCatalogId;

		this.listener = listener;

		this.activity = activity;
		this.handler = handler;
	}

	public void startCheck() {

		// The downloader is told which library is the old one, so that the error and no-new-info
		// paths can hand it back.
		this.libraryDownloader = oldLibrary.getLibraryLoadInfo()
				.getLibraryDownloader();
		libraryDownloader.setLibraryOld(oldLibrary);
		libraryDownloader.setDownloaderListener(new LibraryDownloaderListener());

		libraryDownloader.startDownload(handler);

	}

	/**
	 * Does nothing when the catalog id is absent from the library or the catalog is up to date.
	 * Otherwise it posts a confirmation dialog; OK shows a toast and calls
	 * listener.startCatalogDownload, and Cancel just closes the dialog.
	 */
	public void checkLibraryCatalogUpdate(final Library library) {

		LibraryCatalog libraryCatalog = library
				.getCatalogWithId(libraryCatalogId);

		if (libraryCatalog != null && !libraryCatalog.isUpToDate()) {

			handler.post(new Runnable() {

				@Override
				public void run() {

					AlertDialog.Builder dialog = new AlertDialog.Builder(
							activity);
					dialog.setTitle(I18nUtils
							.getTranslatedResource(R.string.info));
					dialog.setMessage(I18nUtils
							.getTranslatedResource(R.string.TR_HAY_UNA_ACTUALIZACION_DISPONIBLE_DESEAS_ACTUALIZAR));

					dialog.setNegativeButton(I18nUtils
							.getTranslatedResource(R.string.TR_CANCELAR), null);
					dialog.setPositiveButton(
							I18nUtils.getTranslatedResource(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Toast.makeText(
											SingleAppCatalogUpdateManager.this.activity,
											I18nUtils
													.getTranslatedResource(R.string.TR_INICIANDO_ACTUALIZACION),
											Toast.LENGTH_LONG).show();

									listener.startCatalogDownload();
								}
							});

					dialog.show();
				}
			});
		}

	}

}
