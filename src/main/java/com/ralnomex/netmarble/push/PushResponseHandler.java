/*
 * Reads the body through BasicResponseHandler, which throws HttpResponseException for status codes
 * of 300 and above.
 */
package com.ralnomex.netmarble.push;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * String response handler that turns an empty body into null.
 */
public class PushResponseHandler extends BasicResponseHandler {
	
	@Override
	public String handleResponse(final HttpResponse response) throws HttpResponseException, IOException {
		String strResponse = super.handleResponse(response);
		// Callers therefore never receive an empty string and need only a null check.
		if ( strResponse == null || strResponse.length() <= 0) {
			return null;
		}
		return strResponse;
	}
}
