/*
 * Static entry points that let game code reach the running LGMARBLE activity, its GL surface,
 * local notifications and a few device queries. Most methods fetch the instance held in
 * LGMARBLE.mModooMarble and delegate to it, so they need that field set. setHttpParam,
 * clearHttpParam and ShareMessage post their work to the UI thread. GLViewThread posts to the GL
 * view stored by onCreate, which must run first. Notification calls go through the
 * LocalNotificationManager singleton and rewrite its saved list after each change, and the native
 * declarations are implemented in native code through JNI.
 */
package kr.co.seltetro.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.linecorp.LGMARBLE.GoogleSignIn;
import com.linecorp.LGMARBLE.LGMARBLE;

import gpgs.media.N2ScreenRecorder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class JNIGateway {
	/**
	 * Read by LocalNotificationReceiver: while true, arriving notifications are still shown but
	 * add nothing to the badge count. Nothing in this class assigns it.
	 */
	public static boolean mIsActive;
	
    /**
     * Set only by onCreate; GLViewThread dereferences it, so onCreate has to run before any GL
     * queueing.
     */
    private static Cocos2dxGLSurfaceView mGLView;
    private static Activity mActivity;
    private static Cocos2dxEditBox mEdittext;

    /**
     * Returns whatever LGMARBLE.mModooMarble currently holds, with no null check; every delegating
     * method below calls straight through the result.
     */
    public static LGMARBLE GetMainInstance()
    {
        return LGMARBLE.mModooMarble;
    }

	// log 남기기
	public static void JniLog(String _Log, String _Tag) {
		// Logs at error level, with the first argument used as the log tag and the second as the
		// message.
		Log.e(_Log, _Tag);
	}

	public static void onCreate(Bundle savedInstanceState, Activity app, Cocos2dxGLSurfaceView glSurfaceView, Cocos2dxEditBox editBox) {

		mGLView = glSurfaceView;
		mActivity = app;
        mEdittext = editBox;
	}

	/**
	 * Queues r to run on the GL rendering thread of the view stored by onCreate.
	 */
	public static void GLViewThread(Runnable r)
	{
		mGLView.queueEvent(r);
	}

    public native static void NativeSetText(String text);

	/**
	 * Returns true only when every reported 32-bit ABI (or, before Lollipop, the single CPU_ABI)
	 * equals "armeabi" ignoring case. For example, a list of armeabi-v7a then armeabi returns
	 * false at the first entry, while a null or empty list on Lollipop and later returns true.
	 */
	public static boolean isArmeabiArch()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if(Build.SUPPORTED_32_BIT_ABIS != null) {

				for(String arch : Build.SUPPORTED_32_BIT_ABIS) {
					if(arch.toLowerCase().compareTo("armeabi") != 0) {
						return false;
					} 
				}
			} 
		} else {
			if(Build.CPU_ABI.toLowerCase().compareTo("armeabi") != 0) {
				return false;
			} 
		}

		return true;
	}

	public static Activity getJavaActivity()
	{
		return JNIGateway.GetMainInstance().getJavaActivity();
	}

	/**
	 * Packs the launch parameters held in LGMARBLE's static fields into a JSON string, then resets
	 * them, so each value is handed out once: a second call yields zeros and an empty invite code.
	 * If a put throws, the fields stay as they were and an empty string is returned.
	 */
	public static String GetRunParam()
	{
		String Runparam = "";
        try {
			JSONObject json = new JSONObject();
			json.put("InviteTime", LGMARBLE.mRunParameterServerTime);
			json.put("Group", LGMARBLE.mRunParameterGroup);
			json.put("Channel", LGMARBLE.mRunParameterChannel);
			json.put("RoomSeq", LGMARBLE.mRunParameterRoomSeq);
			json.put("RoomNum", LGMARBLE.mRunParameterRoomNum);
			json.put("DataCenter", LGMARBLE.mRunParameterDataCenter);
			json.put("MapNo", LGMARBLE.mRunParameterMapNo);
			json.put("InviteCode", LGMARBLE.mRunParameterInviteCode);
			json.put("InviteFriend", LGMARBLE.mRunParameterInviteFriend);

			LGMARBLE.mRunParameterServerTime = 0;
			LGMARBLE.mRunParameterGroup = 0;
			LGMARBLE.mRunParameterChannel = 0;
			LGMARBLE.mRunParameterRoomSeq = 0;
			LGMARBLE.mRunParameterRoomNum = 0;
			LGMARBLE.mRunParameterDataCenter = 0;
			LGMARBLE.mRunParameterMapNo = 0;
			LGMARBLE.mRunParameterInviteCode = "";
			LGMARBLE.mRunParameterInviteFriend = 0;

            Runparam = json.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
		return Runparam;
	}

	public static void UrlLink(String _url)
	{
		JNIGateway.GetMainInstance().UrlLink(_url);
	}
	
	public static void displayWebView(String url, String orientation) {
		JNIGateway.GetMainInstance().displayWebView(url, orientation);
	}

	public static void displayWebView(int x, int y, int width, int height, int tag) {
		JNIGateway.GetMainInstance().displayWebView(x, y, width, height, tag);
	}
	
	public static void removeWebView(int tag) {
		JNIGateway.GetMainInstance().removeWebView(tag);
	}
	
	public static void updateURL(String url, String bodyData, boolean isMethodPost, int tag) {
		JNIGateway.GetMainInstance().updateURL(url, bodyData, isMethodPost, tag);
	}

    public static void refreshImeFocus(String text)
    {
        JNIGateway.GetMainInstance().refreshImeFocus(text);
    }

	public static void CalcKeyboardhight()
	{
		JNIGateway.GetMainInstance().CalcKeyboardhight();
	}

	/**
	 * Finishes the activity and then kills the current process outright.
	 */
	public static void ExitApp()
	{
		JNIGateway.GetMainInstance().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Returns total RAM in MB from the first line of /proc/meminfo, taken to be the MemTotal line.
	 * Spaces, the label and the unit are stripped and the rest parsed: "MemTotal: 3809120 kB"
	 * becomes 3809120, and 3809120 / 1024 gives 3719. A missing file, a read error or an
	 * unparsable line yields 0.
	 */
	public static int getMemoryInfo() {
		StringBuffer sb = new StringBuffer();
		if (new File("/proc/meminfo").exists()) {
		    try {
		        BufferedReader br = new BufferedReader(new FileReader(new File("/proc/meminfo")));
		        String memtotal = br.readLine();
		        sb.append(memtotal);
		        br.close();
		    } catch (IOException e) {
		        e.printStackTrace();
		        return 0;
		    }
		} else {
			return 0;
		}
		
		String result = sb.toString();
		result = result.replace(" ", "");
		result = result.replace("MemTotal:", "");
		result = result.replace("kB", "");
		
		try {
		 	long num = Long.parseLong(result, 10);
		 	num /= 1024;
		 	
			return (int)num;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
    /**
     * Schedules notification pushID to fire aliveTime seconds from now, then saves the pending
     * list. A null or empty message returns early with nothing scheduled or saved. For aliveTime
     * 60 the trigger is now + 60000 ms, and reusing a pushID replaces the earlier entry.
     */
    public static void sendNotification(int pushID, long aliveTime, String title, String message, int badge){
		Log.d("Local Push", "sendNotification(pushID) : " + pushID);
    	
    	if(message == null || message.equals(""))
    		return;
    	
        long zeroTime = System.currentTimeMillis();
        aliveTime *= 1000; //s to ms
        aliveTime += zeroTime;

	    LocalNotificationManager localNoti = LocalNotificationManager.getInstance(LGMARBLE.mModooMarble.getApplicationContext());
	    localNoti.scheduleNotification(pushID, aliveTime, title, message, badge);
	    localNoti.writeNotifyListFile();
    }

    /**
     * Cancels one scheduled notification by its ID and rewrites the saved list without it.
     */
    public static void cancelNotification(int _pushID){
        Log.d("Local Push", "cancelNotification(pushID) : " + _pushID);
        LocalNotificationManager localNotificationManager = LocalNotificationManager.getInstance(LGMARBLE.mModooMarble.getApplicationContext());
        localNotificationManager.cancelNofitication(_pushID);

        localNotificationManager.writeNotifyListFile();
    }

    /**
     * Cancels every listed alarm, empties the list and saves the empty list.
     */
    public static void cancelNotifications(){
        Log.d("Local Push", "cancelNotifications");
        LocalNotificationManager localNotificationManager = LocalNotificationManager.getInstance(LGMARBLE.mModooMarble.getApplicationContext());

        localNotificationManager.cancelAllNotifications();
        localNotificationManager.writeNotifyListFile();
    }

    public static String getVersionName() {
    	return JNIGateway.GetMainInstance().getVersionName();
    }

	// http postparam 추가
	public static void setHttpParam(final HashMap<String, String> params)
	{
		// The map reaches the activity on the UI thread, so the change takes effect after this
		// method has returned.
		JNIGateway.GetMainInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JNIGateway.GetMainInstance().setHttpParam(params);
			}
		});
	}

	// http postparam 삭제
	public static void clearHttpParam()
	{
		JNIGateway.GetMainInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JNIGateway.GetMainInstance().clearHttpParam();
				Log.d("WebViewTest", "clear http param");
			}
		});
	}

	public native static void nativeRestartApp();
	public native static boolean nativeCheckDebug();
	public native static boolean nativeCheckReal();
	public native static void nativeCloseWebViewPopup();
	public native static void nativeWebViewPopupHomeCheck(boolean _hide);
	public native static void nativeOnStop();
	public native static void nativeKeyboardHide();
	public native static void nativeKeyboardHight(int nKeyboard);
	public native static void nativeSendMessageReturn(int retCode);
	public native static void nativeInsertRunOption(String name, String value);

	public static int getTimetoDB(String fileName)
	{
		return JNIGateway.GetMainInstance().getTimetoDB(fileName);
	}


	public static int getImgtypetoDB(String fileName)
	{
		return JNIGateway.GetMainInstance().getImgtypetoDB(fileName);

	}

    public static byte[] getImagetoDB(String fileName)
    {
        return JNIGateway.GetMainInstance().getImagetoDB(fileName);

    }

    public static void myDb_UpdateDb_Excute(String key, byte[] image, int imgsize, int imgtype, int time)
    {

        JNIGateway.GetMainInstance().myDb_UpdateDb_Excute(key, image, imgsize, imgtype, time);
    }

    /**
     * Returns the media duration at path in seconds, e.g. a duration of "2500" ms gives 2.5. The
     * retriever is released in every case, and any exception, including a missing duration that
     * makes parseFloat throw, is logged and 0 is returned.
     */
    public static float getSoundLength(String path)
    {
    	float getLength = 0;
    	try
    	{
    		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    		try
    		{
    			mmr.setDataSource(path);
    			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    			float millisecond = Float.parseFloat(duration);
    			getLength = millisecond / 1000;
    		}
    		finally
    		{
    			mmr.release();
    		}
    	}
    	catch(Exception e)
    	{
    		Log.d("Util", e.toString());
    	}

		return getLength;
    }

	/**
	 * Starts Google sign-in with a callback that starts screen recording through N2ScreenRecorder;
	 * when that callback runs is up to GoogleSignIn.
	 */
	public static void reqGoogleLogin(){
		GoogleSignIn.RecorderCallback recorderCallback = new GoogleSignIn.RecorderCallback() {
			@Override
			public void callbackMethod() {
				N2ScreenRecorder.StartRecord("");
			}
		};
		GoogleSignIn.signIn(recorderCallback);
	}

	/**
	 * Does nothing while the activity has no GL surface view.
	 */
	public static void setMutiTouchEnable(boolean isEnable) {
		if(JNIGateway.GetMainInstance().getGLSurfaceView() != null){
			JNIGateway.GetMainInstance().getGLSurfaceView().setMultipleTouchEnabled(isEnable);
		}
	}

    /**
     * URL-encodes text as UTF-8; if encoding throws, the input comes back unchanged.
     */
    private static String encodeString(String text) {

        try {
            text = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
        }
        return text;
    }
	public static void ShareMessage(final String title,
									final String message,
									final String url,
									final String image)
	{
		if(true == message.isEmpty() && true == url.isEmpty() && true == image.isEmpty())
		{
			return;
		}

		JNIGateway.GetMainInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String finalMessage = "";
				Intent I = new Intent(android.content.Intent.ACTION_SEND);

				if(!message.isEmpty() || !url.isEmpty())
				{
					finalMessage =  message;
					if(!message.isEmpty() && !url.isEmpty())
					{
						finalMessage += " ";
					}
					finalMessage += url;
					I.putExtra(android.content.Intent.EXTRA_TEXT, finalMessage);
					I.setType("text/plain");
				}

				if(!image.isEmpty())
				{
					Uri uri = Uri.fromFile(new File(image));
					I.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					I.setType("image/*");
				}

				// The chooser shows title as its prompt and is started from the main activity.
				Intent chooser = Intent.createChooser(I, title);
				JNIGateway.GetMainInstance().startActivity(chooser);
			}
		});
	}
}
