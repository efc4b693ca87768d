/*
 * Receives a CDS library-info request's outcome: the parsed document, an error message, or a
 * cancelled login.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import org.w3c.dom.Document;

public interface ICDSRetrieveLibraryInfoListener {

	void libraryInfoCancelledLogin();

	void libraryInfoErrorRetrieving(String errorMessage);

	void libraryInfoRetrieved(Document libraryInfo);
}
