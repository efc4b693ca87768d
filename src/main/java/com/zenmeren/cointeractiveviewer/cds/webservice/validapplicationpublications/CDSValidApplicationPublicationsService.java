package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

/**
 * Asks the CDS which publications of a library a user may see.
 */
public class CDSValidApplicationPublicationsService {

	public CDSValidApplicationPublicationsResult retrieveValidApplicationPublications(LibraryLoadInfo libraryLoadInfo, String username, String password) throws Exception {
		throw new UnsupportedOperationException("#5");
	}
}
