/*
 * Robolectric tests that feed push message intents straight to two push intent services and read
 * the notifications they post through the shadow notification manager. The first service builds a
 * tracked deep link from a trackId, and the second opens the game activity. Notifications build up
 * in one manager during a test, so list order follows delivery order.
 */
package com.linecorp.LGGRTW;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.linecorp.LGMARBLE.AppTest;
import com.linecorp.LGMARBLE.LGMARBLE;
import com.nhn.npush.BaseIntentService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void pushOpensTheTrackedLink() {
        // handleIntent runs the service synchronously, so its notification is posted before the
        // next push is sent.
        Intent push = new Intent(BaseIntentService.ACTION_MESSAGE).putExtra("payload", "Daily bonus").putExtra("trackId", "T1");
        Robolectric.buildIntentService(NPushIntentService.class, push).create().handleIntent();
        Bundle gcm = new Bundle();
        gcm.putString("trackId", "T2");
        // Here the trackId exists only inside the gcm_bundle extra, and the link checked below
        // shows that it is read from there.
        push = new Intent(BaseIntentService.ACTION_MESSAGE).putExtra("payload", "Event").putExtra("gcm_bundle", gcm);
        Robolectric.buildIntentService(NPushIntentService.class, push).create().handleIntent();

        List<Notification> shown = notifications().getAllNotifications();
        assertEquals(2, shown.size());
        Notification first = shown.get(0);
        // The title comes from the app name resource and the payload becomes the text.
        assertEquals(AppTest.context().getString(com.linecorp.momaResource.R.string.app_name), first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Daily bonus", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("LGGRTW://?trtype=push&trid=T1"), shadowOf(first.contentIntent).getSavedIntent().getData());
        assertEquals(Uri.parse("LGGRTW://?trtype=push&trid=T2"), shadowOf(shown.get(1).contentIntent).getSavedIntent().getData());
    }

    @Test
    public void gamePushOpensTheGame() {
        Intent push = new Intent(BaseIntentService.ACTION_MESSAGE).putExtra("payload", "Your turn").putExtra("trackId", "T3");
        Robolectric.buildIntentService(com.linecorp.LGMARBLE.NPushIntentService.class, push).create().handleIntent();

        Notification shown = notifications().getNotification(0);
        assertEquals("Your turn", shown.extras.getString(Notification.EXTRA_TEXT));
        // The tap target is checked by class name: this service opens the game activity, not a
        // link.
        assertEquals(LGMARBLE.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) AppTest.context().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
