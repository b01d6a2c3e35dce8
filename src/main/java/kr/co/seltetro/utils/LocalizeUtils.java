/*
 * Logs debug messages under a fixed tag, and looks up the application label from the LGMARBLE
 * instance, returning an empty string when that instance is null.
 */
package kr.co.seltetro.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.linecorp.LGMARBLE.LGMARBLE;

public class LocalizeUtils {
	public static void writeLog(String _Log)
	{
		Log.d("ModooMarbleLog", _Log);
	}
	public static String getAppName()
    {
        String name = "";

        if(LGMARBLE.mModooMarble != null) {
            ApplicationInfo applicationInfo = LGMARBLE.mModooMarble.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            name = LGMARBLE.mModooMarble.getString(stringId);
        }
		Log.d("LocalizeUtils","getAppName() return value " + name);
        return name;
    }
}
