/*
 * Stand-in for the NPush SDK's push service (the SDK is not served). A delivered push reaches
 * onMessage; registration, unregistration and errors reach the other callbacks.
 */
package com.nhn.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class BaseIntentService extends IntentService {
    public static final String ACTION_MESSAGE = "com.nhn.npush.MESSAGE";
    public static final String ACTION_REGISTRATION = "com.nhn.npush.REGISTRATION";
    public static final String ACTION_ERROR = "com.nhn.npush.ERROR";

    public BaseIntentService() {
        super("NPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        Context context = getApplicationContext();
        int pushType = intent.getIntExtra("pushType", 0);
        switch (intent.getAction()) {
            case ACTION_MESSAGE:
                onMessage(context, intent, intent.getStringExtra("payload"), pushType);
                break;
            case ACTION_REGISTRATION:
                String registrationId = intent.getStringExtra("registrationId");
                if (intent.getBooleanExtra("unregistered", false))
                    onUnregistered(context, registrationId, pushType);
                else
                    onRegistered(context, registrationId, pushType);
                break;
            case ACTION_ERROR:
                onError(context, intent.getStringExtra("errorId"), pushType);
                break;
        }
    }

    public abstract void onRegistered(Context context, String registrationId, int pushType);

    protected abstract void onUnregistered(Context context, String registrationId, int pushType);

    protected abstract void onMessage(Context context, Intent intent, String payload, int pushType);

    protected abstract void onError(Context context, String errorId, int pushType);
}
