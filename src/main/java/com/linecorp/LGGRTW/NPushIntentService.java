/*
 * Receives push service callbacks and turns each incoming message into a system notification. The
 * registration, unregistration and error callbacks only write to the log, while onMessage hands
 * the delivering Intent and payload to setNotification, which is static and can also be called
 * directly. setNotification reads a trackId from the extras or from a nested gcm_bundle, builds a
 * view link that carries it, and posts a notification. Its id comes from a shared counter, so
 * successive messages are posted under different ids.
 */
package com.linecorp.LGGRTW;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.nhn.npush.BaseIntentService;

import java.util.concurrent.atomic.AtomicInteger;

public class NPushIntentService extends BaseIntentService {
	
    /**
     * Shared by all calls; incrementAndGet starts from 1, so the first notification gets id 2, the
     * next 3, and so on.
     */
    static AtomicInteger atomicInteger = new AtomicInteger(1);
	@Override
	public void onRegistered(Context context, String registrationId, int pushType) {
		Log.i("NPushIntentService", "onRegistered(): registrationId : " + registrationId + ", pushType:" + pushType);
		
	}

	@Override
	protected void onError(Context context, String errorId, int pushType) {
		Log.i("NPushIntentService", "onError() errorId: " + errorId + ", message: " + errorId);
		
	}

	@Override
	protected void onMessage(Context context, Intent intent, String payload, int pushType) {
		if (intent != null) {
			Log.i("NPushIntentService", "onMessage() payload: " + payload);
			Log.i("NPushIntentService", "onMessage() getExtras: " + intent.getExtras().toString());
			setNotification(context, intent, payload);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId, int pushType) {
		Log.i("NPushIntentService", "onUnregistered(): registrationId : " + registrationId);
		
	}
	
	public static void setNotification(Context pContext, Intent pIntent, String pMsg) {
		try {
			String trackId = "";
			// trackId stays empty when there are no extras; a top-level trackId wins, otherwise
			// the one inside gcm_bundle is used, and if neither exists it ends up null.
			if (pIntent != null && pIntent.getExtras() != null && pIntent.getExtras().toString().length() > 0) {
				trackId = pIntent.getExtras().getString("trackId");
				if (trackId == null) {
					Bundle gcmBundle = pIntent.getExtras().getBundle("gcm_bundle");
					if (gcmBundle != null) {
						trackId = gcmBundle.getString("trackId");
					}
				}
			}

			String appId = "LGGRTW";
			String linkUrl = appId + "://?trtype=push" + "&trid=";
			Intent linkIntent = new Intent(Intent.ACTION_VIEW);
			linkIntent.setData(Uri.parse(linkUrl + trackId));
			// PendingIntents compare their Intent data, so notifications with the same trackId
			// share one, and FLAG_UPDATE_CURRENT refreshes it instead of creating another.
			PendingIntent contentIntent = PendingIntent.getActivity(pContext, 0, linkIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager mNM = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(pContext);
			if (builder != null) {
				long when = System.currentTimeMillis();

				String titleMsg = pContext.getString(com.linecorp.momaResource.R.string.app_name);
				builder.setContentTitle(titleMsg);
				builder.setContentText(pMsg);

				builder.setSmallIcon(com.linecorp.momaResource.R.drawable.icon);
				// Alert once with auto-cancel: tapping opens the link and dismisses the
				// notification.
				builder.setOnlyAlertOnce(true);
				builder.setAutoCancel(true);

				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				builder.setContentIntent(contentIntent);
				builder.setWhen(when);
				builder.setDefaults(Notification.DEFAULT_VIBRATE);

				int id = atomicInteger.incrementAndGet();
				mNM.notify(id, builder.build());
			}
		} catch (Exception e) {
			Log.d("NPushIntentService", "error" + e.getMessage());
		}
	}

}
