/*
 * Robolectric tests of a launch through the manifest's launcher intent. The first test checks the
 * window, the views, the notification channel, the badge count and the Facebook SDK setup after
 * start-up; the second counts the start log line over two activity lifetimes.
 */
package com.linecorp.LGMARBLE;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.linecorp.LGGRTW.R;

import kr.co.seltetro.utils.LocalNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherIntentStartsTheGame() throws Exception {
        // The notification manager singleton keeps the first context it was given, so clearing it
        // makes getInstance below bind to this game.
        AppTest.reset(LocalNotificationManager.class, "localNotifiManager");
        LGMARBLE game = AppTest.launch();

        assertTrue(game.getWindow().getDecorView().isAttachedToWindow());
        assertSame(game, LGMARBLE.mModooMarble);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(game.getString(R.string.pushTitleID), nm.getNotificationChannel("default").getName());
        assertTrue(game.getGLSurfaceView().isAttachedToWindow());
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals(3, content.getChildCount()); // engine frame and both web layouts
        assertEquals(0, LocalNotificationManager.getInstance(game).GetBadgeCount());

        assertTrue(FacebookSdk.isInitialized());
        // Debug mode and the app-events logging behavior make the SDK write the event name to the
        // Android log, which is then searched for it.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        LGMARBLE.fbLogger("tutorial_done");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("tutorial_done")));
    }

    @Test
    public void aRelaunchedGameStartsGrowthyOncePerStart() {
        AppTest.launch(AppTest.launcherIntent(null)).pause().stop().destroy();
        AppTest.launch();
        // Each launch passes through onStart once, so two launches give exactly two start entries.
        assertEquals(2, ShadowLog.getLogsForTag("lineSDK").stream().filter(l -> l.msg.equals("startGrowthy")).count());
    }
}
