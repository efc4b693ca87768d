package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

import java.util.ArrayList;

public interface ICDSValidApplicationPublicationsListener {

	void validApplicationPublicationsCancelledLogin();

	/**
	 * The ids of the catalogs the user may see.
	 */
	void validApplicationPublicationsRetrieved(ArrayList<String> publicationIds);

	void validApplicationPublicationsErrorRetrieving(String errorMessage);
}
