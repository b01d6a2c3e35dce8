/*
 * Bridges Google Play Games screen recording to native game code. A lazily created singleton
 * registers itself for activity results. StartRecord moves to the UI thread, checks the capture
 * state and, if the overlay is not visible, registers an overlay state listener and launches the
 * overlay intent with REQUEST_CODE_VIDEO_OVERLAY. Overlay state changes and the overlay's activity
 * result both reach native code as state codes through InvokeNativeFunction, and the static
 * gIsRecording flag tracks recording across these callbacks. With no signed-in account, getting
 * the client starts a sign-in whose callback retries StartRecord.
 */
package gpgs.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.VideosClient;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.linecorp.LGMARBLE.GoogleSignIn;
import com.linecorp.LGMARBLE.LGMARBLE;

import kr.co.seltetro.utils.JNIGateway;

public class N2ScreenRecorder implements PreferenceManager.OnActivityResultListener {
    /**
     * Created on the first GetInstance call; the constructor also registers the instance with
     * LGMARBLE as an activity-result listener.
     */
    static private N2ScreenRecorder gInstance;

    /**
     * Passed to startActivityForResult for the overlay intent and matched again in
     * onActivityResult.
     */
    static public final int REQUEST_CODE_VIDEO_OVERLAY = 720002;

    static public final int RESULT_CODE_CANCEL = 0;

    /**
     * These share values with the overlay codes below, so native code gets 7510001 for record
     * start, overlay start and overlay show alike, and 7510002 for stop, dismiss and cancel.
     */
    static public final int STATE_SCREEN_RECORD_START = 7510001; //same code with Overlay Show
    static public final int STATE_SCREEN_RECORD_STOP = 7510002; // same code with Overlay Dismiss or Cancel

    static public final int STATE_OVERLAY_START = 7510001;
    static public final int STATE_OVERLAY_STOP = 7510002;

    static public final int STATE_OVERLAY_SHOW = 7510001;
    static public final int STATE_OVERLAY_DISMISS = 7510002;
    static public final int STATE_OVERLAY_CANCEL = 7510002;

    static public final int STATE_SCREEN_RECORD_UPDATE = 7520001;

    /**
     * Set true only in onActivityResult after the overlay returns RESULT_OK, and cleared when the
     * overlay reports capture stopped or dismissed; the started and shown states leave it
     * unchanged.
     */
    static public boolean gIsRecording = false;

    static public void InvokeNativeFunction(int state) {
        InvokeNativeFunction(JNIGateway.GetMainInstance(), state);
    }

    /**
     * The activity is only null-checked; the state reaches native code when the Runnable handed to
     * the main JNIGateway instance's GLViewThread runs.
     */
    static public void InvokeNativeFunction(Activity activity, int state) {
        if (activity == null)
            return;

        JNIGateway.GetMainInstance().GLViewThread(new Runnable() {
            public void run() {
                onScreenRecordStateChangedJNI(state);
            }
        });
    }

    static public native void onScreenRecordStateChangedJNI(int state);

    static public N2ScreenRecorder GetInstance() {
        if (gInstance == null)
            gInstance = new N2ScreenRecorder();
        return gInstance;
    }

    public N2ScreenRecorder() {
        LGMARBLE.addOnActivityResultListener(this);
    }

    static public VideosClient GetVideosClient() {
        return GetVideosClient(JNIGateway.getJavaActivity());
    }

    // return null if not connected
    static public VideosClient GetVideosClient(Activity activity) {
        if (activity == null)
            return null;
        // The account comes from the LGMARBLE GoogleSignIn wrapper, a different source from the
        // Google sign-in class that IsGooglePlayConnected checks.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getGoogleSignInAccount();
        if (googleSignInAccount != null) {
            return Games.getVideosClient(activity, googleSignInAccount);
        } else {
            // Sign-in starts and null is returned at once; its callback calls StartRecord with an
            // empty message, so the overlay is tried again after sign-in and no toast appears if
            // it is already visible.
            GoogleSignIn.signIn(new GoogleSignIn.RecorderCallback() {
                @Override
                public void callbackMethod() {
                    StartRecord("");
                }
            });
        }
        return null;
    }

    public interface N2AsyncCaptureAvailable {
        boolean OnCaptureAvailableState(int state);
    }

    // return true if Game Play Service Connected
    static public boolean IsCaptureAvailable(int state, final N2AsyncCaptureAvailable callback) {
        final N2ScreenRecorder r = N2ScreenRecorder.GetInstance();
        return r.IsCaptureAvailable(JNIGateway.getJavaActivity(), state, callback);
    }

    /**
     * The result only says whether a VideosClient could be got from JNIGateway's Java activity;
     * the capture query runs asynchronously, and the activity argument only scopes its completion
     * listener.
     */
    public boolean IsCaptureAvailable(Activity activity, int state, final N2AsyncCaptureAvailable callback) {
        VideosClient client = GetVideosClient();
        if (client != null) {
            client.isCaptureAvailable(state)
                    .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                        }
                    });
            return true;
        }
        return false;
    }

    static public void OpenVideoOverlay(final String alreadyRecordingMessage) {
        VideosClient client = GetVideosClient();
        if (client != null) {
            // The capture state is read first so the overlay opens only when it is not already
            // showing; a failed task does nothing.
            client.getCaptureState().addOnCompleteListener(new OnCompleteListener<CaptureState>() {
                @Override
                public void onComplete(@NonNull Task<CaptureState> task) {
                    if (!task.isSuccessful())
                        return;
                    if (!task.getResult().isOverlayVisible()) {
                        final N2ScreenRecorder r = N2ScreenRecorder.GetInstance();
                        r.OpenVideoOverlay(JNIGateway.getJavaActivity());
                    }
                    else {
                        // A message of two characters or fewer, such as the empty one passed after
                        // sign-in, shows no toast; a three-character message is shown.
                        if( alreadyRecordingMessage.length() > 2 )
                            Toast.makeText(JNIGateway.getJavaActivity(), alreadyRecordingMessage,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Each call registers a new overlay state listener, then asks for the overlay intent and
     * starts it for a result on the given activity; any exception during this setup is caught and
     * ignored.
     */
    public void OpenVideoOverlay(final Activity activity) {
        if (activity == null)
            return;
        try {
            VideosClient client = GetVideosClient(activity);
            if (client != null) {
                client.registerOnCaptureOverlayStateChangedListener(new VideosClient.OnCaptureOverlayStateListener() {
                    @Override
                    public void onCaptureOverlayStateChanged(int i) {
                        // Started and shown both send the record-start code; stopped and dismissed
                        // both clear gIsRecording and send the stop code; other states are
                        // ignored.
                        switch (i) {
                            case VideosClient.CAPTURE_OVERLAY_STATE_CAPTURE_STARTED:
                                Log.e("##N2ScreenRecorder##", "onCaptureOverlayStateChanged: CAPTURE_OVERLAY_STATE_CAPTURE_STARTED");
                                InvokeNativeFunction(STATE_SCREEN_RECORD_START);
                                break;
                            case VideosClient.CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED:
                                Log.e("##N2ScreenRecorder##", "onCaptureOverlayStateChanged: CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED");
                                gIsRecording = false;
                                InvokeNativeFunction(STATE_SCREEN_RECORD_STOP);
                                break;
                            case VideosClient.CAPTURE_OVERLAY_STATE_DISMISSED:
                                Log.e("##N2ScreenRecorder##", "onCaptureOverlayStateChanged: CAPTURE_OVERLAY_STATE_DISMISSED");
                                gIsRecording = false;
                                InvokeNativeFunction(STATE_SCREEN_RECORD_STOP);
                                break;
                            case VideosClient.CAPTURE_OVERLAY_STATE_SHOWN:
                                Log.e("##N2ScreenRecorder##", "onCaptureOverlayStateChanged: CAPTURE_OVERLAY_STATE_SHOWN");
                                InvokeNativeFunction(STATE_SCREEN_RECORD_START);
                                break;
                        }
                    }
                });
                Task<Intent> captureOverlayIntent = client.getCaptureOverlayIntent();
                if (captureOverlayIntent != null) {
                    captureOverlayIntent.addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, REQUEST_CODE_VIDEO_OVERLAY);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    static public boolean IsGooglePlayConnected() {
        N2ScreenRecorder r = N2ScreenRecorder.GetInstance();
        return r.IsGooglePlayConnected(JNIGateway.getJavaActivity());
    }

    protected boolean IsGooglePlayConnected(Activity activity) {
        return com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext())
                != null;
    }

    protected static boolean IsOSAPIGreaterThanOrEqualToLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Takes the installed Play Games app's versionName, keeps the text before the first
     * whitespace, splits it on dots and compares the third number with 8706. For example,
     * 5.10.8706 (abc) gives tokens 5, 10 and 8706 and returns true, 5.10.8705 returns false, and a
     * two-part 5.10 returns false, as does a missing app.
     */
    private static boolean playGamesVersion() {
        try {
            PackageInfo packageInfo = JNIGateway.GetMainInstance().getPackageManager().getPackageInfo("com.google.android.play.games", 0);
            String[] versionWithHash = packageInfo.versionName.split("\\s");
            if (versionWithHash.length < 1) {
                return false;
            }
            String[] versionTokens = versionWithHash[0].split("\\.");
            if (versionTokens.length < 3) {
                return false;
            }
            int minorVersion = Integer.parseInt(versionTokens[2]);
            return minorVersion >= 8706;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Supported only on Lollipop or later and with a Play Games build that passes
     * playGamesVersion.
     */
    static public boolean IsSupportRecordFunction() {
        if (IsOSAPIGreaterThanOrEqualToLollipop() == false)
            return false;
        if (playGamesVersion() == false)
            return false;
        return true;
    }

    static public boolean IsRecording() {
        return gIsRecording;
    }

    /**
     * Runs OpenVideoOverlay on the main instance's UI thread, where the Toast and activity launch
     * it can trigger take place.
     */
    static public void StartRecord(final String alreadyRecordingMessage ) {
        JNIGateway.GetMainInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OpenVideoOverlay(alreadyRecordingMessage);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for the overlay request code whatever the result code and false for any
        // other request code; only RESULT_OK sends the start code and sets gIsRecording.
        switch (requestCode) {
            case REQUEST_CODE_VIDEO_OVERLAY:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("##N2ScreenRecord##", "onActivityResult :Start" + resultCode);
                    InvokeNativeFunction(STATE_OVERLAY_START);
                    gIsRecording = true;
                }
                return true;

        }
        return false;
    }

}
