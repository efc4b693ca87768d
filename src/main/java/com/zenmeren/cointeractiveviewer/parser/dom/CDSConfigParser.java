/*
 * Fills a LibraryLoadInfo from the root element of a CDS config XML document, which can come from
 * an http(s) URL, a file or a stream. The path and file variants each open a stream and pass it to
 * the stream variant. That variant parses the stream and overwrites five settings, but an
 * attribute that is absent or empty keeps the current value.
 */
package com.zenmeren.cointeractiveviewer.parser.dom;

import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;
import com.zenmeren.cointeractiveviewer.utils.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a library's CDS config (<CDSConfig …/>) into its load info; absent attributes keep their
 * values.
 */
public class CDSConfigParser {

	/**
	 * Reads the config at the load info's CDS config path, a file or an http(s) URL.
	 */
	public static void fillLibraryLoadInfoWithCDSConfig(LibraryLoadInfo libraryLoadInfo) throws Exception {
		String path = libraryLoadInfo.getCdsConfigPath();
		// Any path that begins with "http", https included, is fetched whole as text and
		// re-encoded as UTF-8 bytes; any other path is opened as a local file.
		if (path.startsWith("http")) {
			fillLibraryLoadInfoWithCDSConfig(new ByteArrayInputStream(NetworkUtils.getResponseFromUrl(path).getBytes("UTF-8")), libraryLoadInfo);
		} else {
			fillLibraryLoadInfoWithCDSConfig(new File(path), libraryLoadInfo);
		}
	}

	public static void fillLibraryLoadInfoWithCDSConfig(File cdsConfigFile, LibraryLoadInfo libraryLoadInfo) throws Exception {
		InputStream inputStream = new FileInputStream(cdsConfigFile);
		try {
			fillLibraryLoadInfoWithCDSConfig(inputStream, libraryLoadInfo);
		} finally {
			// Closing in finally releases the file even when parsing throws.
			inputStream.close();
		}
	}

	public static void fillLibraryLoadInfoWithCDSConfig(InputStream cdsConfig, LibraryLoadInfo libraryLoadInfo) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references stay in the DOM as reference nodes instead of being replaced by their
		// text.
		factory.setExpandEntityReferences(false);
		DOMElementWithMemory config = new DOMElementWithMemory(factory.newDocumentBuilder().parse(cdsConfig).getDocumentElement());
		libraryLoadInfo.setCdsBaseUrl(get(config, "cdsBaseUrl", libraryLoadInfo.getCdsBaseUrl()));
		// For boolean attributes an empty value keeps the current setting, and any text but "true"
		// (case-insensitive) sets false, so cdsStrict="yes" gives false.
		libraryLoadInfo.setCdsStrict(config.getAttributeAsBoolean("cdsStrict", libraryLoadInfo.isCdsStrict()));
		libraryLoadInfo.setCdsUsesDefaultUsername(config.getAttributeAsBoolean("cdsUsesDefaultUsername", libraryLoadInfo.isCdsUsesDefaultUsername()));
		libraryLoadInfo.setListValidApplicationPublicationsPath(get(config, "listValidApplicationPublicationsPath", libraryLoadInfo.getListValidApplicationPublicationsPath()));
		libraryLoadInfo.setInitialFolderId(get(config, "initialFolderId", libraryLoadInfo.getInitialFolderId()));
	}

	/**
	 * An empty attribute falls back to defaultValue, so cdsBaseUrl="" never clears a URL that is
	 * already set.
	 */
	private static String get(DOMElementWithMemory config, String name, String defaultValue) {
		String value = config.getAttributeAsStringNullIfEmpty(name);
		return value != null ? value : defaultValue;
	}
}
