/*
 * Checks how PushResponseHandler turns an HTTP response into a String. A 200 response gives its
 * body text, a 200 response with an empty body gives null, and a 300 response throws an
 * HttpResponseException that keeps the status. Each response is built in memory by the helper, so
 * no network is used.
 */
package com.ralnomex.netmarble.push;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PushResponseHandlerTest {
    @Test
    public void givesTheBodyNullWhenEmptyAndFailsFrom300() throws Exception {
        assertEquals("registered", new PushResponseHandler().handleResponse(response(200, "registered")));
        assertNull(new PushResponseHandler().handleResponse(response(200, "")));
        try {
            new PushResponseHandler().handleResponse(response(300, "moved"));
            // This line is reached only if status 300 does not throw. The catch then checks that
            // the exception carries that same status.
            fail();
        } catch (HttpResponseException e) {
            assertEquals(300, e.getStatusCode());
        }
    }

    private static BasicHttpResponse response(int status, String body) throws Exception {
        // The reason phrase is left empty because the test asserts only on the status and the
        // body.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        response.setEntity(new StringEntity(body));
        return response;
    }
}
