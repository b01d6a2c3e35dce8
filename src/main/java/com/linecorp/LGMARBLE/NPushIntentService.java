/*
 * Receives push-service callbacks and turns each incoming message into a status-bar notification.
 * Registration, unregistration and errors are only logged. onMessage copies the payload and the
 * "trackId" extra into a NotiResult and passes it to setNotification, which builds a notification
 * that opens the LGMARBLE activity. setNotification is static, so any caller with a Context can
 * post one without a service instance.
 */
package com.linecorp.LGMARBLE;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.linecorp.LGGRTW.R;
import com.nhn.npush.NPushBaseIntentService;

import java.util.concurrent.atomic.AtomicInteger;

import jp.naver.android.commons.lang.StringUtils;

public class NPushIntentService extends NPushBaseIntentService{
	static AtomicInteger atomicInteger = new AtomicInteger(1);
	/**
	 * Any exception while building or posting the notification is caught and logged at debug
	 * level, so a failure never reaches the caller.
	 */
	public static void setNotification(NotiResult notiResult,Context context)
	{
		long when = System.currentTimeMillis(); // 알림이 발생된 시간

		try {
			NotificationManager m_NotificationManager = (NotificationManager) (context.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
			String mmtitle = context.getString(R.string.app_name);
			Intent notificationIntent = new Intent(context, LGMARBLE.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent that is updated in place. SINGLE_TOP reuses an LGMARBLE instance
			// already on top of the stack instead of stacking another.
			PendingIntent pendingIntent = PendingIntent
					.getActivity(context, 0, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context)
					.setContentTitle(mmtitle)
					.setContentText(notiResult.getPayload())
					.setSmallIcon(R.drawable.icon).setOnlyAlertOnce(true)
					.setAutoCancel(true)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setContentIntent(pendingIntent).setWhen(when);
						// Sound is set explicitly above, so the defaults here cover only
						// vibration.
						mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			

			Notification nf = mBuilder.build();
			// With the fixed id 0, each new message replaces the notification posted before it
			// instead of adding another.
			m_NotificationManager.notify(0, nf);
		} catch (Exception e) {
			Log.d("NPushIntentService", "error"+e.getMessage());
		}
	}
	
	
	@Override
	public void onRegistered(Context context, String registrationId, int pushType) {
		Log.i("NPushIntentService", "onRegistered(): registrationId : "+ registrationId+", pushType:"+pushType);
	}
	@Override
	protected void onError(Context context, String errorId, int pushType) {
		Log.i("NPushIntentService", "onError() errorId: " + errorId + ", message: " + errorId);
	}
	@Override
	protected void onMessage(Context context, Intent intent, String payload, int pushType) {
		Log.i("NPushIntentService", "onMessage() payload: " + payload);
		Log.i("NPushIntentService", "onMessage() getExtras: "+intent.getExtras().toString());
		NotiResult notiResult = new NotiResult();
		// A blank payload is not copied, so NotiResult keeps whatever payload it starts with.
		if (!StringUtils.isBlank(payload)) {
			notiResult.setPayload(payload);
		}
		if(intent.getExtras().toString().length() > 0)
		{
			// getString returns null when the extra is absent, so the trackId can be set to null.
			String retStr = intent.getExtras().getString("trackId");
			notiResult.setTrackId(retStr);
		}
		
		setNotification(notiResult,context);
	}
	@Override
	protected void onUnregistered(Context context, String registrationId, int pushType) {
		Log.i("NPushIntentService", "onUnregistered(): registrationId : "+ registrationId);
	}
}
