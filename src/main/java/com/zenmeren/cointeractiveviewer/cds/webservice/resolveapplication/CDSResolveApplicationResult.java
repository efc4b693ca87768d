package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

/**
 * What the CDS resolver answered for a share token: the library's id, its manager URL and, for CDS
 * libraries, its CDS config URL; or an error message.
 */
public class CDSResolveApplicationResult {

	private boolean success;
	private String applicationId;
	private String applicationManagerUrl;
	private String cdsConfigUrl;
	private String errorMessage;

	public static CDSResolveApplicationResult createSuccessResult(String applicationId, String applicationManagerUrl, String cdsConfigUrl) {
		CDSResolveApplicationResult result = new CDSResolveApplicationResult();
		result.success = true;
		result.applicationId = applicationId;
		result.applicationManagerUrl = applicationManagerUrl;
		result.cdsConfigUrl = cdsConfigUrl;
		return result;
	}

	public static CDSResolveApplicationResult createErrorResultWithMessage(String errorMessage) {
		CDSResolveApplicationResult result = new CDSResolveApplicationResult();
		result.errorMessage = errorMessage;
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getApplicationManagerUrl() {
		return applicationManagerUrl;
	}

	public String getCdsConfigUrl() {
		return cdsConfigUrl;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
