/*
 * Hosts the Cocos2d-x game surface as the app's activity and bridges it to native code, to the
 * lineSDK and GoogleSignIn helpers and to overlaid WebViews. Native code reaches Java through
 * static entry points or instance methods that hop to the UI thread through mHandler or
 * runOnUiThread. Replies to native code go through mGLView.queueEvent, so every JNIGateway native
 * call made here runs on the GL thread. Static fields mModooMarble and actInstance are set in
 * onCreate, and static entry points depend on them. The popup, update, remove and back-key paths
 * share the WebView state fields, and the static DB helpers open and close DbOpenHelper on each
 * call.
 */
package com.linecorp.LGMARBLE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.linecorp.LGGRTW.R;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kr.co.seltetro.f3render.F3PlatformUtil;
import kr.co.seltetro.f3render.F3VideoActivity;
import kr.co.seltetro.f3render.support.F3KeyboardExtraUI;
import kr.co.seltetro.notification.progress.LocalNotificationProgress;
import kr.co.seltetro.utils.DbOpenHelper;
import kr.co.seltetro.utils.JNIGateway;
import kr.co.seltetro.utils.LocalNotificationManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class LGMARBLE extends Cocos2dxActivity{
	public static final String LOG_TAG = "ModooMarble";
	
	static {
		// The libraries load once, when the class initializes and before any instance method runs;
		// a missing library throws UnsatisfiedLinkError here and the class fails to initialize.
		System.loadLibrary("f3render");
		System.loadLibrary("game");

		// Startup debug hook: 1 delays startup, 2 waits for a debugger to attach
		switch ( 0 )
		{
		case 1:	try {	Thread.sleep(4000); } catch (Exception e) { } 		break;
		case 2:	Debug.waitForDebugger(); break;
		}
	}

	/**
	 * Set in onCreate to the base class's mGLSurfaceView; every queueEvent call in this class goes
	 * through it, so none may run before onCreate.
	 */
	private Cocos2dxGLSurfaceView mGLView;
	
	/**
	 * When non-null, updateURL passes this map as extra HTTP headers to GET loads; POST loads do
	 * not use it.
	 */
	private HashMap<String, String> m_webHttpParam;
	
	/**
	 * Index 0 in displayWebView, updateURL and removeWebView uses m_WebLayout and m_WebView; any
	 * other id uses the second pair.
	 */
	private RelativeLayout m_WebLayout;
	private RelativeLayout m_WebLayout2;
	private WebView m_WebView;
	private WebView m_WebView2;
	private ActivityCallbacks mActivityCallbacks;

	private ImageView mSplashView = null;
	
	/**
	 * Both static references are set to this activity in onCreate; getContext, the static entry
	 * points and the DB helpers read mModooMarble, while addContentView and getJavaActivity use
	 * actInstance.
	 */
	static public  LGMARBLE mModooMarble = null;
	public static LGMARBLE actInstance = null;
	
	public static Instrumentation instance = null;
	
	/**
	 * Zero means not yet measured; the first global layout stores the visible frame's bottom here,
	 * and later layouts compare against it.
	 */
	private static int	m_OriWindowHeight = 0;
	/**
	 * Last keyboard height sent to native code, in pixels; it only changes when a layout shows a
	 * shrink larger than KEYBOARD_SIZE_MIN.
	 */
	public static int 	softkeyboard_height = 0;
	public static final int KEYBOARD_SIZE_MIN = 100;
	
	private static AppEventsLogger mLogger = null;
    /**
     * Logging is skipped while mLogger is null, which holds before onCreate and always when
     * isLineJapanMoma returns true, since the logger is then never created.
     */
    public static  void fbLogger(String keyName)
    {
        if (mLogger != null) {
            mLogger.logEvent(keyName);
        }
    }
	/**
	 * A LinkedHashSet keeps registration order and ignores a listener added twice; being static,
	 * it outlives the activity and is never cleared here.
	 */
	private static Set<PreferenceManager.OnActivityResultListener> m_onActivityResultListeners = 
            new LinkedHashSet<PreferenceManager.OnActivityResultListener>();
	
	/**
	 * Message codes for mHandler; each value only needs to be distinct from the others.
	 */
	public static final int URLLINK	= 7;
	public static final int SEND_PAYMENTINFO	= 15;
	public static final int SEND_MESSAGE_RET	= 16;
	public static final int WEBVIEW_HOME_CHECK	= 17;

	public static final int SET_APPRUNOPTIONPARAM = 35;

	public static final int CLOSE_WEBVIEW_POPUP	= 401;
	
	/**
	 * Handoff fields: a caller writes the value and then posts a message, and the handler reads
	 * the field when the message runs, so a second write before that replaces the first.
	 */
	public static String mUrlLink;
	public static int	mSendMsgRet;
	public static String mWebViewHomeURL;
	public static String mWebViewCurrentURL;
	/**
	 * Filled by checkRunParameter from the launch link; zero or an empty string means the link did
	 * not carry that value.
	 */
	public static long mRunParameterServerTime = 0;
	public static int mRunParameterGroup = 0;
	public static int mRunParameterChannel = 0;
	public static long mRunParameterRoomSeq = 0;
	public static int mRunParameterRoomNum = 0;
	public static int mRunParameterDataCenter = 0;
	public static int mRunParameterMapNo = 0;
	public static String mRunParameterInviteCode = "";
	public static long mRunParameterInviteFriend = 0;
	/**
	 * True while the popup shows the URL stored in mWebViewHomeURL; onKeyDown branches on it and
	 * WEBVIEW_HOME_CHECK reports it to native code.
	 */
	public static boolean mWebViewHome = true;
	
	/**
	 * Keeps a second popup from opening; both displayWebView overloads set it, and closePopup and
	 * removeWebView clear it.
	 */
	private boolean isOpenWebView = false;

	public static Activity getJavaActivity(){  
        return actInstance;
    } 
	

	/**
	 * A Handler built with no Looper binds to the thread constructing the activity, the main
	 * thread, so handleMessage runs on the UI thread; cases that call native code wrap the call
	 * and queue it on the GL thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			case URLLINK:
				String UrlLink = mUrlLink;
				Log.d("native", "url link : " + UrlLink);

				// If no installed app handles the ACTION_VIEW intent, startActivity throws
				// ActivityNotFoundException, which is caught and only logged.
				Uri uri = Uri.parse(UrlLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				try{
					startActivity(intent);  
				}catch(Exception e){
					Log.d("native", "Android Market is not valid.");
				}
				break;
			case WEBVIEW_HOME_CHECK:
				// The static flag is copied into the task when the message is handled, so the GL
				// thread reports that value even if the flag changes before the task runs.
				final boolean home = mWebViewHome;
				class OneShotTask implements Runnable {
					boolean _check;
					OneShotTask(boolean check) { _check = check; }
					public void run() {
						Log.d("native", "nativeWebViewPopupHomeCheck : " + _check);
						JNIGateway.nativeWebViewPopupHomeCheck(_check);
					}
				}
				mGLView.queueEvent(new OneShotTask(home));
				break;
			case SEND_PAYMENTINFO:
				try{
					Log.d("SDK", "LGMARBLE.SEND_PAYMENTINFO");
				}
				catch(Exception e){
					e.printStackTrace();
				}
				break;
			case SEND_MESSAGE_RET:
				// The return code is copied into the task for the same reason as the home flag
				// above.
				final int sendMsgRet = mSendMsgRet;
				class OneShotTask2 implements Runnable {
					int _ret;
					OneShotTask2(int ret) { _ret = ret; }
					public void run() {
						Log.d("native", "nativeSendMessageReturn : " + _ret);
						JNIGateway.nativeSendMessageReturn(_ret);
					}
				}
				mGLView.queueEvent(new OneShotTask2(sendMsgRet));								
				break;
			case SET_APPRUNOPTIONPARAM:
				// The keys match the Bundle built by setClientAppOptionParam; if either value is
				// missing, nothing reaches native code.
				Bundle data = msg.getData();
				final String name = data.getString("name");
				final String values = data.getString("data");
				
				if(name != null && values != null)
				{
					mGLView.queueEvent(new Runnable() {
						public void run() {
							JNIGateway.nativeInsertRunOption(name, values);
						}
					});
				}
				break;
			// Posted by closePopup and onKeyDown to tell native code that the popup is gone.
			case CLOSE_WEBVIEW_POPUP:
				Log.d("native", "CLOSE_WEBVIEW_POPUP");
				mGLView.queueEvent(new Runnable() {
					public void run() {
						Log.d("native", "nativeCloseWebViewPopup");
						JNIGateway.nativeCloseWebViewPopup();
					}
				});
				break;
			}
		}
	};
	
	protected boolean isLineJapanMoma()
	{
		// True only when the AppID string resource equals exactly "LGMARBLE"; that result turns
		// off the Facebook SDK setup and its app-event calls.
		String AppId = getString(R.string.AppID);
		return (AppId.compareTo("LGMARBLE") == 0 );
	}
	
	/**
	 * Only reads and logs inviteFriendCode from the launch intent; the run-parameter fields are
	 * filled by checkRunParameter instead.
	 */
	private void handleDeepLink()
	{
		Intent intent = getIntent();
		if ( intent != null ) {
			Uri data = intent.getData();
			if ( data != null ) {
				String strInviteFriendCode = data.getQueryParameter("inviteFriendCode");
				if ( strInviteFriendCode != null ) {
					Log.d("cocos2d-x debug info", "strInviteFriendCode: " + strInviteFriendCode);
				}
			}
		}
	}
	
	private void createNotificationChannel() {
	    // Notification channels exist only from Android O; older versions skip this.
	    // getNotificationChannel returns null only when "default" is not registered yet, so later
	    // launches leave an existing channel and its user settings as they are.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	        String channelId = "default";
	        final NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
	        if (notificationChannel == null) {
	            int importance = NotificationManager.IMPORTANCE_DEFAULT;
	            NotificationChannel mChannel = new NotificationChannel(channelId, getString(R.string.pushTitleID), importance);
	            notificationManager.createNotificationChannel(mChannel);
	        }
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("cocos2d-x debug info", "-----------------------------------------");
		Log.d("cocos2d-x debug info", "run onCreate");

		// mGLSurfaceView and mFrameLayout from the base class are read only after super.onCreate,
		// and setContentView comes before the addContentView calls so the web layouts stack above
		// the game view.
		super.onCreate(savedInstanceState);
        createNotificationChannel();
		
		Cocos2dxRenderer.gameScreenOrientation = 2;
		
		mModooMarble = this;
		
		JNIGateway.mIsActive = true;
		mGLView = mGLSurfaceView;
		// Callbacks registered on the Application see every activity of the app, not just this
		// one; onDestroy unregisters them.
		this.getApplication().registerActivityLifecycleCallbacks(mActivityCallbacks = new ActivityCallbacks());
		

		Cocos2dxEditBox txtView = null;
		F3PlatformUtil.initialize( getApplication(), this );
		F3PlatformUtil.nativeSetWritablePathType(3);
		setContentView(mFrameLayout);

		// The edit box's back key goes to onBackPressListener, and the raw input type turns off
		// keyboard suggestions.
		txtView = mGLView.getCocos2dxEditText();
		txtView.setOnBackPressListener(onBackPressListener);
		txtView.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mGLView.setCocos2dxEditText(txtView);

		JNIGateway.onCreate(savedInstanceState, this, mGLView, txtView);
		getGLSurfaceView().mKeyboardExtraUI.setOnBackPressListener(onBackPressListenerF3);
		
		// Parsed from the launch intent here; onNewIntent repeats this for links that arrive while
		// the activity exists.
		checkRunParameter(getIntent());

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		JNIGateway.nativeCheckReal();
		boolean isDebug = JNIGateway.nativeCheckDebug();
		
		LocalNotificationProgress notiManProgress = LocalNotificationProgress.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notiManProgress.setContext(getApplicationContext()).setIcon(R.drawable.push_icon).setIntentClass(LGMARBLE.class);
		} else {
			notiManProgress.setContext(getApplicationContext()).setIcon(R.drawable.icon).setIntentClass(LGMARBLE.class);
		}
		
        // actInstance must be set before the addContentView calls below, which go through it.
        actInstance = this;
        lineSDK.onCreate(this, mGLView, isDebug);
        GoogleSignIn.onCreate(this, isDebug);
        
        Resource.onCreate(this);
        
        // Two empty full-screen containers for displayWebView(x, y, ...); the first may later be
        // detached by closePopup and recreated.
        m_WebLayout = new RelativeLayout(this);
        m_WebLayout2 = new RelativeLayout(this);
		actInstance.addContentView( m_WebLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ));
		actInstance.addContentView( m_WebLayout2, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ));
			
		if(!isLineJapanMoma())
		{
			FacebookSdk.sdkInitialize(getApplicationContext());
			mLogger = AppEventsLogger.newLogger(this);
		}
		
		initKeyboardHeightListener();
		
		// sendSaveData may call finish(); the rest of onCreate still runs in that case.
		sendSaveData(getIntent());
		
		F3VideoActivity.init(this, mGLView );
	
		F3VideoActivity.setHideNaviationBar( true );

		handleDeepLink();
	}
	
	public void onTrimMemory(int level)
	{
		// Only forwards the trim level to lineSDK.
		lineSDK.onTrimMemory(level);
	}

	public static Context getContext()
	{
		return mModooMarble;
	}


	/**
	 * Both back listeners post nativeKeyboardHide to the UI thread with runOnUiThread, not to the
	 * GL thread.
	 */
	public Cocos2dxEditBox.OnBackPressListener onBackPressListener = new Cocos2dxEditBox.OnBackPressListener(){
		public void onBackPress(){
			LGMARBLE.this.runOnUiThread(new Runnable() {		
				public void run() {
					JNIGateway.nativeKeyboardHide();
				}
			});

		}

	};

	public F3KeyboardExtraUI.OnBackPressListener onBackPressListenerF3 = new F3KeyboardExtraUI.OnBackPressListener(){
		public void onBackPress(){
			LGMARBLE.this.runOnUiThread(new Runnable() {		
				public void run() {
					JNIGateway.nativeKeyboardHide();
				}
			});
		}

	};

	private void initKeyboardHeightListener()
	{
		// Measures the keyboard from layout changes. Example: the first layout stores bottom 1920;
		// with the keyboard up the frame is top 60, bottom 1100, so heightDiff = 1920 - (1100 -
		// 60) = 880, which is above 100 and sent to native code.
		mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
					Rect r = new Rect();
					mFrameLayout.getWindowVisibleDisplayFrame(r);
					int heightDiff = 0;

					// The first layout records the full window height; later layouts measure how much it shrank
					if(m_OriWindowHeight == 0) {
						m_OriWindowHeight = r.bottom;
					}else {
						heightDiff = m_OriWindowHeight - (r.bottom - r.top);
					}					
					
					// Shrinks of 100 pixels or less, including the hidden-keyboard state, are
					// ignored, so softkeyboard_height keeps the last shown height rather than
					// resetting to zero.
					if (heightDiff > KEYBOARD_SIZE_MIN) {
						if(softkeyboard_height != heightDiff) {
							softkeyboard_height = heightDiff;				
							CalcKeyboardhight();
						}
					} 
												
				}
		});
	}

	public void CalcKeyboardhight()
	{
		// The task reads softkeyboard_height when it runs on the GL thread, so if a newer height
		// arrives first, native code gets the newer value.
		GLViewThread(new Runnable() {
			public void run() {
				JNIGateway.nativeKeyboardHight(softkeyboard_height);
			}
		});

	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// After unregistering, the application no longer calls this instance's counter.
		getApplication().unregisterActivityLifecycleCallbacks(mActivityCallbacks);

		LocalNotificationProgress notiManProgress = LocalNotificationProgress.getInstance();
		notiManProgress.onDestroy();
	}
	
	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener l)
    {
        m_onActivityResultListeners.add(l);
    }
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every listener gets every result, whatever the requestCode, before lineSDK and then
    	// GoogleSignIn see it.
    	for(PreferenceManager.OnActivityResultListener listener : m_onActivityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
    	}
    	
    	lineSDK.onActivityResult(requestCode, resultCode, data);
        GoogleSignIn.onActivityResult(requestCode, resultCode, data);
    }
 
	@Override
	protected void onNewIntent(Intent intent) {
		// getIntent still returns the launch intent here; the new intent is passed straight to the
		// two parsers.
		super.onNewIntent(intent);
		
		checkRunParameter(intent);
		sendSaveData(intent);
		
	}

	private void sendSaveData(Intent intent) {
		if ( intent != null ) {
			Uri data = intent.getData();
			if ( data != null ) {
				// Forwarded as the connectsvr option only when the value splits on ':' into
				// exactly two parts; "abc:123" gives ["abc", "123"] and is sent, while a value
				// with two colons is ignored.
				String strQAIP = data.getQueryParameter("QAIP");

				if( strQAIP != null && strQAIP.length() > 0 ) {
					String[] strQAIPData = strQAIP.split(":");
					if(strQAIPData.length == 2)
					{
						mModooMarble.setClientAppOptionParam("connectsvr", strQAIP);
					}
				}
			}

			String strSeparator = intent.getStringExtra("Separator");
			String keyCode = intent.getStringExtra("key");
			// getCallingPackage is null unless this activity was started for a result, so the
			// DataCopy branch needs a startActivityForResult caller with a matching signature.
			String caller = getCallingPackage();
			if( strSeparator != null ) {
				// Save data goes back only to an app signed with this app's key
				if(strSeparator.equals("DataCopy") && caller != null
						&& getPackageManager().checkSignatures(getPackageName(), caller) == PackageManager.SIGNATURE_MATCH)
				{
					// A missing or empty key extra becomes the empty string passed to the native
					// getSaveData.
					if(keyCode!=null && keyCode.length()>0){
						intent.putExtra("Data", getSaveData(keyCode));
					}
					else{
						intent.putExtra("Data", getSaveData(""));
					}
					// The same intent, now carrying "Data", goes back as the result, and finish
					// ends the activity so the caller receives it.
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		}
	}

	private boolean checkRunParameter(Intent intent) {
		// Every run-parameter field is reset first, so values from an earlier intent never carry
		// over; the method returns true for any intent with a data URI and false for a null intent
		// or one without data.
		if(intent == null) return false;
		
		mRunParameterServerTime = 0;
		mRunParameterGroup = 0;
		mRunParameterChannel = 0;
		mRunParameterRoomSeq = 0;
		mRunParameterRoomNum = 0;
		mRunParameterDataCenter = 0;
		mRunParameterMapNo = 0;
		mRunParameterInviteCode = "";
		mRunParameterInviteFriend = 0;
		
		Uri data = intent.getData();
		if(data != null) {
			Log.d("RunParam", data.toString());
			
			try {
				// Sources are checked in order and the first one present wins: InviteFriendData,
				// then InviteCodeData, then the separate query keys.
				String strData = data.getQueryParameter("InviteFriendData");
				if(strData != null && strData.length() > 0) {
					String[] Param = strData.split("/");
					// Example: "42/99" sets the invite friend to 42 and the server time to 99;
					// extra parts after the second are ignored.
					if(Param.length > 0  && Param[0] != null) mRunParameterInviteFriend = Long.parseLong(Param[0]);
					if(1 < Param.length  && Param[1] != null)  mRunParameterServerTime = Long.parseLong(Param[1]);
					return true;
				}
			
				String strInviteFriendData = data.getQueryParameter("InviteCodeData");
				if(strInviteFriendData != null && strInviteFriendData.length() > 0) {
					String[] Param = strInviteFriendData.split("/");
					// Example: "AB12/1234/5" sets code AB12, server time 1234 and map 5; parts
					// that are absent keep their reset values.
					if(Param.length > 0  && Param[0] != null) mRunParameterInviteCode = Param[0];
					if(1 < Param.length  && Param[1] != null)  mRunParameterServerTime = Long.parseLong(Param[1]);
					if(2 < Param.length  && Param[2] != null) mRunParameterMapNo = Integer.parseInt(Param[2]);
					return true;
				}
			
				String sInviteTime 			= data.getQueryParameter("InviteTime");
				String sServerGroup 			= data.getQueryParameter("Group");
				String sChannel				= data.getQueryParameter("Channel");
				String sRoomSeq 				= data.getQueryParameter("RoomSeq");
				String sRoom 				= data.getQueryParameter("Room");
				String sDataCenter 			= data.getQueryParameter("DataCenter");
	            String sMapNo                = data.getQueryParameter("MapNo");
			
		        Log.d("RunParam", sInviteTime + sServerGroup + sChannel + sRoomSeq + sRoom);
	        
				// Each key is optional; a missing key leaves its field at zero.
				if(sInviteTime != null) mRunParameterServerTime = Long.parseLong(sInviteTime);
				if(sServerGroup != null) mRunParameterGroup = Integer.parseInt(sServerGroup);
				if(sChannel != null) mRunParameterChannel = Integer.parseInt(sChannel);
				if(sRoomSeq != null) mRunParameterRoomSeq = Long.parseLong(sRoomSeq);
				if(sRoom != null) mRunParameterRoomNum = Integer.parseInt(sRoom);
				if(sDataCenter != null) mRunParameterDataCenter = Integer.parseInt(sDataCenter);
	            if(sMapNo != null) mRunParameterMapNo = Integer.parseInt(sMapNo);
			
				return true;
			}
			catch (NumberFormatException e) {
				// A malformed link starts the game with no run parameters
				Log.d("RunParam", e.toString());
				// The empty Intent has no data, so this call resets every field, including any
				// parsed before the bad number, and returns false.
				return checkRunParameter(new Intent());
			}
		}
		
		return false;
	}
	
    @Override
    protected void onStart()
    {
    	lineSDK.onStart();
        super.onStart();
    }

    @Override
    protected void onStop()
    {		   	    
        // nativeOnStop is queued for the GL thread, and mIsActive turns false only after
        // super.onStop returns.
        GLViewThread(new Runnable() {
            public void run() {
                    JNIGateway.nativeOnStop();                                	
            }
        });

        lineSDK.onStop();
        super.onStop();
        JNIGateway.mIsActive = false;
    }

    @Override
    protected void onPause() {
    	lineSDK.onPause();
		super.onPause();
	    {
	    	// Pauses the GL view; app events are deactivated only when the Facebook SDK was set up
	    	// in onCreate.
	    	mGLView.onPauseEx();	    
	    	JNIGateway.mIsActive = false;
	    	if( !isLineJapanMoma() )
	    		AppEventsLogger.deactivateApp(this);
	    }


    }

    @Override
    protected void onResume() {
    	lineSDK.onResume();
        super.onResume();
        {
    		
    	    // Each resume clears the badge count and starts a silent sign-in.
    	    mGLView.onResumeEx();
            JNIGateway.mIsActive = true;
    
            LocalNotificationManager notiMan = LocalNotificationManager.getInstance(getApplicationContext());
            notiMan.ClearBadgeCount();
            
            GoogleSignIn.signInSilently(false);
            
            if( !isLineJapanMoma() )
            	AppEventsLogger.activateApp(this);

        }

    }


	
	/**
	 * Static entry point; it needs onCreate to have set mModooMarble, and the link opens later on
	 * the UI thread through the URLLINK message.
	 */
	public static void UrlLink(String url_link) {
		Log.d(LOG_TAG, "UrlLink");
		mModooMarble.Urllink(url_link);
	}
	
	private void Urllink(String url_link) {
		mUrlLink = url_link;
		
		mHandler.sendMessage(Message.obtain(mHandler, URLLINK));
	}

	
	
	/**
	 * On the UI thread, returns at once if a popup is open, otherwise detaches the old first
	 * container and attaches a newly inflated popup layout as m_WebLayout. findViewById returns
	 * the first R.id.webview in the window's view tree, which becomes m_WebView. Caching is off
	 * and JavaScript is on, and loading starts before the client is set.
	 */
	public void displayWebView(String url, String strPageTitle) { 
		Log.d(LOG_TAG, "displayWebView() - 1");
		
		runOnUiThread(new Runnable() {
			@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
			public void run() {
				if( isOpenWebView )
					return;
				isOpenWebView = true;
				
				LayoutInflater li = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				
				if(m_WebLayout != null) {
					m_WebLayout.removeAllViews();	
					if (m_WebLayout.getParent() != null)
						 ((ViewManager) m_WebLayout.getParent()).removeView(m_WebLayout);
				}
					
				m_WebLayout = (RelativeLayout) li.inflate(R.layout.layout_momawebpopup,null);				
		
				LinearLayout.LayoutParams webViewlP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				actInstance.addContentView( m_WebLayout, webViewlP );
			
				m_WebView = (WebView)findViewById(R.id.webview);
				
				WebSettings settings = m_WebView.getSettings();
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				settings.setAppCacheEnabled(false);
				settings.setJavaScriptEnabled(true);
				settings.setUseWideViewPort(true);
				
				mWebViewHome = true;
				
				m_WebView.loadUrl(url);
				m_WebView.setWebViewClient(new LINEWebViewClient());
			}
		});

	}
	
	/**
	 * Both overloads play the popup animation on each navigation and return false, so the WebView
	 * loads the URL itself; onPageFinished makes the view visible.
	 */
	private class LINEWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.popup));
			return false;
		}
		@TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			view.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.popup));
            return false;
        }
           
        @Override
        public void onPageFinished(WebView view, String url) {
        	
        	view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);

        }
	}

	/**
	 * The View argument is not read. The method removes and destroys m_WebView, detaches
	 * m_WebLayout from its parent, clears the open flag and notifies native code; m_WebLayout must
	 * still be attached, since its parent is cast and used.
	 */
	public void closePopup(View view) {

		m_WebLayout.removeView(m_WebView);
		m_WebView.destroy();  
		m_WebView = null;
	
		((ViewManager) m_WebLayout.getParent()).removeView(m_WebLayout);
		isOpenWebView = false;
	
		mModooMarble.sendMessage(CLOSE_WEBVIEW_POPUP);
	}
	/**
	 * On the UI thread, creates a new WebView in the container chosen by id, with margins x, y and
	 * size width by height in pixels relative to that container. For id 0 a new first container is
	 * made when the old one is missing or detached, for example after closePopup; the second
	 * container stays attached from onCreate.
	 */
	public void displayWebView(final int x, final int y, final int width, final int height, final int id) { 
		runOnUiThread(new Runnable() {
			@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
			public void run() {

				if( isOpenWebView )
					return;
				isOpenWebView = true;
					
				WebView m_webview;
				RelativeLayout layout;
				
				if( id == 0 ) {
					m_WebView = new WebView( actInstance );
					if( null == m_WebLayout || null == m_WebLayout.getParent() ) {
						m_WebLayout = new RelativeLayout( actInstance );
						actInstance.addContentView( m_WebLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ));
					}
					m_webview = m_WebView;
					layout = m_WebLayout;
				}
				else {
					m_WebView2 = new WebView( actInstance );
					m_webview = m_WebView2;
					layout = m_WebLayout2;
				}
					
				layout.addView( m_webview );
				
				// The cast holds because RelativeLayout.addView gives a child with no params
				// RelativeLayout.LayoutParams.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_webview.getLayoutParams();
				params.leftMargin = x;
				params.topMargin = y;
				params.width = width;
				params.height = height;
				m_webview.setLayoutParams( params );
				m_webview.setLayerType( WebView.LAYER_TYPE_SOFTWARE, null );
				m_webview.setBackgroundColor(Color.TRANSPARENT);
				
				WebSettings settings = m_webview.getSettings();
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				settings.setAppCacheEnabled(false);
				settings.setJavaScriptEnabled(true);
				settings.setUseWideViewPort(true);
				
				m_webview.setWebViewClient(new WebViewClient() {
					
					@Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			           
						// Each navigation is compared to the URL stored by updateURL, and the
						// resulting home flag is sent to native code.
						mWebViewCurrentURL = url;
						Log.d("WebView", "mWebViewCurrentURL : " + mWebViewCurrentURL);
						
						if( mWebViewCurrentURL.compareTo(mWebViewHomeURL) == 0 )
							mWebViewHome = true;
						else
							mWebViewHome = false;
						
						mModooMarble.sendMessage(WEBVIEW_HOME_CHECK);
						
			            return false;
			        }
				});
				
				// The WebView takes focus on touch down or up; returning false lets the WebView
				// still handle the touch itself.
				m_webview.setOnTouchListener(new View.OnTouchListener() {
					
					public boolean onTouch(View v, MotionEvent event) {
				        switch (event.getAction()) {
				        case MotionEvent.ACTION_UP:
				        case MotionEvent.ACTION_DOWN:
				            if (!v.hasFocus()) {
				                v.requestFocus();
				            }
				            break;
				        }
				        return false;
				    }
				});
			}
		});
	}
	

	public void setHttpParam(HashMap<String, String> param) {
		// The map is stored as given and read by updateURL at load time.
		m_webHttpParam = param;
	}
	
	public void clearHttpParam() {
		m_webHttpParam = null;
	}
	
	/**
	 * Static; on the UI thread it replaces the text of the R.id.textField view, when found, and
	 * moves the cursor to the end.
	 */
	public static void refreshImeFocus(String newInfo) {
		Log.d(LOG_TAG, "refreshImeFocus");
		
		class OneShotTask implements Runnable {
			String _info;
			OneShotTask(String info) { _info = info; }
			public void run() {
				 Cocos2dxEditText focusedEdit = (Cocos2dxEditText)mModooMarble.findViewById(R.id.textField);
				 String info = _info;
				 if(focusedEdit != null) {
					focusedEdit.setText(info);
					focusedEdit.setSelection(focusedEdit.getText().length());
				 }
			}
		}
		
		mModooMarble.runOnUiThread(new OneShotTask(newInfo));
		
	}

	// Kills the process when any installed package name contains the given string
	protected void gameguard(String fileName) {
		// The flag limits the killProcess call to the first match; a match is any package name
		// containing fileName, so "abc" matches "com.abc.tool".
		boolean checksucess = false;
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> appInfoList = pm.getInstalledApplications(0);
		int totalCount = appInfoList.size();
		for(int i=0;i<totalCount;i++) {
			ApplicationInfo applicationInfo = appInfoList.get(i);
			String packagename = applicationInfo.packageName;
			
			if(packagename.indexOf(fileName) != -1) {
				if(!checksucess) {
					android.os.Process.killProcess(android.os.Process.myPid());
					checksucess = true;
				}
			}
		}
	}
	
	/**
	 * bodyData must not be null, since its length and bytes are read. For GET a non-empty body is
	 * appended as a query: "u" with "a=1" gives "u?a=1". POST sends the body bytes from getBytes,
	 * UTF-8 on Android, with no header map.
	 */
	public void updateURL(String url, String bodyData, final boolean isMethodPost, int id) {		
		
		final String param = bodyData;
		final String updateUrl = url;
		final int	updateIdx = id;
		final boolean bPost = isMethodPost;

		Log.d(LOG_TAG, "updateURL");
		runOnUiThread(new Runnable() {
			public void run() {

				String url = updateUrl;
				if (bPost == false && param.length() > 0) {
					url += "?";
					url += param;
				}
				
				WebView m_webview = null;
				if( updateIdx == 0 && m_WebView != null )
					m_webview = m_WebView;
				else if ( updateIdx != 0 && m_WebView2 != null )
					m_webview = m_WebView2;

				// The home URL and a home flag of true are stored and reported even when no
				// WebView exists for the given id.
				mWebViewHomeURL = url;
				Log.d("WebView", "mWebViewHomeURL : " + mWebViewHomeURL);
				
				mWebViewHome = true;
				mModooMarble.sendMessage(WEBVIEW_HOME_CHECK);
				
				if (m_webview != null) {
					if(m_webHttpParam != null) {
						if (bPost == false) {
							m_webview.loadUrl(url, m_webHttpParam);
						}
						else {
							m_webview.postUrl(url, param.getBytes());
						}
						
						Log.d("WebViewTest", "webview load with param");
					} else {
						if (bPost) {
							m_webview.postUrl(url, param.getBytes());
						}
						else {
							m_webview.loadUrl(url);
						}
						
						Log.d("WebViewTest", "webview load only");
					}
				}
			}
		});
	}
	
	/**
	 * For id 0 only m_WebView leaves m_WebLayout, which stays attached; isOpenWebView is cleared
	 * even when no view was removed, and any exception is logged.
	 */
	public void removeWebView(int id) {
		Log.d(LOG_TAG, "removeWebView");
		
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if(id == 0 && m_WebView != null) {
						m_WebLayout.removeView( m_WebView );
						m_WebView.destroy();
						m_WebView = null;
					}
					else if (id != 0 && m_WebView2 != null) {
						m_WebLayout2.removeView( m_WebView2 );
						m_WebView2.destroy();
						m_WebView2 = null;
					}

					isOpenWebView = false;
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With m_WebView at home, back closes the popup: closePopup runs when the inflated popup's
		// view is m_WebView, otherwise native code is only told. Away from home, the home URL
		// reloads while a popup is open and false is returned without calling super. With no
		// WebView, true consumes the back key.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			Log.d("native", "onKeyDown");
			if (m_WebView != null && mWebViewHome == true) {
				Log.d("native", "CLOSE_WEBVIEW_POPUP");
				if (findViewById(R.id.webview) == m_WebView)
					closePopup(m_WebView);
				else
					mModooMarble.sendMessage(CLOSE_WEBVIEW_POPUP);
				return true;
			}

			if (m_WebView != null && mWebViewHome == false) {

				if (isOpenWebView) {
					Log.d("native", "[m_WebView] isOpenWebView");

					m_WebView.loadUrl(mWebViewHomeURL);
				}

				mWebViewHome = true;
				mModooMarble.sendMessage(WEBVIEW_HOME_CHECK);

				return false;
			}

			if (m_WebView2 != null && mWebViewHome == false) {

				if (isOpenWebView) {
					Log.d("native", "[m_WebView2] isOpenWebView");

					m_WebView2.loadUrl(mWebViewHomeURL);
					mWebViewHome = true;
					mModooMarble.sendMessage(WEBVIEW_HOME_CHECK);
				}

				mWebViewHome = true;
				mModooMarble.sendMessage(WEBVIEW_HOME_CHECK);

				return false;
			}

			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}


	
	/**
	 * Posts a bare code with no payload; the data for those cases lives in static fields.
	 */
	public void sendMessage(int message) {
		if(mHandler == null)
			return;
		
    	mHandler.sendMessage(Message.obtain(mHandler, message));
	}
	/**
	 * The delay is in milliseconds, as sendMessageDelayed expects.
	 */
	public void sendDelayMessage(long delayMsec, int message) {
		if(mHandler == null)
			return;
		
    	mHandler.sendMessageDelayed(Message.obtain(mHandler, message),delayMsec);
	}
	
	public void RestartApp() {
		Log.d("native", "RESTART_APP");
		mGLView.queueEvent(new Runnable() {
			public void run() {
				Log.d("native", "nativeRestartApp");
				JNIGateway.nativeRestartApp();
			}
        });
	}
	
	public void setClientAppOptionParam(String name, String data) {		
		
		// The Bundle keys "name" and "data" must match the SET_APPRUNOPTIONPARAM case in mHandler.
		Message msg = mHandler.obtainMessage(SET_APPRUNOPTIONPARAM);
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("data", data);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		
	}
	
	/**
	 * Returns the installed package's versionName, or an empty string when the lookup throws.
	 */
	public String getVersionName()	{
		String versionName="";
		
		try {
			PackageInfo  packageInfo   = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (Exception e) {

			versionName = "";
		}
		return versionName;
	}
	
	/**
	 * Queues cmd on the GL thread, where JNIGateway native calls in this class run.
	 */
	public void GLViewThread(Runnable cmd)
	{
		mGLView.queueEvent(cmd);
	}

	public static native String getSaveData(String key);
	/**
	 * Each DB helper gets DbOpenHelper from mModooMarble, so onCreate must have run, and closes it
	 * on both paths; a missing row returns 0, the same as a stored 0.
	 */
	public static int getTimetoDB(String key) {
		
		Log.d(LOG_TAG, "getTimetoDB key "+key);
		DbOpenHelper mDbOpenHelper = DbOpenHelper.GetInstance(mModooMarble);
		mDbOpenHelper.open();
		DbOpenHelper.Content mcontent = mDbOpenHelper.SelectData(key);
		if(mcontent!=null){
			mDbOpenHelper.close();
			Log.d(LOG_TAG, "getTimetoDB succes");
			return (mcontent.time);
		}
	    else
	    {
	    	mDbOpenHelper.close();
	    	Log.d(LOG_TAG, "getTimetoDB fail");
	        return 0;
        }
	}
	public static int getImgSizetoDB(String key) {
		Log.d(LOG_TAG, "getImgSizetoDB key = "+key);
		DbOpenHelper.Content mcontent;
		DbOpenHelper mDbOpenHelper = DbOpenHelper.GetInstance(mModooMarble);
		mDbOpenHelper.open();
		mcontent = mDbOpenHelper.SelectData(key);
		if(mcontent!=null){
			mDbOpenHelper.close();
			Log.d(LOG_TAG, "getImgSizetoDB succes");
			return mcontent.imgsize;
		}
		else {
			mDbOpenHelper.close();
			Log.d(LOG_TAG, "getImgSizetoDB fail");
			return 0;
		}
	}
	public static int getImgtypetoDB(String key) {
		Log.d(LOG_TAG, "getImgtypetoDB key = "+key);
		DbOpenHelper.Content mcontent;
		DbOpenHelper mDbOpenHelper = DbOpenHelper.GetInstance(mModooMarble);
		mDbOpenHelper.open();
		mcontent = mDbOpenHelper.SelectData(key);
		if(mcontent!=null){
			mDbOpenHelper.close();
			Log.d(LOG_TAG, "getImgtypetoDB succes");
			return mcontent.imgtype;
		}
		else{
			mDbOpenHelper.close();
			Log.d(LOG_TAG, "getImgtypetoDB fail");
			return 0;
		}
	}
	/**
	 * Returns null when no row matches the key.
	 */
	public static byte[] getImagetoDB(String key) {
		byte[] imgsource = null;
		Log.d(LOG_TAG, "getImagetoDB key = "+key);
		DbOpenHelper.Content mcontent;
		DbOpenHelper mDbOpenHelper = DbOpenHelper.GetInstance(mModooMarble);
		mDbOpenHelper.open();
		mcontent = mDbOpenHelper.SelectData(key);
		if(mcontent!=null){
			imgsource = mcontent.image;
			mDbOpenHelper.close();
			Log.d(LOG_TAG, "getImagetoDB succes");
		}
		else{
			mDbOpenHelper.close();
			Log.d(LOG_TAG, "getImagetoDB fail");
			return null;
		}
			return imgsource;
	
	}

	/**
	 * Tries an update first and inserts only when UpdateData reports that nothing was updated; the
	 * helper is closed afterwards either way.
	 */
	public static void myDb_UpdateDb_Excute(String key, byte[] image, int imgsize, int imgtype, int time ) {

		DbOpenHelper mDbOpenHelper = DbOpenHelper.GetInstance(mModooMarble);
		mDbOpenHelper.open();
		Log.d(LOG_TAG, "myDb_UpdateDb_Excute start");
		boolean result = mDbOpenHelper.UpdateData(key, image, imgsize, imgtype, time);
		// Insert the record when no existing row was updated
		if( ! result ) {
			mDbOpenHelper.InsertData(key, image, imgsize, imgtype, time);
		}
		mDbOpenHelper.close();

	}
	/**
	 * Counts started activities across the app through start and stop callbacks. Example: A starts
	 * (1, startGrowthy), B starts (2), A stops (1), B stops (0, stopGrowthy). The other callbacks
	 * do nothing.
	 */
	public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
		private int running = 0;
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
 
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
 
		}

		@Override
		public void onActivityPaused(Activity activity) {
 
		}

		@Override
		public void onActivityResumed(Activity activity) {
 
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
 
		}

		@Override
		public void onActivityStarted(Activity activity) {
			if(++running == 1) {
				lineSDK.startGrowthy();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if(--running == 0) {
				lineSDK.stopGrowthy();
			}
		}
		
	}
}
