package kr.co.seltetro.notification.progress;

import android.content.Context;

/**
 * Holds what progress notifications are built with: the context, the small icon and the activity
 * that a tap opens. Set up in the activity's onCreate, released in its onDestroy.
 */
public class LocalNotificationProgress {
    private static LocalNotificationProgress instance;

    private Context mContext;
    private int mIcon;
    private Class<?> mIntentClass;

    public static LocalNotificationProgress getInstance() {
        if (instance == null)
            instance = new LocalNotificationProgress();
        return instance;
    }

    public LocalNotificationProgress setContext(Context context) {
        mContext = context;
        return this;
    }

    public LocalNotificationProgress setIcon(int icon) {
        mIcon = icon;
        return this;
    }

    public LocalNotificationProgress setIntentClass(Class<?> intentClass) {
        mIntentClass = intentClass;
        return this;
    }

    public void onDestroy() {
        mContext = null;
        mIntentClass = null;
    }
}
