/*
 * The states the availability service can give in its status attribute.
 */
package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

public enum COICheckAvailabilityResultStatusType {
	NORMAL, UPDATES_BLOCKED, COMPLETELY_BLOCKED
}
