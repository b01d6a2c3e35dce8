/*
 * Handles two broadcasts: boot completion and the app's own alarm action. On boot it reschedules
 * every saved entry, keeping past-due ones so they fire shortly, and saves the list. On an alarm
 * it shows the notification unless the title or message is missing or marked "@cancel@", then
 * removes that entry and saves the list.
 */
package kr.co.seltetro.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.linecorp.LGGRTW.R;
import com.linecorp.LGMARBLE.LGMARBLE;

public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String GMB_DEFAULT_CHANNEL_ID = "default";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored.
        if(intent == null || intent.getAction() == null)
            return;

        String actionFilter =context.getString(R.string.ACTION_MODOOMARBLE_NOTIFICATION);

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            LocalNotificationManager.getInstance(context).registerAllNotications(true);
            LocalNotificationManager.getInstance(context).writeNotifyListFile();
        } else if (intent.getAction().equals(actionFilter)) {
            // -1 and 0 are the fallbacks when these extras are absent.
            int requestCode = intent.getIntExtra("request_code_value", -1);
            int badge = intent.getIntExtra("badge_value", 0);
            String title = intent.getStringExtra("title_value");
            String message = intent.getStringExtra("message_value");
            // While the app is active the notification is still shown but adds nothing to the
            // badge count.
            if(JNIGateway.mIsActive == true){		//active state
                badge = 0;
            }
            if(title != null && message != null && title.compareTo("@cancel@") != 0)	//skip cancelled or incomplete entries
                generateLocalNotification(context, requestCode, title, message, badge);

            // The entry is removed and the list saved even when nothing was shown.
            LocalNotificationManager.getInstance(context).removeNofityList(requestCode);
            LocalNotificationManager.getInstance(context).writeNotifyListFile();
        }
    }

    /**
     * Posts the notification under notificationID, so a later alarm with the same request code
     * replaces the one on screen; a positive badge raises the stored count by exactly 1. Any
     * exception is printed and the rest is skipped.
     */
    private static void generateLocalNotification(final Context context, final int notificationID, final String title, final String contentMessage, int badge) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = null;
        try{
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 오레오 대응
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelName = context.getString(R.string.pushTitleID);
                // The channel is created on first use and reused afterwards.
                if(notificationManager.getNotificationChannel(GMB_DEFAULT_CHANNEL_ID) == null) {
                    NotificationChannel channel = new NotificationChannel(GMB_DEFAULT_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            }

            String localizedTitle = title;
            // An empty title falls back to the app name.
            if(localizedTitle.equals("")) {
                localizedTitle = context.getString(R.string.app_name);
            }

            Intent launchIntent = new Intent(context, LGMARBLE.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 is shared by every notification, so all reuse one PendingIntent that
            // opens LGMARBLE without stacking a second copy on top.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, GMB_DEFAULT_CHANNEL_ID)
                    .setContentTitle(localizedTitle)
                    .setContentText(contentMessage)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(when);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(0x008000);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
                builder.setSmallIcon(R.drawable.push_icon);
            } else {
                builder.setSmallIcon(R.drawable.icon);
            }

            notificationManager.notify(notificationID, builder.build());

            if(badge > 0){
                LocalNotificationManager.getInstance(context).AddBadgeCount(1);
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
