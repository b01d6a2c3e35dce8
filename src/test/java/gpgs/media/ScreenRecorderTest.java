/*
 * Drives the Play Games screen-recording path of the game activity under Robolectric. Sign-in is
 * requested through JNIGateway or N2ScreenRecorder, and Robolectric records the started sign-in
 * activity instead of running it. The test then hands a result back, which leads to the capture
 * overlay activity and finally to the recording state. Every test starts signed out with a freshly
 * launched activity. AppTest.engine runs the queued engine work and returns a String of printed
 * output, which the recording test searches for the JNI callback.
 */
package gpgs.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.linecorp.LGMARBLE.AppTest;
import com.linecorp.LGMARBLE.GoogleSignIn;
import com.linecorp.LGMARBLE.LGMARBLE;

import kr.co.seltetro.utils.JNIGateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {
    private ActivityController<LGMARBLE> controller;
    private LGMARBLE game;

    @Before
    public void signedOut() throws Exception {
        // Both sign-in holders are static, so they survive from one test to the next in the same
        // JVM. The stubbed library's silent sign-in hands back its last account, so without
        // clearing both fields an earlier test's account would sign the next test in.
        AppTest.reset(GoogleSignIn.class, "mSignInAccount");
        AppTest.reset(com.google.android.gms.auth.api.signin.GoogleSignIn.class, "lastSignedInAccount");
        // The recording flag is static as well, and an earlier test may have left it true.
        N2ScreenRecorder.gIsRecording = false;
        controller = AppTest.launch(AppTest.launcherIntent(null));
        game = controller.get();
        // Runs the engine work queued by the launch before the test's own steps begin.
        AppTest.engine(() -> { });
    }

    @Test
    public void signInKeepsTheAccountAndStartsRecording() throws Exception {
        assertFalse(N2ScreenRecorder.IsGooglePlayConnected());
        // Requesting a login should start the sign-in activity for a result, using RC_SIGN_IN as
        // the request code.
        JNIGateway.reqGoogleLogin();
        IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.RC_SIGN_IN, signIn.requestCode);
        GoogleSignInAccount account = new GoogleSignInAccount();
        // The account is passed under the "googleSignInAccount" extra, which is the key the
        // stubbed getSignedInAccountFromIntent reads. That call also stores the account as the
        // library's last signed-in account.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        AppTest.engine(() -> { });
        assertSame(account, GoogleSignIn.getGoogleSignInAccount());
        assertTrue(N2ScreenRecorder.IsGooglePlayConnected());
        assertTrue(N2ScreenRecorder.IsCaptureAvailable(0, null));

        // Once sign-in succeeds, the next activity started is the capture overlay. Recording stays
        // off until the overlay's result comes back.
        IntentForResult overlay = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(N2ScreenRecorder.REQUEST_CODE_VIDEO_OVERLAY, overlay.requestCode);
        assertFalse(N2ScreenRecorder.IsRecording());
        // Returning RESULT_OK from the overlay should make the game print
        // onScreenRecordStateChangedJNI(7510001) and mark recording as on.
        String printed = AppTest.engine(() -> shadowOf(game).receiveResult(overlay.intent, Activity.RESULT_OK, null));
        assertTrue(printed.contains("onScreenRecordStateChangedJNI(7510001)"));
        assertTrue(N2ScreenRecorder.IsRecording());

        AppTest.reset(GoogleSignIn.class, "mSignInAccount"); // resuming signs in silently again
        // The library's last account is still set, so the silent sign-in on resume gets back that
        // same object and stores it again in the game.
        controller.pause().resume();
        AppTest.engine(() -> { });
        assertSame(account, GoogleSignIn.getGoogleSignInAccount());
    }

    @Test
    public void cancelledSignInGivesNoAccount() {
        // Starting a recording while signed out first asks for sign-in, so the sign-in activity is
        // the next one started.
        N2ScreenRecorder.StartRecord("");
        AppTest.engine(() -> { });
        IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.RC_SIGN_IN, signIn.requestCode);
        // A cancelled result carries no data, so the stubbed sign-in task fails with CANCELED. The
        // game then keeps no account, starts no overlay and reports capture as unavailable.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        AppTest.engine(() -> { });
        assertNull(GoogleSignIn.getGoogleSignInAccount());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertFalse(N2ScreenRecorder.IsCaptureAvailable(0, null));
    }

    @Test
    public void recordingNeedsPlayGames8706() {
        // Without a Play Games package installed, recording counts as unsupported.
        assertFalse(N2ScreenRecorder.IsSupportRecordFunction());
        // Support begins at version 5.9.8706, and text after that number is allowed. Version
        // 5.9.8705 is one below the limit, and 5.9 has no third part at all.
        assertTrue(supportedWith("5.9.8706 x"));
        assertFalse(supportedWith("5.9.8705"));
        assertFalse(supportedWith("5.9"));
    }

    private boolean supportedWith(String versionName) {
        PackageInfo playGames = new PackageInfo();
        playGames.packageName = "com.google.android.play.games";
        playGames.versionName = versionName;
        // Every call installs the package under the same name, replacing the version set by the
        // previous call.
        shadowOf(game.getPackageManager()).installPackage(playGames);
        return N2ScreenRecorder.IsSupportRecordFunction();
    }
}
