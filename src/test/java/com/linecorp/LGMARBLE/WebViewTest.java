/*
 * Robolectric tests of the two kinds of web view the engine opens: a popup page given by URL and
 * title, and embedded views placed by position, size and index. Each is opened through JNIGateway
 * and checked in the activity's view tree. A view is closed by the back key, the popup's close
 * button or removeWebView, and the engine calls appear in output captured by AppTest.engine.
 */
package com.linecorp.LGMARBLE;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.linecorp.LGGRTW.R;

import java.util.HashMap;

import kr.co.seltetro.utils.JNIGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void popupPageOpensAndCloses() {
        LGMARBLE game = AppTest.launch();
        JNIGateway.displayWebView("https://example.com/notice", "Notice");
        WebView page = game.findViewById(R.id.webview);
        assertTrue(page.isAttachedToWindow());
        assertEquals("https://example.com/notice", shadowOf(page).getLastLoadedUrl());

        // While a popup is open, a second call is ignored: the same view stays, with the first
        // URL.
        JNIGateway.displayWebView("https://example.com/other", "Other");
        assertSame(page, game.findViewById(R.id.webview));
        assertEquals("https://example.com/notice", shadowOf(page).getLastLoadedUrl());

        // Following a link inside the popup starts an animation on the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/next");
        assertNotNull(page.getAnimation());

        // The parent is kept so that its detachment can be checked after the page is gone.
        ViewGroup popup = (ViewGroup) page.getParent();
        assertTrue(AppTest.engine(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK)).contains("nativeCloseWebViewPopup()"));
        assertNull(game.findViewById(R.id.webview));
        assertFalse(popup.isAttachedToWindow());

        JNIGateway.displayWebView("https://example.com/other", "Other");
        page = game.findViewById(R.id.webview);
        popup = (ViewGroup) page.getParent();
        Button close = null;
        // The close button is found by type among the popup's children; if there are several, the
        // last one is used.
        for (int i = 0; i < popup.getChildCount(); i++)
            if (popup.getChildAt(i) instanceof Button) close = (Button) popup.getChildAt(i);
        Button closeButton = close;
        assertTrue(AppTest.engine(closeButton::performClick).contains("nativeCloseWebViewPopup()"));
        assertNull(game.findViewById(R.id.webview));
        assertFalse(popup.isAttachedToWindow());

        JNIGateway.displayWebView(0, 0, 200, 100, 0);
        assertNotNull("embedded view 0 is not in the window", findWebView(game.findViewById(android.R.id.content)));
    }

    @Test
    public void embeddedWebViewsLoadGoHomeAndGoAway() {
        LGMARBLE game = AppTest.launch();
        // Position and size become the left and top margins and the width and height of the
        // RelativeLayout parameters: 10, 20, 300 and 200.
        JNIGateway.displayWebView(10, 20, 300, 200, 0);
        WebView view = findWebView(game.findViewById(android.R.id.content));
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, place.leftMargin);
        assertEquals(20, place.topMargin);
        assertEquals(300, place.width);
        assertEquals(200, place.height);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Token", "t1");
        // These headers go with later loads until clearHttpParam is called.
        JNIGateway.setHttpParam(headers);
        // A GET joins the URL and query with ?, giving rank?page=2, and reports to the engine that
        // the view is on its home page.
        String printed = AppTest.engine(() -> JNIGateway.updateURL("https://example.com/rank", "page=2", false, 0));
        assertTrue(printed.contains("nativeWebViewPopupHomeCheck(true)"));
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://example.com/rank?page=2", shadow.getLastLoadedUrl());
        assertEquals("t1", shadow.getLastAdditionalHttpHeaders().get("X-Token"));

        JNIGateway.clearHttpParam();
        JNIGateway.updateURL("https://example.com/board", "", false, 0);
        assertNull(shadow.getLastAdditionalHttpHeaders());
        JNIGateway.updateURL("https://example.com/post", "a=1", true, 0);
        assertEquals("https://example.com/board", shadow.getLastLoadedUrl()); // a POST is no GET

        // Following a link away from the home page reports false.
        printed = AppTest.engine(() -> shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/detail"));
        assertTrue(printed.contains("nativeWebViewPopupHomeCheck(false)"));
        // Back on a view that has moved away loads the last requested URL, the posted one, reports
        // home as true and returns false.
        printed = AppTest.engine(() -> assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK)));
        assertEquals("https://example.com/post", shadow.getLastLoadedUrl());
        assertTrue(printed.contains("nativeWebViewPopupHomeCheck(true)"));

        JNIGateway.removeWebView(0);
        assertNull(view.getParent());
        // Once the view is removed, back no longer closes a popup.
        assertFalse(AppTest.engine(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK)).contains("nativeCloseWebViewPopup()"));
        // A second index behaves the same way and is removed by its own index.
        JNIGateway.displayWebView(0, 0, 100, 100, 1);
        WebView second = findWebView(game.findViewById(android.R.id.content));
        assertNotNull(second);
        JNIGateway.removeWebView(1);
        assertNull(second.getParent());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
