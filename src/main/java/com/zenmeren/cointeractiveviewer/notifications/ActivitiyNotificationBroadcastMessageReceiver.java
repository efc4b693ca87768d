package com.zenmeren.cointeractiveviewer.notifications;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Shows on its activity the push notifications that arrive while it is in front.
 */
public class ActivitiyNotificationBroadcastMessageReceiver extends BroadcastReceiver {

	private final Activity activity;

	private final Handler handler;

	public ActivitiyNotificationBroadcastMessageReceiver(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		throw new UnsupportedOperationException("#11");
	}
}
