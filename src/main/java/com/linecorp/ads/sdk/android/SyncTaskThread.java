/*
 * Sends a form-encoded HTTP POST synchronously on the calling thread and returns the response body
 * as a string. excute splits the query on & and = into form fields and applies a 10 second
 * timeout. It returns the body only for status 200; any other status or any exception yields null.
 * The two flags gate logging separately: SDK_DEBUG for the trace lines and debug for the exception
 * line.
 */
package com.linecorp.ads.sdk.android;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class SyncTaskThread {
	
	public boolean debug = false;
	public boolean SDK_DEBUG = false;
	
	public SyncTaskThread() {		
	}
	
	public String excute(String url, String query) {
		Util.debug(SDK_DEBUG,"SyncTaskThread.excute");		
		Util.debug(SDK_DEBUG,"url="+url);
		Util.debug(SDK_DEBUG,"query="+query);
		String result = null;
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {			
			// Example: a=1&b=2 becomes fields a=1 and b=2; a piece such as "a" or "a=" splits into
			// one element, so value[1] throws and the catch returns null.
			String param[] = query.split("&");
			for(int i = 0; i < param.length; i++){
				String value[] = param[i].split("=");
				params.add( new BasicNameValuePair(value[0], value[1]) );
			}			
			//time Out設定
			HttpParams httpParameters = httpClient.getParams();
			int timeoutConnection = 10000;
			// The same 10000 ms limit covers both connecting and waiting for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);			
			//リクエスト送信
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httppost);
			//HTTPステータスコードを取得
			int status = response.getStatusLine().getStatusCode();
			Util.debug(SDK_DEBUG,String.format("HttpClient status=%d", status));
			if(HttpStatus.SC_OK == status) {
				//レスポンスデータを取得
				ByteArrayOutputStream ostream = new ByteArrayOutputStream();
				response.getEntity().writeTo(ostream);
				// toString decodes the bytes with the platform default charset.
				result = ostream.toString();
				Util.debug(SDK_DEBUG,"result="+result);
			} else {
				//エラー
				return result;
			}
		} catch (Exception e) {
			Util.debug(debug,"HttpClient Exception");
			e.printStackTrace();
			return result;
		}
		return result;		
	}
}
