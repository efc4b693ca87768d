/*
 * Holds either the list of publication ids a user may see or an error message from the CDS.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

import java.util.ArrayList;

/**
 * The ids of the publications a user may see, or an error message.
 */
public class CDSValidApplicationPublicationsResult {

	private ArrayList<String> publicationInfos;
	private String errorMessage;

	public static CDSValidApplicationPublicationsResult createSuccessResult(ArrayList<String> publicationInfos) {
		CDSValidApplicationPublicationsResult result = new CDSValidApplicationPublicationsResult();
		result.publicationInfos = publicationInfos;
		return result;
	}

	public static CDSValidApplicationPublicationsResult createErrorResult(String errorMessage) {
		CDSValidApplicationPublicationsResult result = new CDSValidApplicationPublicationsResult();
		result.errorMessage = errorMessage;
		return result;
	}

	public boolean isSuccess() {
		// Success is decided by the list being non-null, so an empty list is still a success
		// meaning the user may see no publications, while an error result keeps a null list.
		return publicationInfos != null;
	}

	public ArrayList<String> getPublicationInfos() {
		return publicationInfos;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
