/*
 * Shows one library's catalogs as a list and keeps a stack of open folder ids that back unwinds.
 * On create, a CDS library first re-reads its CDS config on a worker thread, and then open runs on
 * the UI thread. open either logs in through CDSManager, or shows a cached library at once and
 * starts the library downloader to check for new info. Once a library is ready, libraryReady
 * either lists the catalogs or, for CDS, first fetches the allowed publication ids. Downloader and
 * CDS callbacks reach this activity through handler, so they run on the UI thread. Tapping a
 * catalog that is not yet downloaded downloads it and then reopens it.
 */
package com.zenmeren.cointeractiveviewer.activities.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.CatalogViewerActivity;
import com.zenmeren.cointeractiveviewer.activities.libraries.LibrariesMenuActivity;
import com.zenmeren.cointeractiveviewer.cds.CDSManager;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.ICDSRetrieveLibraryInfoListener;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.ICDSValidApplicationPublicationsListener;
import com.zenmeren.cointeractiveviewer.downloader.BaseDownloader;
import com.zenmeren.cointeractiveviewer.downloader.catalog.BaseLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.catalog.ILibraryCatalogDownloaderListener;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.ILibraryDownloaderListener;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.parser.dom.CDSConfigParser;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import com.zenmeren.commons.i18n.I18nUtils;

import org.w3c.dom.Document;

import java.util.ArrayList;

/**
 * A library's catalogs; folders open in place and back leaves them. A library with no copy yet is
 * downloaded, a cached one shows at once and is checked for updates. A CDS library logs in and lists
 * only the publications its user may see. A catalog not yet downloaded downloads with progress, then
 * opens.
 */
public class LibraryMenuActivity extends ActionBarBaseActivity implements ILibraryDownloaderListener, ILibraryCatalogDownloaderListener,
		ICDSRetrieveLibraryInfoListener, ICDSValidApplicationPublicationsListener {

	protected LibraryLoadInfo libraryLoadInfo;

	/**
	 * The cached copy of the library, null when none has been downloaded yet; it is reloaded from
	 * libraryLoadInfo after each download.
	 */
	protected Library library;

	/**
	 * Created on the UI thread; the worker thread in onCreate, the downloaders and the onHandler
	 * proxies post back through it.
	 */
	protected final Handler handler = new Handler();

	/**
	 * A stack of opened folder ids; the last one is listed, and an empty stack lists the library
	 * root.
	 */
	private final ArrayList<String> openFolderIds = new ArrayList<String>();

	/**
	 * Null means no filtering, as for a non-CDS library or before the CDS replies; showCatalogs
	 * lets folders pass whatever the list holds.
	 */
	private ArrayList<String> validPublicationIds;

	private ArrayAdapter<LibraryCatalog> adapter;

	/**
	 * Only the most recent catalog download is kept, so that onDestroy can stop it.
	 */
	private BaseLibraryCatalogDownloader catalogDownloader;

	// Until the catalogs are shown, downloads show their progress and errors.
	private boolean shown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which themes the action bar with the library.
		libraryLoadInfo = getIntent().getParcelableExtra(LibrariesMenuActivity.EXTRA_LIBRARY_LOAD_INFO);
		// May be null; open then shows a spinner and waits for libraryDownloadFinished.
		library = libraryLoadInfo.getCachedLibrary();
		super.onCreate(savedInstanceState);
		createViews();
		// A CDS library reads its CDS config on every open; when it can't be read, the stored
		// values stand.
		if (libraryLoadInfo.useCDS() && libraryLoadInfo.getCdsConfigPath() != null) {
			showProgress(I18nUtils.getTranslatedResource(R.string.TR_DESCARGANDO_INFORMACION), -1);
			// Reads the config off the UI thread and posts open back, so that open and the views
			// it touches run on the UI thread whether or not the read failed.
			new Thread() {
				@Override
				public void run() {
					try {
						CDSConfigParser.fillLibraryLoadInfoWithCDSConfig(libraryLoadInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							open();
						}
					});
				}
			}.start();
		} else {
			open();
		}
	}

	private void open() {
		// The initial folder goes on the stack before any listing, so the first showCatalogs opens
		// inside it.
		if (libraryLoadInfo.getInitialFolderId() != null) {
			openFolderIds.add(libraryLoadInfo.getInitialFolderId());
		}
		// A CDS library logs in, unless its CDS has a default user and nobody logged in yet.
		CDSManager cdsManager = new CDSManager(this);
		// For example, with useCDS true, a default username and no current user, the login step is
		// skipped; the library is shown or downloaded directly, and libraryReady later asks for
		// publications for the default user.
		if (libraryLoadInfo.useCDS() && !(libraryLoadInfo.isCdsUsesDefaultUsername() && cdsManager.getCurrentUsername(libraryLoadInfo) == null)) {
			showProgress(I18nUtils.getTranslatedResource(R.string.TR_DESCARGANDO_INFORMACION), -1);
			cdsManager.retrieveLibraryInfo(libraryLoadInfo, BaseDownloader.onHandler(handler, this, ICDSRetrieveLibraryInfoListener.class));
			// The library downloader is not started here; libraryInfoRetrieved starts the resource
			// download once the login succeeds.
			return;
		}
		if (library != null) {
			libraryReady();
		} else {
			showProgress(I18nUtils.getTranslatedResource(R.string.TR_DESCARGANDO_INFORMACION), -1);
		}
		// Started even when a cached library is already shown, so that newer info is found and
		// downloaded in the background.
		BaseLibraryDownloader downloader = libraryLoadInfo.getLibraryDownloader();
		downloader.setDownloaderListener(this);
		downloader.startDownload(handler);
	}

	/**
	 * Also called after a download finishes, and each call replaces the adapter and the content
	 * view with new ones in the current theme colours.
	 */
	protected void createViews() {
		ListView listView = new ListView(this);
		listView.setBackgroundColor(getThemeListCatalogsBackgroundColor());
		listView.setDivider(new ColorDrawable(getThemeSeparatorLinerColor()));
		listView.setDividerHeight(2);
		// Resource id 0 is never inflated, because getView builds every row itself.
		adapter = new ArrayAdapter<LibraryCatalog>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LibraryCatalog catalog = getItem(position);
				LinearLayout row = new LinearLayout(getContext());
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(16, 16, 16, 16);
				ImageView image = new ImageView(getContext());
				ImageContainer imageContainer = catalog.getImageContainer();
				if (imageContainer != null) {
					image.setImageBitmap(imageContainer.decodeBitmap(120));
				}
				row.addView(image, new LinearLayout.LayoutParams(120, 120));
				TextView text = new TextView(getContext());
				text.setPadding(24, 0, 0, 0);
				// Folders show only their title; catalogs add a second line with their download
				// state.
				text.setText(catalog.getTitle() + (catalog.isFolder() ? "" : "\n" + I18nUtils.getTranslatedResource(catalog.isDownloaded() ? R.string.TR_DESCARGADO : R.string.TR_NO_DESCARGADO)));
				row.addView(text);
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openCatalog(adapter.getItem(position));
			}
		});
		setContentView(listView);
	}

	/**
	 * Lists the valid catalogs of the open folder, or of the library.
	 */
	protected void showCatalogs() {
		shown = true;
		// Looks up the top of the stack; if no catalog has that id, folder is null and the library
		// root is listed under the library title.
		LibraryCatalog folder = openFolderIds.isEmpty() ? null : library.getCatalogWithId(openFolderIds.get(openFolderIds.size() - 1));
		setActionBarTitle(folder != null ? folder.getTitle() : library.getTitle());
		adapter.clear();
		for (LibraryCatalog catalog : folder != null ? folder.getChildren() : library.getCatalogs()) {
			// For example, with valid ids ["a"], catalog "a" and any folder are listed, while
			// catalog "b" is hidden.
			if (catalog.isValid() && (validPublicationIds == null || catalog.isFolder() || validPublicationIds.contains(catalog.getCatalogId()))) {
				adapter.add(catalog);
			}
		}
	}

	/**
	 * A negative progress shows a spinner, else a bar from 0 to 1.
	 */
	protected void showProgress(String message, float progress) {
		if (progress < 0) {
			showProgressDialog(message);
		} else {
			changeProgressDialogProgress("", message, progress);
		}
	}

	protected void hideProgress() {
		hideProgressDialog();
	}

	/**
	 * Shows the message, or without one the download error.
	 */
	protected void showError(String message) {
		hideProgress();
		showErrorMessage(message != null ? message : I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_DESCARGAR_EL_RECURSO));
	}

	/**
	 * Overridable; when true, opening a catalog also finishes this screen.
	 */
	protected boolean finishOnCatalogOpen() {
		return false;
	}

	protected void openCatalog(LibraryCatalog catalog) {
		// A folder is pushed and listed, a downloaded catalog is opened, and any other catalog is
		// downloaded first.
		if (catalog.isFolder()) {
			openFolderIds.add(catalog.getCatalogId());
			showCatalogs();
		} else if (catalog.isDownloaded()) {
			LibraryOpenUtils.openCatalog(this, catalog, finishOnCatalogOpen(), getIntent());
		} else {
			// A spinner with the catalog title until catalogDownloadProgressChanged reports a
			// known size.
			showProgress(catalog.getTitle(), -1);
			catalogDownloader = libraryLoadInfo.getCatalogDownloaderForCatalog(catalog);
			// The listener is this activity, so catalogDownloadFinished comes back here and opens
			// the catalog.
			catalogDownloader.setDownloaderListener(this);
			catalogDownloader.startDownload(handler);
		}
	}

	/**
	 * Leaving the screen stops its downloads.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		libraryLoadInfo.getLibraryDownloader().stopDownload();
		if (catalogDownloader != null) {
			catalogDownloader.stopDownload();
		}
	}

	@Override
	protected void handleBackButton() {
		// Back pops one folder level and only leaves the screen at the root.
		if (openFolderIds.isEmpty()) {
			super.handleBackButton();
		} else {
			openFolderIds.remove(openFolderIds.size() - 1);
			showCatalogs();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A viewer can return the id of another catalog to open; an id not found in the library is
		// ignored.
		if (resultCode == CatalogViewerActivity.RESULT_CODE_OPEN_CATALOG) {
			LibraryCatalog catalog = library.getCatalogWithId(data.getStringExtra(CatalogViewerActivity.RESULT_EXTRA_OPEN_CATALOG_ID));
			if (catalog != null) {
				openCatalog(catalog);
			}
		}
	}

	@Override
	public Library getCurrentLibrary() {
		return library;
	}

	/**
	 * The library is in: a CDS library then asks which publications its user may see.
	 */
	private void libraryReady() {
		// The CDS request reports to validApplicationPublicationsRetrieved, which stores the ids
		// and then lists the catalogs.
		if (libraryLoadInfo.useCDS()) {
			new CDSManager(this).retrieveValidApplicationPublicationIds(libraryLoadInfo, true, BaseDownloader.onHandler(handler, this, ICDSValidApplicationPublicationsListener.class));
		} else {
			showCatalogs();
		}
	}

	// Library downloads

	@Override
	public void libraryNewInfoFound(Library newLibrary) {
		// Found new info goes on to download its resources, which ends in libraryDownloadFinished
		// or a download error.
		libraryLoadInfo.getLibraryDownloader().startDownloadLibraryResources(newLibrary);
	}

	@Override
	public void libraryDownloadProgressChanged(long downloadedSize, long totalSize) {
		// Once shown is set, background updates stay silent. A non-positive total is skipped,
		// which also avoids dividing by zero; for example, 512 of 2048 bytes gives 0.25.
		if (!shown && totalSize > 0) {
			showProgress(I18nUtils.getTranslatedResource(R.string.TR_DESCARGANDO_INFORMACION), (float) downloadedSize / totalSize);
		}
	}

	@Override
	public void libraryDownloadFinished(Library newLibrary) {
		// Marks newLibrary as complete and then takes the library back from libraryLoadInfo's
		// cache, not from newLibrary.
		newLibrary.setIsCompletelyDownloaded(true);
		if (!shown) {
			hideProgress();
		}
		library = libraryLoadInfo.getCachedLibrary();
		configureActionBarAppearance();
		// In the colours of the library as it now is.
		createViews();
		libraryReady();
	}

	@Override
	public void libraryNoNewInfoFound() {
		if (!shown) {
			hideProgress();
		}
	}

	@Override
	public void libraryErrorRetrievingNewInfo() {
		// After the catalogs are shown, update errors are silent and the cached list stays.
		if (!shown) {
			showError(null);
		}
	}

	@Override
	public void libraryDownloadError(String message) {
		if (!shown) {
			showError(null);
		}
	}

	@Override
	public void libraryDownloadStopped() {
	}

	@Override
	public void libraryDownloadProgressStarted(long totalSize) {
	}

	@Override
	public void libraryDownloadStarted(int numItemsToDownload) {
	}

	@Override
	public void libraryDownloadProcessChanged(int numItemsDownloaded) {
	}

	@Override
	public void libraryAppUpdateNeeded(final Library newLibrary) {
		// The library is marked as asked before the dialog appears, so the warning does not repeat
		// for the same library.
		if (!newLibrary.updateAsked()) {
			newLibrary.markUpdateAskedIfCachedInfo();
			new AlertDialog.Builder(this).setTitle(I18nUtils.getTranslatedResource(R.string.TR_AVISO))
					.setMessage(I18nUtils.getTranslatedResource(R.string.TR_COI_APP_UPDATE_NEEDED_LIBRARY))
					.setNegativeButton(I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), null)
					.setPositiveButton(I18nUtils.getTranslatedResource(R.string.TR_COI_ACTUALIZAR_APP), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the new version's install URL with whatever handles
							// ACTION_VIEW.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newLibrary.getInstallUrlAppVersion())));
						}
					}).show();
		}
	}

	// Catalog downloads

	@Override
	public void catalogDownloadProgressChanged(long downloadedSize, long totalSize) {
		// Unlike library progress, this shows even after the catalogs are listed, since the person
		// started this download.
		if (totalSize > 0) {
			showProgress(I18nUtils.getTranslatedResource(R.string.TR_DESCARGANDO_INFORMACION), (float) downloadedSize / totalSize);
		}
	}

	@Override
	public void catalogDownloadFinished(LibraryCatalog libraryCatalog) {
		hideProgress();
		// The list is refreshed first so that the row shows its new state; openCatalog then makes
		// the same three-way choice again for this catalog.
		showCatalogs();
		openCatalog(libraryCatalog);
	}

	@Override
	public void catalogDownloadError(String message) {
		showError(null);
	}

	@Override
	public void catalogDownloadStopped() {
		hideProgress();
	}

	// CDS

	@Override
	public void libraryInfoRetrieved(Document libraryInfo) {
		// The login succeeded: the cached library is re-read and its resources downloaded, which
		// ends in libraryDownloadFinished and then libraryReady.
		library = libraryLoadInfo.getCachedLibrary();
		BaseLibraryDownloader downloader = libraryLoadInfo.getLibraryDownloader();
		downloader.setDownloaderListener(this);
		downloader.startDownloadLibraryResources(library);
	}

	@Override
	public void libraryInfoErrorRetrieving(String errorMessage) {
		showError(errorMessage);
	}

	@Override
	public void libraryInfoCancelledLogin() {
		// Cancelling the login leaves the screen rather than showing an unfiltered list.
		finish();
	}

	@Override
	public void validApplicationPublicationsRetrieved(ArrayList<String> publicationIds) {
		// Stored before showCatalogs, which filters with it.
		validPublicationIds = publicationIds;
		hideProgress();
		showCatalogs();
	}

	@Override
	public void validApplicationPublicationsErrorRetrieving(String errorMessage) {
		showError(errorMessage);
	}

	@Override
	public void validApplicationPublicationsCancelledLogin() {
		finish();
	}
}
