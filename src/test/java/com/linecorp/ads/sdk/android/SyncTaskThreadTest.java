/*
 * Tests SyncTaskThread.excute against a local HTTP server that echoes the posted body, with status
 * 500 on /fail and 200 elsewhere. A body is expected only from a 200 answer.
 */
package com.linecorp.ads.sdk.android;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SyncTaskThreadTest {
    @Test
    public void postsTheFormAndGivesTheBodyOn200() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            int status = exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200;
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The form value is sent URL-encoded in UTF-8, so the non-ASCII character arrives as
            // percent escapes.
            assertEquals("got a=1&b=%ED%95%9C", new SyncTaskThread().excute(base + "/ads", "a=1&b=한"));
            assertNull(new SyncTaskThread().excute(base + "/fail", "a=1"));
            // A form with an empty value gives null even on a path that answers 200.
            assertNull(new SyncTaskThread().excute(base + "/ads", "a=1&b="));
        } finally {
            server.stop(0);
        }
        // After the server stops, the connection fails and the call gives null.
        assertNull(new SyncTaskThread().excute(base + "/ads", "a=1"));
    }
}
