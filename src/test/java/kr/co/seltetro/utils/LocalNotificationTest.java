/*
 * Tests local notifications from scheduling through to display. JNIGateway.sendNotification sets
 * an alarm whose PendingIntent targets LocalNotificationReceiver and saves the entry to noti.dat.
 * Firing that intent makes the receiver post the notification, and cancelling removes both the
 * alarm and the saved entry. A boot broadcast sets the saved alarms again. Robolectric's shadow
 * managers expose the scheduled alarms and shown notifications, and savedCodes reads the file to
 * show what is kept.
 */
package kr.co.seltetro.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.linecorp.LGGRTW.R;
import com.linecorp.LGMARBLE.AppTest;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Context context;
    private ShadowAlarmManager alarms;

    @Before
    public void launch() throws Exception {
        // The manager is a static singleton, so this reset keeps an earlier test's list from
        // leaking into this one.
        AppTest.reset(LocalNotificationManager.class, "localNotifiManager");
        AppTest.launch();
        context = AppTest.context();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void notificationsAreScheduledKeptAndCancelled() throws Exception {
        long now = System.currentTimeMillis();
        JNIGateway.sendNotification(7, 3600, "Title", "Msg", 1);
        JNIGateway.sendNotification(8, 60, "Other", "Msg", 0);
        // A notification with an empty message is not scheduled, so only codes 7 and 8 get alarms.
        JNIGateway.sendNotification(9, 60, "Empty", "", 0);
        assertEquals(2, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarmFor(7);
        // The delay is given in seconds: 3600 becomes now + 3,600,000 ms, with a 1000 ms margin
        // for elapsed time.
        assertEquals(now + 3600_000, alarm.triggerAtTime, 1000);
        // The saved intent is what the alarm would deliver when it goes off.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(context.getString(R.string.ACTION_MODOOMARBLE_NOTIFICATION), fired.getAction());
        assertEquals(LocalNotificationReceiver.class.getName(), fired.getComponent().getClassName());
        // The file keeps the request codes in the order they were sent.
        assertEquals(List.of(7, 8), savedCodes());

        // Cancelling a single code removes its alarm and its saved entry. Cancelling everything
        // leaves no alarms and a file that still reads as an empty list.
        JNIGateway.cancelNotification(7);
        assertNull(alarmFor(7));
        assertEquals(List.of(8), savedCodes());
        JNIGateway.cancelNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(List.of(), savedCodes());
    }

    @Test
    public void firedAlarmShowsTheNotification() throws Exception {
        JNIGateway.sendNotification(7, 60, "Title", "Msg", 1);
        JNIGateway.sendNotification(8, 60, "", "No title", 1);
        // Firing 7 while mIsActive is false posts 7 with its own title and message and sets the
        // badge count to 1. It also removes 7 from the saved list, leaving 8.
        JNIGateway.mIsActive = false;
        fire(7);
        Notification shown = notifications().getNotification(7);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Msg", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, LocalNotificationManager.getInstance(context).GetBadgeCount());
        assertEquals(List.of(8), savedCodes());

        JNIGateway.mIsActive = true;
        // With mIsActive true and an empty title, 8 is still posted, titled with the app name. The
        // badge count stays at 1 and does not rise to 2.
        fire(8);
        assertEquals(context.getString(R.string.app_name), notifications().getNotification(8).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, LocalNotificationManager.getInstance(context).GetBadgeCount());

        // These are the extras the receiver reads. A title of "@cancel@" makes it post nothing for
        // code 9.
        Intent cancelled = new Intent(context.getString(R.string.ACTION_MODOOMARBLE_NOTIFICATION))
                .putExtra("request_code_value", 9).putExtra("title_value", "@cancel@").putExtra("message_value", "Msg");
        new LocalNotificationReceiver().onReceive(context, cancelled);
        assertNull(notifications().getNotification(9));
    }

    @Test
    public void bootSetsSavedAlarmsAgain() throws Exception {
        JNIGateway.sendNotification(7, 3600, "Later", "Msg", 0);
        // A negative delay gives a due time that has already passed.
        JNIGateway.sendNotification(8, -60, "Missed", "Msg", 0);
        long due = alarmFor(7).triggerAtTime;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            manager.cancel(alarm.operation); // a reboot drops every alarm
        // With the singleton dropped, the boot path has to load the list from noti.dat rather than
        // from memory.
        AppTest.reset(LocalNotificationManager.class, "localNotifiManager");

        long now = System.currentTimeMillis();
        // After boot, 7 keeps its original due time. Code 8's time has already passed, so it is
        // set about 501 ms from now, allowing 200 ms either way.
        new LocalNotificationReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(due, alarmFor(7).triggerAtTime);
        assertEquals(now + 501, alarmFor(8).triggerAtTime, 200);

        // After the next two calls, the file keeps only 7. Codes 8 and 9, whose times were in the
        // past, are gone.
        JNIGateway.sendNotification(9, -60, "Missed too", "Msg", 0);
        LocalNotificationManager.getInstance(context).registerAllNotications(false);
        LocalNotificationManager.getInstance(context).writeNotifyListFile();
        assertEquals(List.of(7), savedCodes());
    }

    /**
     * Returns the first alarm whose PendingIntent carries the given request code, or null if none
     * matches.
     */
    private ScheduledAlarm alarmFor(int code) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == code)
                return alarm;
        return null;
    }

    private void fire(int code) {
        // Hands the alarm's saved intent straight to a new receiver. If no alarm has that code,
        // alarmFor gives null and this line throws NullPointerException.
        new LocalNotificationReceiver().onReceive(context, shadowOf(alarmFor(code).operation).getSavedIntent());
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * noti.dat holds one serialized LocalNotifyModel, and its notify list gives the saved entries.
     * Opening the file throws if it does not exist.
     */
    private List<Integer> savedCodes() throws Exception {
        List<Integer> codes = new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput("noti.dat"))) {
            for (LocalNotifyModel model : ((LocalNotifyModel) in.readObject()).getNotifyList())
                codes.add(model.requestCode);
        }
        return codes;
    }
}
