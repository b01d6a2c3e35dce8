/*
 * Robolectric tests of how launch data reaches the game. Deep-link query parameters become a JSON
 * run-parameter string, a QA server address goes to the engine only in host:port form, and a
 * DataCopy request returns save data only to a caller signed like this app. GetRunParam hands the
 * parameters out once and then resets them, so each check reads what the latest intent set.
 */
package com.linecorp.LGMARBLE;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import kr.co.seltetro.utils.JNIGateway;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunParameterTest {
    @Test
    public void deepLinksGiveRunParametersOnce() throws Exception {
        ActivityController<LGMARBLE> game = AppTest.launch(AppTest.launcherIntent(
                "LGGRTW://?InviteTime=100&Group=3&Channel=4&RoomSeq=5&Room=7&DataCenter=2&MapNo=9"));
        JSONObject p = new JSONObject(JNIGateway.GetRunParam());
        assertEquals(100, p.getLong("InviteTime"));
        assertEquals(3, p.getInt("Group"));
        assertEquals(4, p.getInt("Channel"));
        assertEquals(5, p.getLong("RoomSeq"));
        // The link's Room key comes back under the name RoomNum.
        assertEquals(7, p.getInt("RoomNum"));
        assertEquals(2, p.getInt("DataCenter"));
        assertEquals(9, p.getInt("MapNo"));
        // A second read returns the defaults: zeros and an empty invite code.
        JSONObject again = new JSONObject(JNIGateway.GetRunParam());
        assertEquals(0, again.getInt("Group"));
        assertEquals(0, again.getLong("InviteTime"));
        assertEquals("", again.getString("InviteCode"));

        // newIntent delivers a link to the running activity. InviteFriendData is split at the
        // slash, so 11/22 gives friend 11 and time 22.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("LGGRTW://?InviteFriendData=11/22")));
        p = new JSONObject(JNIGateway.GetRunParam());
        assertEquals(11, p.getLong("InviteFriend"));
        assertEquals(22, p.getLong("InviteTime"));

        // InviteCodeData splits into code, time and map: AB12/33/4 gives code AB12, time 33, map
        // 4.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("LGGRTW://?InviteCodeData=AB12/33/4")));
        p = new JSONObject(JNIGateway.GetRunParam());
        assertEquals("AB12", p.getString("InviteCode"));
        assertEquals(33, p.getLong("InviteTime"));
        assertEquals(4, p.getInt("MapNo"));

        // A non-numeric Group discards the whole link, so even the valid InviteTime reads 0.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("LGGRTW://?InviteTime=100&Group=x")));
        assertEquals(0, new JSONObject(JNIGateway.GetRunParam()).getLong("InviteTime"));
    }

    @Test
    public void qaServerReachesTheEngineOnlyAsHostAndPort() {
        String printed = AppTest.engine(() -> AppTest.launch(AppTest.launcherIntent("LGGRTW://?QAIP=localhost:9000")));
        assertTrue(printed.contains("nativeInsertRunOption(connectsvr, localhost:9000)"));
        // Without a port, or with two colons, no run option reaches the engine.
        printed = AppTest.engine(() -> AppTest.launch(AppTest.launcherIntent("LGGRTW://?QAIP=localhost")));
        printed += AppTest.engine(() -> AppTest.launch(AppTest.launcherIntent("LGGRTW://?QAIP=a:1:2")));
        assertFalse(printed.contains("nativeInsertRunOption"));
    }

    @Test
    public void dataCopyReturnsTheEnginesSaveDataOnlyToAppsOfTheSameKey() {
        PackageManager pm = AppTest.context().getPackageManager();
        // This app gets signature 0a0b, so the samekey caller matches it and the otherkey caller
        // does not.
        shadowOf(pm).getInternalMutablePackageInfo(AppTest.context().getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
        installSigned(pm, "com.example.samekey", "0a0b");
        installSigned(pm, "com.example.otherkey", "0c0d");

        LGMARBLE game = dataCopyFrom("com.example.samekey");
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        // On a match the activity returns RESULT_OK, puts the save data for the requested key in
        // the Data extra and finishes. On a mismatch it sets no result and keeps running.
        assertEquals(LGMARBLE.getSaveData("slot1"), shadowOf(game).getResultIntent().getStringExtra("Data"));
        assertTrue(game.isFinishing());

        game = dataCopyFrom("com.example.otherkey");
        assertNull(shadowOf(game).getResultIntent());
        assertFalse(game.isFinishing());
    }

    private static LGMARBLE dataCopyFrom(String caller) {
        Intent intent = AppTest.launcherIntent(null).putExtra("Separator", "DataCopy").putExtra("key", "slot1");
        ActivityController<LGMARBLE> game = Robolectric.buildActivity(LGMARBLE.class, intent);
        // The calling package is set before setup because the DataCopy check has already run once
        // setup returns.
        shadowOf(game.get()).setCallingPackage(caller);
        return game.setup().get();
    }

    private static void installSigned(PackageManager pm, String name, String signature) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.signatures = new Signature[] { new Signature(signature) };
        shadowOf(pm).installPackage(app);
    }
}
