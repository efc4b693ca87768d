package com.zenmeren.cointeractiveviewer.activities.catalog;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.BaseCatalogAction;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;

import java.util.ArrayList;

/**
 * Listens for the words of the page's voice-triggered actions and runs the matching ones.
 */
public class CatalogViewerSpeechRecognitionHelper {

	public CatalogViewerSpeechRecognitionHelper(CatalogViewerActivity activity, LibraryCatalog libraryCatalog) {
	}

	public void startSpeechRecognition(ArrayList<BaseCatalogAction> actions) {
		throw new UnsupportedOperationException("#9");
	}

	public void stopSpeechRecognition() {
		throw new UnsupportedOperationException("#9");
	}
}
