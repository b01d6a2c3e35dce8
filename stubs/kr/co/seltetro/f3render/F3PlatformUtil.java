/*
 * Stand-in for the engine fork's platform helper; its native half is the native stand-in
 * (stubs/jni/engine.c).
 */
package kr.co.seltetro.f3render;

import android.app.Activity;
import android.app.Application;

public class F3PlatformUtil {
    public static void initialize(Application application, Activity activity) {
    }

    public static native void nativeSetWritablePathType(int type);
}
