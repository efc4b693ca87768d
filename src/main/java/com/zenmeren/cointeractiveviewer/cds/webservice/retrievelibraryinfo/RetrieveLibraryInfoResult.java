/*
 * Holds the CDS reply for a library's info: its stream on success, or an error message.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import java.io.InputStream;

/**
 * The CDS reply for a library's info: its stream on success, or an error message.
 */
public class RetrieveLibraryInfoResult {

	private InputStream inputStream;
	private String errorMessage;

	public static RetrieveLibraryInfoResult createSuccessResultWithInputStream(InputStream inputStream) {
		RetrieveLibraryInfoResult result = new RetrieveLibraryInfoResult();
		result.inputStream = inputStream;
		return result;
	}

	public static RetrieveLibraryInfoResult createErrorResultWithMessage(String errorMessage) {
		RetrieveLibraryInfoResult result = new RetrieveLibraryInfoResult();
		result.errorMessage = errorMessage;
		return result;
	}

	public boolean isSuccess() {
		// Success is inferred from the stream, so a result holding a null stream counts as a
		// failure, and an error result always has a null stream.
		return inputStream != null;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
