/*
 * Wraps the NeloLog client. initNeloLog starts it with the app version and a real or test project
 * name, and the other methods forward a user id, custom fields and leveled log messages to it.
 * Those methods call NeloLog statically and never check whether initNeloLog succeeded. Setup
 * failures are caught and reported only through debug logging and a false return.
 */
package com.linecorp.game.android.sdk.nelo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.linecorp.game.android.sdk.constants.Constants;
import com.nhncorp.nelo2.android.NeloLog;

/**
 * NeloLogConfigure.java
 */
public class NeloLogConfigure {

	private final Context mContext;
	public static final String TAG = "NeloConfigure";

	/**
	 * 
	 * NeloLogConfigure Constructor
	 * 
	 */
	public NeloLogConfigure(Context context) {
		mContext = context;
	}

	/**
	 * 
	 * Method Name : initNeloLog() Description : Nelo 초기화 작업 수행
	 * 
	 */
	public boolean initNeloLog(boolean isReal) {

		// If the package lookup fails, the version stays empty and initialization still goes
		// ahead.
		String app_version = "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			app_version = packageInfo.versionName;

			if (Constants.isDebugMode) {
				Log.d(TAG, "[initNeloLog()] appVersion :" + app_version);
			}

		} catch (Exception e) {
			if (Constants.isDebugMode) {
				Log.e(TAG, "[initNeloLog()] fail :" + e.toString());
			}
		}

		boolean ret;
		try {

			String projectName;
			// With strAppID "X", isReal gives the project X-Client-real, otherwise X-Client-test.
			if (isReal) {
				projectName = Constants.strAppID + "-Client-real";
			} else {
				projectName = Constants.strAppID + "-Client-test";
			}

			if (Constants.isDebugMode) {
				Log.d(TAG, "[initNeloLog] projectName : " + projectName);
			}

			// The result is NeloLog's own success flag, and an exception during the call counts as
			// false.
			ret = NeloLog.init(mContext, "log-collector.example", 10006, projectName, app_version);

			if (Constants.isDebugMode) {
				Log.d(TAG, "[initNeloLog()] init return:" + ret);
			}

		} catch (Exception e) {
			if (Constants.isDebugMode) {
				Log.e(TAG, "initNeloLog() Nelo init fail:" + e.toString());
			}
			ret = false;
		}

		return ret;
	}

	public void setNeloLogUserID(String userID) {
		NeloLog.setUserID(userID);
	}

	public void setNeloLogCustomField(String key, String value) {
		NeloLog.putCustomMessage(key, value);
	}

	public void removeNeloLogCustomField(String key) {
		NeloLog.removeCustomMessage(key);
	}

	/**
	 * errorLevel picks the NeloLog method, 0 debug through 4 fatal, and any other value sends
	 * nothing. A non-empty stabilityCode is set as the Stability field before that choice, even
	 * for an unknown level. An empty errorLocation selects the two-argument overload.
	 */
	public void sendNeloLogWithLogLevel(int errorLevel, String stabilityCode, String errorCode, String message, String errorLocation) {

		if (stabilityCode.length() > 0) {
			setNeloLogCustomField("Stability", stabilityCode);
		}

		// 0: debug, 1: info, 2: warn, 3: error, 4: fatal
		switch (errorLevel) {

		case 0:
			if (errorLocation.length() > 0) {
				NeloLog.debug(errorCode, message, errorLocation);
			} else {
				NeloLog.debug(errorCode, message);
			}
			break;
		case 1:
			if (errorLocation.length() > 0) {
				NeloLog.info(errorCode, message, errorLocation);
			} else {
				NeloLog.info(errorCode, message);
			}
			break;
		case 2:
			if (errorLocation.length() > 0) {
				NeloLog.warn(errorCode, message, errorLocation);
			} else {
				NeloLog.warn(errorCode, message);
			}
			break;

		case 3:
			if (errorLocation.length() > 0) {
				NeloLog.error(errorCode, message, errorLocation);
			} else {
				NeloLog.error(errorCode, message);
			}
			break;

		case 4:
			if (errorLocation.length() > 0) {
				NeloLog.fatal(errorCode, message, errorLocation);
			} else {
				NeloLog.fatal(errorCode, message);
			}
			break;

		default:
			break;
		}

		return;
	}

}
