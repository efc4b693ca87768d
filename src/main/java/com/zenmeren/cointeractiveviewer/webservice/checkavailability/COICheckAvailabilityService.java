/*
 * Posts the library id to the configured availability URL and turns the reply's attributes into a
 * result object.
 */
package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;
import com.zenmeren.cointeractiveviewer.utils.NetworkUtils;

import org.w3c.dom.Element;

/**
 * Asks the availability service (CHECK_AVAILABILITY_URL) whether a library's app may be used. It
 * replies <result status="NORMAL|UPDATES_BLOCKED|COMPLETELY_BLOCKED" message="…" code="…"
 * limitPublications="…"/>.
 */
public class COICheckAvailabilityService {

	public COICheckAvailabilityResult checkApplication(String libraryId) throws Exception {
		Element reply = NetworkUtils.postRequest(COInteractiveViewerApplication.getInstance().getCheckAvailabilityUrl(), "libraryId", libraryId);
		if (reply == null) {
			// A reply other than 200 gives an unsuccessful result with every other field null.
			return new COICheckAvailabilityResult(false, null, null, null, null);
		}
		DOMElementWithMemory result = new DOMElementWithMemory(reply);
		// valueOf needs status to match a constant exactly, so an absent or unknown status throws
		// IllegalArgumentException out of checkApplication; an empty code or message becomes null.
		return new COICheckAvailabilityResult(true, COICheckAvailabilityResultStatusType.valueOf(result.getAttributeAsString("status")),
				result.getAttributeAsInteger("limitPublications"), result.getAttributeAsStringNullIfEmpty("code"), result.getAttributeAsStringNullIfEmpty("message"));
	}
}
