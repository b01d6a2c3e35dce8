/*
 * Stand-in for the engine's GL view. No GL thread or renderer is made: queueEvent runs the event at
 * once on the caller's thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import kr.co.seltetro.f3render.support.F3KeyboardExtraUI;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public F3KeyboardExtraUI mKeyboardExtraUI = new F3KeyboardExtraUI();
    private Cocos2dxEditBox mEditText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    public void onPauseEx() {
    }

    public void onResumeEx() {
    }

    public Cocos2dxEditBox getCocos2dxEditText() {
        return mEditText;
    }

    public void setCocos2dxEditText(Cocos2dxEditBox editText) {
        mEditText = editText;
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        System.out.println("[engine] setMultipleTouchEnabled(" + enabled + ")");
    }
}
