/*
 * Robolectric tests of the retry timer's delay series, read back from its log lines, and of the
 * terminal id's format and persistence.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.LGMARBLE.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GrowthyTest {
    @Test
    public void retryDelaysGrowToTheCapAndStopAtTheMaxCount() {
        RetryTimer timer = RetryTimer.defaultTimer();
        for (int i = 0; i < 12; i++)
            timer.setRetryTask(noop());
        // Delays triple from 3 s (3, 9, 27) until they reach the 60 s cap. After ten retries the
        // eleventh call logs the stop, and the twelfth starts again at 3.
        assertEquals(List.of("3", "9", "27", "60", "60", "60", "60", "60", "60", "60", "stop", "3"), retries());
        timer.cancel();

        ShadowLog.clear();
        // A timer made with the plain constructor has no max count, so it never logs a stop.
        RetryTimer endless = new RetryTimer();
        for (int i = 0; i < 12; i++)
            endless.setRetryTask(noop());
        assertFalse(retries().contains("stop"));
        endless.cancel();
    }

    @Test
    public void terminalIdIsKeptAcrossRestarts() throws Exception {
        String id = UUIDManager.get(AppTest.context());
        // The id is GL followed by 32 lowercase hex digits.
        assertTrue(id, id.matches("GL[0-9a-f]{32}"));
        assertEquals(id, UUIDManager.get(AppTest.context()));
        // Clearing the cached id forces get to load it again, and the value must be the same, so
        // it is stored outside that field.
        AppTest.reset(UUIDManager.class, "mUUID");
        assertEquals(id, UUIDManager.get(AppTest.context()));
    }

    private static TimerTask noop() {
        return new TimerTask() {
            public void run() {
            }
        };
    }

    /** The delay of each retry in seconds, "stop" where the max count ended a series. */
    private static List<String> retries() {
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RetryTimer")) {
            if (item.msg.startsWith("Retry at "))
                seen.add(item.msg.replaceAll("\\D", ""));
            else if (item.msg.startsWith("Exceed"))
                seen.add("stop");
        }
        return seen;
    }
}
