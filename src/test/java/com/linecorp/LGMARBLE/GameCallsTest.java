/*
 * Robolectric tests of the static calls the native engine makes into Java, each starting from a
 * freshly launched game activity. Results show up as started intents, log entries, view state,
 * killed processes, or text printed to standard output, which AppTest.engine captures after it
 * drains the main looper. Static fields on the activity and the gateway carry values from one step
 * to later calls.
 */
package com.linecorp.LGMARBLE;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.EditText;

import com.linecorp.LGGRTW.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.seltetro.utils.JNIGateway;
import kr.co.seltetro.utils.LocalizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    @Test
    public void urlLinkOpensTheLink() {
        LGMARBLE game = AppTest.launch();
        JNIGateway.UrlLink("https://example.com/event");
        // The empty block still idles the main looper, so any work that UrlLink posted has run
        // before the started activity is read.
        AppTest.engine(() -> { });
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/event"), started.getData());
    }

    @Test
    public void shareMessageOffersTextAndImage() {
        LGMARBLE game = AppTest.launch();
        JNIGateway.ShareMessage("Share", "Come play", "https://example.com", "");
        // The started activity is a chooser, and the actual send intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Text and link are joined with a single space; with no image the type is text/plain.
        assertEquals("Come play https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());

        JNIGateway.ShareMessage("Share", "", "", "/sdcard/shot.png");
        send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
        assertNull(send.getStringExtra(Intent.EXTRA_TEXT));

        JNIGateway.ShareMessage("Share", "", "", "");
        // When text, link and image are all empty, nothing is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        LGMARBLE game = AppTest.launch();
        assertEquals("1.0.0", JNIGateway.getVersionName());
        assertEquals(game.getString(R.string.app_name), LocalizeUtils.getAppName());

        // The expected value comes from the same /proc/meminfo: MemTotal in kB divided by 1024
        // gives whole megabytes, e.g. 2048000 kB gives 2000.
        Matcher total = Pattern.compile("MemTotal:\\s*(\\d+) kB").matcher(new String(Files.readAllBytes(Paths.get("/proc/meminfo"))));
        assertTrue(total.find());
        assertEquals(Long.parseLong(total.group(1)) / 1024, JNIGateway.getMemoryInfo());

        ShadowMediaMetadataRetriever.addMetadata("/sdcard/bgm.ogg", MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        // The shadow retriever reports 2500 ms, so 2500 / 1000 = 2.5 seconds; a path with no
        // metadata gives 0.
        assertEquals(2.5f, JNIGateway.getSoundLength("/sdcard/bgm.ogg"), 0.0001f);
        assertEquals(0f, JNIGateway.getSoundLength("/sdcard/none.ogg"), 0f);

        // The call returns true only while armeabi is the sole 32-bit ABI; once armeabi-v7a is
        // also listed it returns false.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_32_BIT_ABIS", new String[] {"armeabi"});
        assertTrue(JNIGateway.isArmeabiArch());
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_32_BIT_ABIS", new String[] {"armeabi", "armeabi-v7a"});
        assertFalse(JNIGateway.isArmeabiArch());

        JNIGateway.JniLog("GameTag", "hello");
        assertEquals("hello", ShadowLog.getLogsForTag("GameTag").get(0).msg);
    }

    @Test
    public void keyboardAndInputReachTheEngine() {
        LGMARBLE game = AppTest.launch();
        LGMARBLE.softkeyboard_height = 420;
        assertTrue(AppTest.engine(JNIGateway::CalcKeyboardhight).contains("nativeKeyboardHight(420)"));

        EditText editBox = game.getGLSurfaceView().getCocos2dxEditText();
        // A back key in the engine's edit box, handled before the IME sees it, hides the keyboard
        // on the engine side.
        String printed = AppTest.engine(() -> editBox.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(printed.contains("nativeKeyboardHide()"));

        JNIGateway.refreshImeFocus("hello");
        EditText field = game.findViewById(R.id.textField);
        assertEquals("hello", field.getText().toString());
        // The text is placed in textField with the cursor at its end: 5 for the five characters of
        // hello.
        assertEquals(5, field.getSelectionStart());

        assertTrue(AppTest.engine(() -> JNIGateway.setMutiTouchEnable(false)).contains("setMultipleTouchEnabled(false)"));
    }

    @Test
    public void engineMessagesAndLifecycle() {
        ActivityController<LGMARBLE> controller = AppTest.launch(AppTest.launcherIntent(null));
        LGMARBLE game = controller.get();
        // With SEND_MESSAGE_RET, sendMessage passes the static mSendMsgRet to the engine, here 5.
        LGMARBLE.mSendMsgRet = 5;
        assertTrue(AppTest.engine(() -> game.sendMessage(LGMARBLE.SEND_MESSAGE_RET)).contains("nativeSendMessageReturn(5)"));
        assertTrue(AppTest.engine(game::RestartApp).contains("nativeRestartApp()"));

        game.onTrimMemory(10);
        game.onActivityResult(3, Activity.RESULT_OK, null);
        String printed = AppTest.engine(() -> controller.pause().stop());
        assertTrue(printed.contains("nativeOnStop()"));
        // Stopping the activity clears the gateway's active flag.
        assertFalse(JNIGateway.mIsActive);

        StringBuilder calls = new StringBuilder();
        ShadowLog.getLogsForTag("lineSDK").forEach(l -> calls.append(l.msg).append(';'));
        // The expected string fixes the whole order, so each lifecycle step and each of the two
        // direct calls must log exactly once; RESULT_OK appears as -1.
        assertEquals("onCreate debug=false;onStart;startGrowthy;onResume;onTrimMemory 10;onActivityResult 3 -1;onPause;onStop;stopGrowthy;",
                calls.toString());
    }

    @Test
    public void exitAndGuard() {
        LGMARBLE game = AppTest.launch();
        int pid = android.os.Process.myPid();
        // The installed package's name matches the word passed to gameguard below. memoryeditor
        // matches no installed package, so the process survives that call.
        ApplicationInfo cheat = new ApplicationInfo();
        cheat.packageName = "org.example.speedcheat";
        PackageInfo info = new PackageInfo();
        info.packageName = cheat.packageName;
        info.applicationInfo = cheat;
        shadowOf(game.getPackageManager()).installPackage(info);

        game.gameguard("memoryeditor");
        assertFalse(ShadowProcess.wasKilled(pid));
        game.gameguard("speedcheat");
        assertTrue(ShadowProcess.wasKilled(pid));

        // The kill record is cleared so that the next check sees only what ExitApp does.
        ShadowProcess.clearKilledProcesses();
        JNIGateway.ExitApp();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(pid));
    }
}
