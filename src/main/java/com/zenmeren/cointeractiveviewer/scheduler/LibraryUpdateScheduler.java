package com.zenmeren.cointeractiveviewer.scheduler;

import com.zenmeren.cointeractiveviewer.model.library.Library;

/**
 * Checks the open catalog's library for updates periodically while a catalog is open.
 */
public class LibraryUpdateScheduler {

	public void start(Library library) {
		throw new UnsupportedOperationException("#11");
	}

	public void stop() {
	}
}
