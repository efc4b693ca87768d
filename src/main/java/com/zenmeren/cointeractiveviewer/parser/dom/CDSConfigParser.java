package com.zenmeren.cointeractiveviewer.parser.dom;

import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import java.io.File;
import java.io.InputStream;

/**
 * Reads a library's CDS config (<CDSConfig …/>) into its load info.
 */
public class CDSConfigParser {

	public static void fillLibraryLoadInfoWithCDSConfig(File cdsConfigFile, LibraryLoadInfo libraryLoadInfo) throws Exception {
		throw new UnsupportedOperationException("#3");
	}

	public static void fillLibraryLoadInfoWithCDSConfig(InputStream cdsConfig, LibraryLoadInfo libraryLoadInfo) throws Exception {
		throw new UnsupportedOperationException("#3");
	}
}
