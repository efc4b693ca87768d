package com.zenmeren.cointeractiveviewer.notifications;

import android.content.Intent;

public class NotificationHelper {

	public static void copyNotificationExtras(Intent from, Intent to) {
		throw new UnsupportedOperationException("#11");
	}
}
