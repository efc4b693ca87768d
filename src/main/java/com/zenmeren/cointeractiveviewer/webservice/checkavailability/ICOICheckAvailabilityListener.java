/*
 * Callbacks for each availability outcome: updates blocked, fully blocked, or usable with a
 * publication limit.
 */
package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

public interface ICOICheckAvailabilityListener {

	void applicationUpdatesBlocked(String message);

	void applicationCompletelyBlocked(String message);

	void applicationAvailableWithLimitPublications(Integer limitPublications);
}
