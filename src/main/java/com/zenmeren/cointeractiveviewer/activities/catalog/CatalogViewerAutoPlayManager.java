/*
 * Each call to startDelaysForPage cancels whatever was pending and schedules the page's
 * auto-triggered actions. stop pauses them and toggleDelays resumes them. Resuming starts the
 * delays of the last page over from the beginning.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.os.Handler;

import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.BaseCatalogAction;

/**
 * Runs the auto-triggered actions of the shown page after their delays, until it is stopped.
 */
public class CatalogViewerAutoPlayManager {

	private final CatalogViewerActivity activity;
	private final Handler handler = new Handler();
	private CatalogPage catalogPage;
	private boolean stopped;

	public CatalogViewerAutoPlayManager(CatalogViewerActivity activity) {
		this.activity = activity;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void startDelaysForPage(CatalogPage catalogPage) {
		// Cancels the previous page's actions so they cannot fire on this one.
		stopPendingDelays();
		stopped = false;
		this.catalogPage = catalogPage;
		for (final BaseCatalogAction action : catalogPage.getAutoTriggerActions()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.processAction(action, null, null, null);
				}
			}, Math.round(action.getAutoTriggerDelay() * 1000));
		}
	}

	public void stopPendingDelays() {
		// Null removes every callback on this handler, and only this manager posts to it.
		handler.removeCallbacksAndMessages(null);
	}

	public void stop() {
		stopped = true;
		stopPendingDelays();
	}

	public void toggleDelays() {
		if (stopped) {
			startDelaysForPage(catalogPage);
		} else {
			stop();
		}
	}
}
