package com.zenmeren.cointeractiveviewer.model.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A library as its file describes it: its look, its app requirements and its catalogs. Its files
 * live in the library's cache folder.
 */
public class Library {

	private final LibraryLoadInfo libraryLoadInfo;
	private final String libraryId;
	private final String title;
	private final String relativeImagePath;
	private final boolean singleIssueApp;
	private final boolean compressedResources;
	private final String resourcesPath;
	private final Integer minAppVersion;
	private final String installUrlAppVersion;
	private final String cdsCreateNewUserUrl;
	private final String cdsRecoverPasswordUrl;
	private final DOMElementWithMemory element;
	private final ArrayList<LibraryCatalog> catalogs = new ArrayList<LibraryCatalog>();

	public Library(DOMElementWithMemory element, LibraryLoadInfo libraryLoadInfo) {
		this.element = element;
		this.libraryLoadInfo = libraryLoadInfo;
		libraryId = element.getAttributeAsString("libraryId");
		title = element.getAttributeAsStringNullIfEmpty("title");
		relativeImagePath = element.getAttributeAsStringNullIfEmpty("image");
		singleIssueApp = element.getAttributeAsBoolean("singleIssueApp", false);
		compressedResources = element.getAttributeAsBoolean("compressedResources", false);
		resourcesPath = element.getAttributeAsStringNullIfEmpty("resources");
		minAppVersion = element.getAttributeAsInteger("minAppVersion");
		installUrlAppVersion = element.getAttributeAsStringNullIfEmpty("installUrlAppVersion");
		cdsCreateNewUserUrl = element.getAttributeAsStringNullIfEmpty("cdsCreateNewUserUrl");
		cdsRecoverPasswordUrl = element.getAttributeAsStringNullIfEmpty("cdsRecoverPasswordUrl");
		for (DOMElementWithMemory catalogElement : element.getChildElementsWithName("catalog")) {
			catalogs.add(new LibraryCatalog(catalogElement, this));
		}
	}

	/**
	 * The folder that holds every library's cache folder.
	 */
	public static File getLibrariesLocalResourcesDir() {
		return new File(COInteractiveViewerApplication.getInstance().getAppDataDir(), "libraries");
	}

	/**
	 * Flags remembered for the libraries across restarts.
	 */
	static SharedPreferences getState() {
		return COInteractiveViewerApplication.getInstance().getSharedPreferences("COILibraryState", Context.MODE_PRIVATE);
	}

	public LibraryLoadInfo getLibraryLoadInfo() {
		return libraryLoadInfo;
	}

	public String getLibraryId() {
		return libraryId;
	}

	public String getTitle() {
		return title;
	}

	public String getRelativeImagePath() {
		return relativeImagePath;
	}

	public ImageContainer getLibraryImageContainer() {
		return relativeImagePath == null ? null : ImageContainer.imageWithLocalFile(getLocalResourceFile(relativeImagePath));
	}

	/**
	 * Where a file that the library names by a relative path is kept once downloaded.
	 */
	public File getLocalResourceFile(String relativePath) {
		return new File(libraryLoadInfo.getLibraryLocalCacheBaseDir(), relativePath);
	}

	public boolean isSingleIssueApp() {
		return singleIssueApp;
	}

	public boolean isCompressedResources() {
		return compressedResources;
	}

	/**
	 * The zip that holds the library's resources when they are compressed.
	 */
	public String getResourcesPath() {
		return resourcesPath;
	}

	/**
	 * The files the library names: its image and its catalogs' images.
	 */
	public ArrayList<String> getResourcePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		if (relativeImagePath != null) {
			paths.add(relativeImagePath);
		}
		for (LibraryCatalog catalog : getAllCatalogs(catalogs, true)) {
			if (catalog.getRelativeImagePath() != null) {
				paths.add(catalog.getRelativeImagePath());
			}
		}
		return paths;
	}

	/**
	 * True when the library asks for a newer version of the app than this one.
	 */
	public boolean isAppUpdateNeeded(int appVersion) {
		return minAppVersion != null && minAppVersion > appVersion;
	}

	public String getInstallUrlAppVersion() {
		return installUrlAppVersion;
	}

	public boolean updateAsked() {
		return getState().getBoolean(libraryId + ".updateAsked." + minAppVersion, false);
	}

	/**
	 * Remembers that the app update was offered, when this library is the one cached on the device.
	 */
	public void markUpdateAskedIfCachedInfo() {
		if (libraryLoadInfo.hasCachedLibrary()) {
			getState().edit().putBoolean(libraryId + ".updateAsked." + minAppVersion, true).commit();
		}
	}

	public boolean isCompletelyDownloaded() {
		return getState().getBoolean(libraryId + ".completelyDownloaded", false);
	}

	public void setIsCompletelyDownloaded(boolean completelyDownloaded) {
		getState().edit().putBoolean(libraryId + ".completelyDownloaded", completelyDownloaded).commit();
	}

	public String getCdsCreateNewUserUrl() {
		return cdsCreateNewUserUrl;
	}

	public String getCdsRecoverPasswordUrl() {
		return cdsRecoverPasswordUrl;
	}

	public ArrayList<LibraryCatalog> getCatalogs() {
		return catalogs;
	}

	/**
	 * The top-level catalogs and folders that the person may open (bought, or not for sale).
	 */
	public List<LibraryCatalog> getDirectValidCatalogs() {
		ArrayList<LibraryCatalog> valid = new ArrayList<LibraryCatalog>();
		for (LibraryCatalog catalog : catalogs) {
			if (catalog.isValid()) {
				valid.add(catalog);
			}
		}
		return valid;
	}

	/**
	 * Every catalog of the library, those in folders too; folders themselves are left out.
	 */
	public ArrayList<LibraryCatalog> getAllDescendantCatalogs() {
		return getAllCatalogs(catalogs, false);
	}

	private static ArrayList<LibraryCatalog> getAllCatalogs(ArrayList<LibraryCatalog> catalogs, boolean withFolders) {
		ArrayList<LibraryCatalog> all = new ArrayList<LibraryCatalog>();
		for (LibraryCatalog catalog : catalogs) {
			if (withFolders || !catalog.isFolder()) {
				all.add(catalog);
			}
			all.addAll(getAllCatalogs(catalog.getChildren(), withFolders));
		}
		return all;
	}

	/**
	 * The catalog or folder with that id, at any depth, or null.
	 */
	public LibraryCatalog getCatalogWithId(String catalogId) {
		for (LibraryCatalog catalog : getAllCatalogs(catalogs, true)) {
			if (catalog.getCatalogId().equals(catalogId)) {
				return catalog;
			}
		}
		return null;
	}

	private int getColor(String name, int defaultColorRes) {
		String value = element.getAttributeAsStringNullIfEmpty(name);
		return value != null ? Color.parseColor(value) : COInteractiveViewerApplication.getInstance().getResources().getColor(defaultColorRes);
	}

	public int getThemeToolbarTintSecondaryColor() {
		return getColor("themeToolbarTintSecondaryColor", R.color.theme_toolbar_tint_secondary_color);
	}

	public int getThemeToolbarBackgroundColor() {
		return getColor("themeToolbarBackgroundColor", R.color.theme_toolbar_background_color);
	}

	public int getThemeToolbarTintColor() {
		return getColor("themeToolbarTintColor", R.color.theme_toolbar_tint_color);
	}

	public int getThemeListCatalogsBackgroundColor() {
		return getColor("themeListCatalogsBackgroundColor", R.color.theme_list_catalogs_background_color);
	}

	public int getThemeSeparatorLineColor() {
		return getColor("themeSeparatorLineColor", R.color.theme_separator_line_color);
	}

	public int getThemeSingleIssueDownloaderBackgroundColor() {
		return getColor("themeSingleIssueDownloaderBackgroundColor", R.color.theme_single_issue_downloader_background_color);
	}

	public int getThemeSingleIssueDownloaderTextColor() {
		return getColor("themeSingleIssueDownloaderTextColor", R.color.theme_single_issue_downloader_text_color);
	}

	public int getThemeSingleIssueDownloaderButtonsColor() {
		return getColor("themeSingleIssueDownloaderButtonsColor", R.color.theme_single_issue_downloader_buttons_color);
	}
}
