/*
 * Builds collector requests for each event type and posts them over HTTPS off the caller's thread.
 * Each public send method turns its arguments into a JSON string and calls sendRequestAsyncPost.
 * That method picks the path from the event type, asks the context whether the event may be sent,
 * and hands a task to the context's network executor. The task encrypts the body, builds the
 * headers and runs sendHTTPPostRequest, which reports the response stream, status code and any
 * exception to the listener. The base host is fixed once in the constructor from the phase.
 */
package com.linecorp.common.android.growthy;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

class ServerCommunicater {

	private static final String TAG = ServerCommunicater.class.getSimpleName();
	
	/**
	 * These are reported to the listener in place of an HTTP status: 6000 when no network is
	 * detected before connecting, 6001 when any exception occurs while connecting, writing or
	 * reading the response.
	 */
	private static final int ERROR_NETWORK_UNREACHABLE = 6000;
	private static final int ERROR_CLIENT_INTERNAL = 6001;
	
	private String mServerIP = null;
    private GrowthyContext mContext;
	
	/**
	 * Shared by every instance: 5 s to connect and 10 s to wait on a read, both in milliseconds.
	 */
	private static int connectionTOMillis = 5*1000;	
	private static int readTOMillis = 10*1000;
	
	ServerCommunicater(GrowthyManager.GrowthyPhase phase, GrowthyContext ctx) {

	    // Any phase other than ALPHA or SANDBOX falls back to the release host, the same as REAL.
	    switch(phase) {
            case REAL:
                mServerIP = "https://release.collector.example"; // Release
                break;
            case ALPHA:
                mServerIP = "https://staging.collector.example"; // Staging
                break;
            case SANDBOX:
                mServerIP = "https://sandbox.collector.example"; // Sandbox
                break;
            default:
                mServerIP = "https://release.collector.example"; // Release
                break;
        }
		mContext = ctx;
	}
	
	private Map<String, String> getHttpHeader(String ua) {
	    // The UA header is the UA, advertising ID and opt-in flag joined by semicolons, e.g. "X",
	    // "abc", true gives "X;abc;true". That string is then passed through Encrypt.getEncrypt
	    // with the app ID, while the app ID header itself is sent as plain text.
	    final String uas = String.format("%s;%s;%b", ua, mContext.getAdvertisingIdentifier(), mContext.isAdvertisingIdentifierEnabled());
		final Map<String, String> map = new HashMap<String, String>();
		map.put("X-Growthy-App-ID", mContext.getAppId());
		map.put("X-Growthy-UA", Encrypt.getEncrypt(mContext.getAppId(), uas));
		GLog.d(TAG, ">>> Header : " + uas);		
		return map;
	}
	
	private String getRequestPath(GrowthyEvent.Type eventType)
	{
		switch (eventType) {
			case HEARTBEAT:
				return "/v2/common/heartbeat";
			case PLAYTIME:
				return "/v2/common/time/play";
			case RETURNTIME:
				return "/v2/common/time/return";
			case ADTRACK:
				return "/v2/common/ad-track";
			case PROFILE:
				return "/v2/profile";
			case PURCHASE:
				return "/v2/common/purchase";
			case EVENT:
				return "/v2/event";
	        case SEQUENCE:
	            return "/v2/event/sequence";
			// An unmapped type yields an empty path, so the request goes to the bare host.
			default:
				return "";
		}
	}
	
	public void sendHeartbeat(final Listener listener){
		this.sendRequestAsyncPost(GrowthyEvent.Type.HEARTBEAT, null, null, listener);
	}
	
	public void sendPlayTime(final long time, final Listener listener){
		// The time is written as a bare JSON number, e.g. 120 gives {"playTime": 120}.
		final String body = String.format("{\"playTime\": %d}", time); 
		this.sendRequestAsyncPost(GrowthyEvent.Type.PLAYTIME, null, body, listener);
	}
	
	public void sendReturnTime(final long time, final Listener listener){
		final String body = String.format("{\"returnTime\": %d}", time); 
		this.sendRequestAsyncPost(GrowthyEvent.Type.RETURNTIME, null, body, listener);
	}	
	
	public void sendAdvertisingID(final String adid, final boolean isLAT, final Listener listener){
		// The isLAT flag is written into the "isAdTrack" field as given, and adid is inserted
		// verbatim between quotes.
		final String body = String.format("{\"adTrackId\": \"%s\", \"isAdTrack\": %b}", adid, isLAT); 
		this.sendRequestAsyncPost(GrowthyEvent.Type.ADTRACK, null, body, listener);
	}	
	
	public void sendProfile(final JSONObject profiles, final boolean once, final Listener listener){		
		// With once true the path becomes "/v2/profile?update", otherwise it is plain
		// "/v2/profile".
		final String q = once ? "?update" : ""; 
		this.sendRequestAsyncPost(GrowthyEvent.Type.PROFILE, q, profiles.toString(), listener);
	}
	
	public void sendPurchase(final JSONObject purchase, final Listener listener){
		this.sendRequestAsyncPost(GrowthyEvent.Type.PURCHASE, null, purchase.toString(), listener);
	}
	
	public void sendEvents(final List<JSONObject> events, final Listener listener){

		// The array keeps list order, and an empty list sends "[]".
		final JSONArray jsonArray = new JSONArray();
		for (JSONObject jsonObject : events) {
			jsonArray.put(jsonObject);
		}

		this.sendRequestAsyncPost(GrowthyEvent.Type.EVENT, null, jsonArray.toString(), listener);
	}

	public void sendSequentialEvents(final List<JSONObject> events, final Listener listener) {
		final JSONArray jsonArray = new JSONArray();
		for (JSONObject jsonObject : events) {
			jsonArray.put(jsonObject);
		}

		this.sendRequestAsyncPost(GrowthyEvent.Type.SEQUENCE, null, jsonArray.toString(), listener);
	}
	
	/**
	 * Encrypts the body and posts it to the path of the given event type on the network executor.
	 * @param type Type of event. This is used for API path.
	 * @param queryParam Appended to the path, eg. profile api may need '?update'. it can be null.
	 * @param jsonBody Data to send. it can be null.
	 */
	private void sendRequestAsyncPost(final GrowthyEvent.Type type, final String queryParam, final String jsonBody, final Listener listener) {

		// When the context disallows this type for the current login, the request is dropped and
		// the listener is never called.
		if (!mContext.canSendLogWithLoginType(type)) {
			return;
		}
		
		// The UA string is read on the calling thread. Encryption, header building and the HTTP
		// call all happen later on the executor thread.
		final String ua = DeviceInfos.getGrowthyUa(mContext);
		final String path = getRequestPath(type) + (queryParam == null ? "" : queryParam);		
		
		mContext.submitNetworkRequest(new Runnable(){
            @Override
            public void run() {
                String urlWithPath = mServerIP + path;
                // A null body becomes an empty string, so this path always gives
                // sendHTTPPostRequest a non-null body and it always opens an output stream.
                String requestBody = jsonBody == null ? "" : Encrypt.getEncrypt(mContext.getAppId(), jsonBody);
                GLog.d(TAG, ">>> URL : " + urlWithPath);
                GLog.d(TAG, ">>> Body : " + jsonBody);
                sendHTTPPostRequest(urlWithPath, null, getHttpHeader(ua), requestBody, listener);
            }
        });
	}
	
	 /**
	  * Posts the body over HTTPS and reports the response stream and code to the listener.
	  * On failure the code is ERROR_NETWORK_UNREACHABLE or ERROR_CLIENT_INTERNAL.
     */
	private void sendHTTPPostRequest(String Url, Map<String, String> params, Map<String, String> headers, String strBody , Listener cb)
    {
	    // The offline check runs before any connection is opened. In that case the listener gets a
	    // null stream and 6000.
	    if (!NetworkReachability.isNetworkConnected()) {
	        GLog.e(TAG, "Netework is off-line");
            if (cb != null) {
                cb.onResultServer(null, ERROR_NETWORK_UNREACHABLE, null);
            }
	        return;
	    }
	    
        HttpsURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        Exception exception = null;
        int responseCode =  Integer.MIN_VALUE;

        try {
            try {
                StringBuffer paramsBuffer = new StringBuffer();
                // The only caller passes null params, so the URL is used as is. Otherwise pairs
                // are appended as "?k=v&k2=v2" in the map's key order, with values taken as given.
                if (params != null) {
                    for (String key : params.keySet()) {
                        if (paramsBuffer.length() != 0)
                            paramsBuffer.append("&");
                        else
                            paramsBuffer.append(Url + "?");

                        paramsBuffer.append(key + "=");
                        paramsBuffer.append(params.get(key));
                    }
                } else {
                    paramsBuffer.append(Url);
                }

                URL url = new URL(paramsBuffer.toString());
                conn = (HttpsURLConnection)url.openConnection();
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(connectionTOMillis);
                conn.setReadTimeout(readTOMillis);
                if (strBody != null) {
                    conn.setDoOutput(true);
                }

                // Headers
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        conn.setRequestProperty(key, headers.get(key));
                    }
                }

                // Request properties and doOutput must be set before connect(). The body is
                // written after connecting and before getResponseCode(), which sends the request.
                conn.setDoInput(true);
                conn.connect();

                if (strBody != null) {
                    os = new BufferedOutputStream(conn.getOutputStream());
                    os.write(strBody.getBytes());
                    os.flush();
                }

                // For an HTTP error status getInputStream throws, so the catch below replaces that
                // status with 6001 and the stream stays null.
                responseCode = conn.getResponseCode();
                is = conn.getInputStream();

            } catch (Exception e) {
                responseCode = ERROR_CLIENT_INTERNAL;
                exception = e;
                e.printStackTrace();

                // it will be display when error was occur
                GLog.e(TAG, "exception:" + e.toString());
            }
        } catch (Throwable t) {
            // report the failure before the error propagates
            if (cb != null) {
                // Reached only for a Throwable the inner catch does not handle, such as an Error.
                // responseCode then holds whatever was set so far, possibly Integer.MIN_VALUE.
                cb.onResultServer(null, responseCode, exception);
            }
            if (conn != null) {
                conn.disconnect();
            }
            throw t;
        }

        // the stream is null whenever an exception occurred
        if (cb != null) {
            // The connection is disconnected as soon as the listener returns, so the listener must
            // read the stream inside onResultServer.
            cb.onResultServer(is, responseCode, exception);
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

	public interface Listener {
		void onResultServer(final InputStream response, final int responseCode, final Exception exception);
	}

}
