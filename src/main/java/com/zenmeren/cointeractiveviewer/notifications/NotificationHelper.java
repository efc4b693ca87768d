/*
 * Pairs push data keys with intent extra names by index, so PUSH_KEYS[i] is copied into EXTRAS[i],
 * and copies those extras from one intent to another.
 */
package com.zenmeren.cointeractiveviewer.notifications;

import android.content.Intent;

import com.zenmeren.cointeractiveviewer.COInteractiveConstants;

/**
 * The extras that carry a notification from screen to screen, and the push keys they are read from.
 */
public class NotificationHelper {

	/**
	 * Same length and order as EXTRAS; the push receiver walks both with one index.
	 */
	static final String[] PUSH_KEYS = {COInteractiveConstants.NOTIFICACIONES_MESSAGE, COInteractiveConstants.NOTIFICACIONES_TYPE,
			COInteractiveConstants.NOTIFICACIONES_URL, COInteractiveConstants.NOTIFICACIONES_TITLE, COInteractiveConstants.NOTIFICACIONES_ID};

	static final String[] EXTRAS = {COInteractiveConstants.EXTRA_NOTIFICATION_MESSAGE, COInteractiveConstants.EXTRA_NOTIFICATION_TYPE,
			COInteractiveConstants.EXTRA_NOTIFICATION_URL, COInteractiveConstants.EXTRA_NOTIFICATION_TITLE, COInteractiveConstants.EXTRA_NOTIFICATION_ISSUE_ID};

	public static void copyNotificationExtras(Intent from, Intent to) {
		// Only extras present on from are copied, each read as a string.
		for (String extra : EXTRAS) {
			if (from.hasExtra(extra)) {
				to.putExtra(extra, from.getStringExtra(extra));
			}
		}
	}
}
