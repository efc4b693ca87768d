package com.zenmeren.cointeractiveviewer.activities.libraries;

import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

/**
 * Told what the person does with the tiles of the libraries list.
 */
public interface ILibraryListListener {

	void addNewLibrary();

	void openLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo);

	void deleteLibraryLoadInfo(LibraryLoadInfo libraryLoadInfo);
}
