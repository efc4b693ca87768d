/*
 * Receives the outcome of resolving a shared library: its ids and URLs, an error, or a cancelled
 * login.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

public interface ICDSResolveApplicationListener {

	void applicationResolvedWithError(String errorMessage);

	void applicationResolvedCancelledLogin();

	void applicationResolved(String applicationId, String applicationManagerUrl, String cdsConfigUrl);
}
