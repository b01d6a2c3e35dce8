/*
 * Gives the app a per-install terminal ID that is created once and then reused. get serialises
 * callers on a lock, and on the first call init loads the ID from private SharedPreferences. If
 * none is stored, makeAndSave generates a random ID, stores it with a "GL" prefix and caches the
 * stored form in the static field. Later calls return the cached value without touching storage.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

class UUIDManager {

	private UUIDManager() { }
	
	private static final String TAG = UUIDManager.class.getSimpleName();
	private static String mUUID = null;
	private final static Object sInstanceLock = new Object();
	
	/**
	 * This method is synchronised on the class and is also called under sInstanceLock, so
	 * concurrent first calls still load or create only one ID.
	 */
	private static synchronized String init(final Context context) {
		if (mUUID != null)
			return mUUID;
		
		mUUID = loadUUIDFromSharedPreference(context);
		
		GLog.d(TAG, "load saved uui :" + mUUID);
		
		if (mUUID == null)
			mUUID = makeAndSave(context);
		
		return mUUID;
	}
	
	public static String get(final Context context) {

		synchronized (sInstanceLock) {
			if (mUUID == null) {
				return init(context);
			} else {
				return mUUID;
			}
		}		
	}
	
	/**
	 * Makes a random ID without dashes, saves it with the "GL" prefix and returns the saved value.
	 */
	private static String makeAndSave(final Context context) {
		String id = mUUID;
		if (id == null) {
			// A random UUID without dashes is 32 hex characters, so the stored ID is 34 characters
			// long with the prefix.
			id = UUID.randomUUID().toString().replaceAll("-", "");
		}
		GLog.d(TAG, "makeAndSave uuid:" + id);
				
		final String savedId = saveUUIDToSharedPreference(context, id);
		id = TextUtils.isEmpty(savedId) ? null : savedId; 
		
		// cache the saved ID
		mUUID = TextUtils.isEmpty(savedId) ? null : savedId; 
		
		return id;
	}		
	
	private static String loadUUIDFromSharedPreference(final Context context) {
		
		SharedPreferences ShPrefTerminal = context.getSharedPreferences("GROWTHY_Terminal_ID", Context.MODE_PRIVATE);
		return ShPrefTerminal.getString("GROWTHY_Key_Terminal_ID", null);
	}	
	
	private static String saveUUIDToSharedPreference(final Context context, final String uuid) {
		
		GLog.d(TAG, "Save UUID");

		String id = "GL" + uuid;
		
		SharedPreferences sPrefTerminal = context.getSharedPreferences("GROWTHY_Terminal_ID", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPrefTerminal.edit();
		ed.putString("GROWTHY_Key_Terminal_ID", id);
		// apply() writes in the background, so the ID is cached and returned before the write
		// reaches disk.
		ed.apply();
		return id;
	}	
}
