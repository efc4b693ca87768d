package com.zenmeren.cointeractiveviewer.parser.dom;

import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;
import com.zenmeren.commons.utils.LogUtils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a library file (<id>-library.xml) into its Library and catalogs.
 */
public class InfoLibraryParser {

	/**
	 * Returns null when the file cannot be read as a library.
	 */
	public Library parseLibraryDataWithLibraryLoadInfo(File libraryFile, LibraryLoadInfo libraryLoadInfo) {
		try {
			return new Library(parseDocumentElement(libraryFile), libraryLoadInfo);
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		}
	}

	public static DOMElementWithMemory parseDocumentElement(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		return new DOMElementWithMemory(factory.newDocumentBuilder().parse(file).getDocumentElement());
	}
}
