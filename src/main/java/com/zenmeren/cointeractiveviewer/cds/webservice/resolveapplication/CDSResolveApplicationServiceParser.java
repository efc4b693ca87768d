/*
 * A SAX handler that turns the resolver's result element into a CDSResolveApplicationResult.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the resolver's reply: <result applicationId="…" applicationManagerUrl="…" cdsConfigUrl="…"/>
 * on success, <result message="…"/> otherwise.
 */
public class CDSResolveApplicationServiceParser extends DefaultHandler {

	private CDSResolveApplicationResult resolveApplicationResult;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Checks both names, since localName is empty when the parser is not namespace-aware.
		if ("result".equals(localName) || "result".equals(qName)) {
			String applicationId = attributes.getValue("applicationId");
			// Success is decided only by the presence of applicationId; the other two URLs may be
			// null.
			if (applicationId != null) {
				resolveApplicationResult = CDSResolveApplicationResult.createSuccessResult(applicationId, attributes.getValue("applicationManagerUrl"), attributes.getValue("cdsConfigUrl"));
			} else {
				resolveApplicationResult = CDSResolveApplicationResult.createErrorResultWithMessage(attributes.getValue("message"));
			}
		}
	}

	/**
	 * Null when no result element was seen; with several, the last one wins.
	 */
	public CDSResolveApplicationResult getResolveApplicationResult() {
		return resolveApplicationResult;
	}
}
