package com.linecorp.LGMARBLE;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as Android does, and reads what the native engine stand-in prints.
 */
public class AppTest {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent that the manifest's launcher entry gives, with an optional deep link. */
    public static Intent launcherIntent(String link) {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        if (link != null)
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        return intent;
    }

    public static ActivityController<LGMARBLE> launch(Intent intent) {
        return Robolectric.buildActivity(LGMARBLE.class, intent).setup();
    }

    public static LGMARBLE launch() {
        return launch(launcherIntent(null)).get();
    }

    /** Runs r and gives what the engine stand-in printed meanwhile. */
    public static String engine(Runnable r) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            r.run();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        out.print(printed);
        return printed.toString();
    }

    /** Drops a singleton that keeps the first context it was given, so the next test makes it anew. */
    public static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
