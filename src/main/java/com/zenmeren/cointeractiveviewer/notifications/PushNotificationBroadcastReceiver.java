/*
 * Turns a push into an intent carrying the push fields as extras and tries to deliver it as a
 * local broadcast to the screen in front. When there is no current activity, or no receiver takes
 * the broadcast, it posts a system notification instead. That notification opens the start
 * activity with the same extras.
 */
package com.zenmeren.cointeractiveviewer.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParsePushBroadcastReceiver;
import com.zenmeren.cointeractiveviewer.COInteractiveConstants;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.commons.utils.LogUtils;

import org.json.JSONObject;

/**
 * Receives the pushes: with a screen of the app in front that shows pushes, that screen shows it;
 * otherwise a notification opens the app's start screen with it.
 */
public class PushNotificationBroadcastReceiver extends ParsePushBroadcastReceiver {

	@Override
	protected void onPushReceive(Context context, Intent intent) {
		COInteractiveViewerApplication application = COInteractiveViewerApplication.getInstance();
		// The action name comes from the application, so only receivers registered for that name
		// get the broadcast.
		Intent notificationIntent = new Intent(application.getNewNotificationIntentName());
		try {
			// Any failure reading the push data is logged and the push is dropped.
			JSONObject data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
			for (int i = 0; i < NotificationHelper.PUSH_KEYS.length; i++) {
				// A key missing from the data gives a null extra, since optString falls back to
				// null.
				notificationIntent.putExtra(NotificationHelper.EXTRAS[i], data.optString(NotificationHelper.PUSH_KEYS[i], null));
			}
		} catch (Exception e) {
			LogUtils.e(e);
			return;
		}
		// sendBroadcast is false when no screen in front takes the push: it then gives the notification.
		if (application.getCurrentActivity() == null || !LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent)) {
			// The time in milliseconds, cut to int, is both the request code and the notification
			// id, so pushes in different milliseconds get separate notifications and pending
			// intents.
			int id = (int) System.currentTimeMillis();
			notificationIntent.setClass(context, application.getStartActivityClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String title = notificationIntent.getStringExtra(COInteractiveConstants.EXTRA_NOTIFICATION_TITLE);
			// When the push has no title, the app's label is used.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
					.setContentText(notificationIntent.getStringExtra(COInteractiveConstants.EXTRA_NOTIFICATION_MESSAGE))
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		}
	}
}
