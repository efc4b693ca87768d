package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

/**
 * Asks the availability service whether a library's app may be used.
 */
public class COICheckAvailabilityService {

	public COICheckAvailabilityResult checkApplication(String libraryId) throws Exception {
		throw new UnsupportedOperationException("#5");
	}
}
