/*
 * Stand-in for Play Games video capture. This host has no screen capture: capture is not
 * available, the overlay is not showing, and the overlay's intent names the Play Games app's
 * capture screen. No capture ever changes state, so the state listener is never called.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class VideosClient {
    public static final int CAPTURE_OVERLAY_STATE_SHOWN = 1;
    public static final int CAPTURE_OVERLAY_STATE_CAPTURE_STARTED = 2;
    public static final int CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED = 3;
    public static final int CAPTURE_OVERLAY_STATE_DISMISSED = 4;

    public interface OnCaptureOverlayStateListener {
        void onCaptureOverlayStateChanged(int overlayState);
    }

    public Task<Boolean> isCaptureAvailable(int captureMode) {
        return Tasks.forResult(false);
    }

    public Task<CaptureState> getCaptureState() {
        return Tasks.forResult(new CaptureState(false));
    }

    public Task<Void> registerOnCaptureOverlayStateChangedListener(OnCaptureOverlayStateListener listener) {
        return Tasks.forResult(null);
    }

    public Task<Intent> getCaptureOverlayIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_CAPTURE_OVERLAY")
                .setPackage("com.google.android.play.games"));
    }
}
