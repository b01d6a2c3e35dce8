/*
 * Wraps creating and driving one SCCManager for a given Context. create, or the deprecated
 * initSCC, must run first. It builds the manager from the user's MID and from whether the
 * authorization state equals 2, which marks a guest. start, stop, resume and pause then forward to
 * that manager with the stored Context. Only pause checks for a missing manager, so the other
 * lifecycle methods need create to have succeeded.
 */
package com.linecorp.game.android.sdk.scc;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.linecorp.common.android.scc.SCCFactory;
import com.linecorp.common.android.scc.SCCManager;
import com.linecorp.game.android.sdk.constants.Constants;
import com.linecorp.game.authadapter.android.core.AuthAdapterCore;

public class SccConfigure {
	public static final String TAG = "SccConfigure";

	private final Context context;

	/**
	 * SCC 매니저 인스턴스.
	 */
	private SCCManager sccManager = null;

	public SccConfigure(Context context) {
		this.context = context;
	}
	
	@Deprecated
	public boolean initSCC(AuthAdapterCore authAdapterCore, String logLevel) {

		// Becomes true only after the factory returns and the toast is shown; a
		// ClassNotFoundException leaves it false.
		boolean ret = false;
		try {
			// 인증 상태 2 = 게스트
			Log.d(TAG, "[initSCC] mid:" + authAdapterCore.getMID() + ", isGuest:" + (authAdapterCore.getAuthorizationState() == 2));
			sccManager = SCCFactory.createInstance(context, Constants.SCC_ALPHA_ADDRESS, "LGGRTW", authAdapterCore.getMID(), authAdapterCore.getAuthorizationState() == 2, logLevel);
			
			Toast.makeText(context, "SCC Initialize Success", Toast.LENGTH_LONG).show();
			
			ret = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	// ///////////////////////////////// Public Method ////////////////////////////////////////////////
	public void create(AuthAdapterCore authAdapterCore, String logLevel) {
		// Unlike initSCC, this reports no failure to the caller; getSccManager returning null is
		// the only sign that it failed.
		try {
			Log.d(TAG, "[initSCC] mid:" + authAdapterCore.getMID() + ", isGuest:" + (authAdapterCore.getAuthorizationState() == 2));
			sccManager = SCCFactory.createInstance(context, "http://scc.example", "LGGRTW", authAdapterCore.getMID(), authAdapterCore.getAuthorizationState() == 2, logLevel);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public SCCManager getSccManager() {
		return sccManager;
	}

	public void start() {
		sccManager.start();
	}

	public void stop() {
		sccManager.stop();
	}

	public void resume() {
		sccManager.resume(context);
	}
	
	/**
	 * SCC：일시 중지.
	 */
	public void pause() {
		// This check makes pause do nothing when no manager was created.
		if (sccManager != null) {
			sccManager.suspend(context);
		}
	}
}
