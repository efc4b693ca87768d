package com.zenmeren.cointeractiveviewer.model.pageitem;

import com.zenmeren.commons.utils.IOUtils;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
		ZipInputStream zip = new ZipInputStream(new FileInputStream(getFile("webzip")));
		try {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					IOUtils.copyStream(zip, out);
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
