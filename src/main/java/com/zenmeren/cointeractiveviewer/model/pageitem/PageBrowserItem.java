package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.cointeractiveviewer.downloader.BaseDownloader;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * A web view of the page: a URL (url), or the index.html of a web zip of the catalog (webzip),
 * unpacked beside it. Its buttons (<button name="…"/>) run the actions of the page item with that
 * logical name.
 */
public class PageBrowserItem extends BasePageItem {

	private final ArrayList<String> buttonNames = new ArrayList<String>();

	public PageBrowserItem(DOMElementWithMemory element, File catalogDir) throws Exception {
		super(element, catalogDir);
		for (DOMElementWithMemory button : element.getChildElementsWithName("button")) {
			buttonNames.add(button.getAttributeAsString("name"));
		}
	}

	public ArrayList<String> getButtonNames() {
		return buttonNames;
	}

	private File getWebzipDir() {
		File webzip = getFile("webzip");
		return webzip == null ? null : new File(webzip.getParentFile(), webzip.getName() + "-unpacked");
	}

	/**
	 * The URL to show.
	 */
	public String getUrl() {
		File dir = getWebzipDir();
		return dir == null ? getElement().getAttributeAsString("url") : new File(dir, "index.html").toURI().toString();
	}

	/**
	 * Unpacks the web zip once.
	 */
	public void unpackWebzip() throws Exception {
		File dir = getWebzipDir();
		if (dir == null || dir.exists()) {
			return;
		}
		BaseDownloader.unzip(new FileInputStream(getFile("webzip")), dir);
	}
}
