package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

/**
 * The availability service's answer: a status with its message, the code of the library version
 * allowed while updates are blocked, and the number of publications allowed.
 */
public class COICheckAvailabilityResult {

	private final boolean success;
	private final COICheckAvailabilityResultStatusType status;
	private final Integer limitPublications;
	private final String code;
	private final String errorMessage;

	public COICheckAvailabilityResult(boolean success, COICheckAvailabilityResultStatusType status, Integer limitPublications, String code, String errorMessage) {
		this.success = success;
		this.status = status;
		this.limitPublications = limitPublications;
		this.code = code;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccess() {
		return success;
	}

	public COICheckAvailabilityResultStatusType getStatus() {
		return status;
	}

	public Integer getLimitPublications() {
		return limitPublications;
	}

	public String getCode() {
		return code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
