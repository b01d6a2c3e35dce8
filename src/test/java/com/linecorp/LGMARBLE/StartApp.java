package com.linecorp.LGMARBLE;

import android.view.ViewGroup;

import kr.co.seltetro.utils.JNIGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * README's start command (left out of the test run): starts the game through the manifest's
 * launcher entry, with the deep link given as -Dlink=..., and prints what it did. Lines that begin
 * with [engine] are the native engine stand-in's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        String link = System.getProperty("link");
        System.out.println("Starting " + (link == null ? "from the launcher" : "with " + link));
        LGMARBLE game = AppTest.launch(AppTest.launcherIntent(link)).get();
        AppTest.engine(() -> { });
        ViewGroup content = game.findViewById(android.R.id.content);
        System.out.println(game.getComponentName().getClassName()
                + " resumed: " + ReflectionHelpers.callInstanceMethod(game, "isResumed")
                + ", views in its window: " + content.getChildCount()
                + ", engine view attached: " + game.getGLSurfaceView().isAttachedToWindow());
        System.out.println("Run parameters: " + JNIGateway.GetRunParam());
    }
}
