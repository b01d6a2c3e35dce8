/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here). It builds what the
 * game's activity reads: the frame layout, the GL view in it and the engine's text field, which has
 * the app's id "textField".
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);

        Cocos2dxEditText editText = new Cocos2dxEditText(this);
        editText.setId(getResources().getIdentifier("textField", "id", getPackageName()));
        mFrameLayout.addView(editText);

        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mGLSurfaceView.setCocos2dxEditText(editText);
        mFrameLayout.addView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
