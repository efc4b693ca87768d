/*
 * Builds a catalog entry from a catalog element of the library file and exposes its display
 * options as read-only values. It recurses into nested catalog elements, so folders carry their
 * children. Download state is not held in the object. The version stored in Library.getState(),
 * under a key made of the library id and catalog id, records what is on the device; isDownloaded,
 * isUpToDate and setIsDownloaded all read or write that key. Local files sit under the library's
 * cache base dir in catalogs/<catalogId>.
 */
package com.zenmeren.cointeractiveviewer.model.library;

import android.graphics.Color;

import com.zenmeren.cointeractiveviewer.model.AndroidBackButtonMode;
import com.zenmeren.cointeractiveviewer.model.ChangePageMode;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;
import com.zenmeren.commons.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * A catalog of a library, or a folder of catalogs, as the library file describes it. The version
 * downloaded to the device is remembered across restarts.
 */
public class LibraryCatalog {

	/**
	 * Not final so setLibrary can replace it; getImageContainer, getLocalDir and the version key
	 * all read it, so it must be set before any of them is called.
	 */
	private Library library;
	private final String catalogId;
	private final CatalogType catalogType;
	private final CatalogWebType catalogWebType;
	private final String path;
	private final String title;
	private final String version;
	private final String relativeImagePath;
	private final boolean canBeBought;
	private final boolean boughtNow;
	private final boolean showCatalogMenu;
	private final boolean showPageSlider;
	private final boolean showIndexButton;
	private final boolean showExitButton;
	private final boolean enableTapNavigation;
	private final AndroidBackButtonMode androidBackButtonMode;
	private final ChangePageMode changePageMode;
	private final Boolean enableVoiceRecognition;
	private final boolean showNavigationBar;
	private final boolean showAndroidZoomControls;
	private final boolean enableShare;
	private final boolean showTitle;
	private final boolean urlMode;
	private final String url;
	private final Integer backgroundColor;
	private final int numPages;
	private final ArrayList<LibraryCatalog> children = new ArrayList<LibraryCatalog>();

	/**
	 * Optional strings become null when absent or empty. The required type, and webType,
	 * androidBackButtonMode and changePageMode when given, go through Enum.valueOf, which throws
	 * IllegalArgumentException for a name the enum lacks.
	 */
	LibraryCatalog(DOMElementWithMemory element, Library library) {
		this.library = library;
		catalogId = element.getAttributeAsString("catalogId");
		catalogType = CatalogType.valueOf(element.getAttributeAsString("type"));
		String webType = element.getAttributeAsStringNullIfEmpty("webType");
		// A missing or empty webType means HTML.
		catalogWebType = webType == null ? CatalogWebType.HTML : CatalogWebType.valueOf(webType);
		path = element.getAttributeAsStringNullIfEmpty("path");
		title = element.getAttributeAsStringNullIfEmpty("title");
		version = element.getAttributeAsString("version");
		relativeImagePath = element.getAttributeAsStringNullIfEmpty("image");
		canBeBought = element.getAttributeAsBoolean("canBeBought", false);
		boughtNow = element.getAttributeAsBoolean("boughtNow", false);
		showCatalogMenu = element.getAttributeAsBoolean("showCatalogMenu", true);
		showPageSlider = element.getAttributeAsBoolean("showPageSlider", true);
		showIndexButton = element.getAttributeAsBoolean("showIndexButton", true);
		showExitButton = element.getAttributeAsBoolean("showExitButton", false);
		enableTapNavigation = element.getAttributeAsBoolean("enableTapNavigation", false);
		String backMode = element.getAttributeAsStringNullIfEmpty("androidBackButtonMode");
		androidBackButtonMode = backMode == null ? null : AndroidBackButtonMode.valueOf(backMode);
		String pageMode = element.getAttributeAsStringNullIfEmpty("changePageMode");
		changePageMode = pageMode == null ? null : ChangePageMode.valueOf(pageMode);
		enableVoiceRecognition = element.getAttributeAsBoolean("enableVoiceRecognition", false);
		showNavigationBar = element.getAttributeAsBoolean("showNavigationBar", false);
		showAndroidZoomControls = element.getAttributeAsBoolean("showAndroidZoomControls", false);
		enableShare = element.getAttributeAsBoolean("enableShare", false);
		showTitle = element.getAttributeAsBoolean("showTitle", true);
		urlMode = element.getAttributeAsBoolean("urlMode", false);
		url = element.getAttributeAsStringNullIfEmpty("url");
		String color = element.getAttributeAsStringNullIfEmpty("backgroundColor");
		// Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on
		// other text, so a bad color fails the whole catalog.
		backgroundColor = color == null ? null : Color.parseColor(color);
		Integer pages = element.getAttributeAsInteger("numPages");
		// A missing numPages is stored as 0.
		numPages = pages == null ? 0 : pages;
		// Each nested catalog element becomes a child that shares this library, so one element
		// builds the whole tree.
		for (DOMElementWithMemory child : element.getChildElementsWithName("catalog")) {
			children.add(new LibraryCatalog(child, library));
		}
	}

	public Library getLibrary() {
		return library;
	}

	/**
	 * Only this catalog's reference changes; its children keep the library they were built with.
	 */
	public void setLibrary(Library library) {
		this.library = library;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public CatalogType getCatalogType() {
		return catalogType;
	}

	public CatalogWebType getCatalogWebType() {
		return catalogWebType;
	}

	public boolean isFolder() {
		return catalogType == CatalogType.FOLDER || catalogType == CatalogType.INTELLIGENT_FOLDER;
	}

	public ArrayList<LibraryCatalog> getChildren() {
		return children;
	}

	/**
	 * The catalog's file as the library names it, relative to the library or an http URL.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Any path starting with http, https included, counts as remote; a null path is not local
	 * either.
	 */
	public boolean isPathLocal() {
		return path != null && !path.startsWith("http");
	}

	public String getTitle() {
		return title;
	}

	public String getRelativeImagePath() {
		return relativeImagePath;
	}

	public ImageContainer getImageContainer() {
		// Null when the element named no image.
		return relativeImagePath == null ? null : ImageContainer.imageWithLocalFile(library.getLocalResourceFile(relativeImagePath));
	}

	public boolean canBeBought() {
		return canBeBought;
	}

	public boolean isBoughtNow() {
		return boughtNow;
	}

	/**
	 * A catalog may be opened when it is not for sale or has been bought.
	 */
	public boolean isValid() {
		// For example, canBeBought true and boughtNow false gives false; canBeBought false gives
		// true whatever boughtNow is.
		return !canBeBought || boughtNow;
	}

	/**
	 * Packages (interactive catalogs and web sites) are unpacked into the catalog's folder; other
	 * catalogs keep their file name there.
	 */
	public boolean isPackage() {
		return catalogType == CatalogType.INTERACTIVE || catalogType == CatalogType.INTERACTIVE_PACKAGE || catalogType == CatalogType.WEB;
	}

	public File getLocalDir() {
		// For cache base B and catalogId 42 this is B/catalogs/42.
		return new File(library.getLibraryLoadInfo().getLibraryLocalCacheBaseDir(), "catalogs/" + catalogId);
	}

	public File getLocalFile() {
		// Packages, and catalogs without a path, use the folder itself; the others use, inside
		// that folder, the name FileUtils.getFileName takes from the path.
		return isPackage() || path == null ? getLocalDir() : new File(getLocalDir(), FileUtils.getFileName(path));
	}

	private String getDownloadedVersionKey() {
		// For library id lib and catalog id 42 the key is lib.catalog.42; its stored value is the
		// downloaded version.
		return library.getLibraryId() + ".catalog." + catalogId;
	}

	/**
	 * True once the catalog is on the device; catalogs shown from a URL need no download.
	 */
	public boolean isDownloaded() {
		// The key being present is enough, whatever version it holds, so an outdated copy still
		// counts as downloaded.
		return urlMode || Library.getState().contains(getDownloadedVersionKey());
	}

	public void setIsDownloaded(boolean downloaded) {
		if (downloaded) {
			// Stores the current version, so isUpToDate stays true until the library gives this
			// catalog another version; commit writes synchronously.
			Library.getState().edit().putString(getDownloadedVersionKey(), version).commit();
		} else {
			Library.getState().edit().remove(getDownloadedVersionKey()).commit();
		}
	}

	/**
	 * True when the version on the device is the library's current one.
	 */
	public boolean isUpToDate() {
		// A missing key gives null, which never equals version, so a catalog never downloaded is
		// not up to date; a stored 2 against version 3 is not up to date either.
		return urlMode || version.equals(Library.getState().getString(getDownloadedVersionKey(), null));
	}

	public boolean isShowCatalogMenu() {
		return showCatalogMenu;
	}

	public boolean isShowPageSlider() {
		return showPageSlider;
	}

	public boolean isShowIndexButton() {
		return showIndexButton;
	}

	public boolean isShowExitButton() {
		return showExitButton;
	}

	public boolean isEnableTapNavigation() {
		return enableTapNavigation;
	}

	public AndroidBackButtonMode getAndroidBackButtonMode() {
		return androidBackButtonMode;
	}

	public ChangePageMode getChangePageMode() {
		return changePageMode;
	}

	public Boolean getEnableVoiceRecognition() {
		return enableVoiceRecognition;
	}

	public boolean isShowNavigationBar() {
		return showNavigationBar;
	}

	public boolean isShowAndroidZoomControls() {
		return showAndroidZoomControls;
	}

	public boolean isEnableShare() {
		return enableShare;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public boolean isUrlMode() {
		return urlMode;
	}

	public String getUrl() {
		return url;
	}

	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	public int getNumPages() {
		return numPages;
	}
}
