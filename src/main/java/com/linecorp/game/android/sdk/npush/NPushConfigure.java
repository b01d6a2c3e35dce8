/*
 * Registers the device with the NPush service and links it to a push adapter. The register,
 * unregister and device-id calls all pass the same network type 17 to NPushMessaging. Registration
 * is tried only when checkManifest returns 0. initPushAdapterCore creates the PushAdapterCore
 * once, and it must exist before setClientInfoToPushServer, which otherwise only logs in debug
 * mode and sends nothing.
 */
package com.linecorp.game.android.sdk.npush;

import android.content.Context;
import android.util.Log;

import com.linecorp.game.android.sdk.constants.Constants;
import com.linecorp.game.pushadapter.android.core.PushAdapterCore;
import com.nhn.npush.NPushMessaging;

/**
 * NPushConfigure.java
 */
public class NPushConfigure 
{
    public static final String TAG = NPushConfigure.class.getSimpleName();
	private final Context context;
	private final String logLevel;
	/**
	 * Null until initPushAdapterCore runs; later calls keep the first instance, so a new callback
	 * URL or timeout is ignored.
	 */
	private PushAdapterCore pushAdapterCore = null;

	/**
	 * 
	 * NPushConfigure Constructor
	 * 
	 */
	public NPushConfigure(Context context, String logLevel)
	{
		this.context = context;
		this.logLevel = logLevel;
	}

	/**
	 * 
	 * Method Name : registerNPushClient() Description : Npush 단말 등록하기
	 * 
	 */
	public boolean registerNPushClient(String nPushServiceName) 
	{        
		// NPush network type
		int errCode = NPushMessaging.checkManifest(context, 17);
		if(Constants.isDebugMode) {
            Log.d(TAG, "[registerNPushClient] errorCode:" + errCode);
        }
		
        boolean result = false;
        // Any nonzero check code returns false without calling register.
        if (errCode != 0) {
            result = false;
        } else {
        	result = NPushMessaging.register(context, nPushServiceName, 17);
        }
     
        if(Constants.isDebugMode) {
            Log.d(TAG, "[registerNPushClient] result:" + result);
        }
        
        return result;
	}

	
	/**
	 * 
	 * Method Name : unregisterNPushClient() Description : NPush 단말 제거하기
	 * 
	 */
	public void unregisterNPushClient() 
	{
	    if(Constants.isDebugMode) {
            Log.d(TAG, "[unregisterNPushClient] start");
        }
	    
		NPushMessaging.unregister(context, 17);

		if(Constants.isDebugMode) {
            Log.d(TAG, "[unregisterNPushClient] end");
        }
	}

	
	/**
	 * 
	 * Method Name : getNPushDeviceId() Description : NPush DeviceID 구하기
	 * 
	 */
	public String getNPushDeviceId() 
	{
	    if(Constants.isDebugMode) {
            Log.d(TAG, "[getNPushDeviceId] start");
        }
	    
		String deviceId = NPushMessaging.getDeviceId(context, 17);
		
		if(Constants.isDebugMode) {
            Log.d(TAG, "[getNPushDeviceId] result:" + deviceId);
        }
		
		return deviceId;
	}

	public void initPushAdapterCore(String callbackUrl, int timeout) {  
        if (pushAdapterCore == null) {
            pushAdapterCore = new PushAdapterCore(context, callbackUrl, timeout, logLevel);
        } else {
            if (Constants.isDebugMode) {
                Log.d(TAG, "pushAdapterCore is already created");
            }
        }
    }
    
    /**
     * Passes the client fields to the adapter as given; it returns nothing, so callers cannot tell
     * a skipped call from a sent one.
     */
    public void setClientInfoToPushServer(String txid, String appId, String mid, String deviceId, String notiType, String languageCode, String countryCode) 
    {
        if (pushAdapterCore == null) {
            if (Constants.isDebugMode) {
                Log.e(TAG, "pushAdapterCore is null");
            }
        } else {
            pushAdapterCore.registerClientInfo(txid, appId, mid, deviceId, notiType, languageCode, countryCode);
        }        
    }
}
