package com.zenmeren.cointeractiveviewer.model.library;

/**
 * Where a library comes from: a local file (FILE_SHARING, LOCAL_CDS) or a server (the others).
 */
public enum LibraryLoadInfoType {
	FILE_SHARING, LOCAL_CDS, REMOTE_LIBRARY_ID, ABSOLUTE_URL, REMOTE_CDS
}
