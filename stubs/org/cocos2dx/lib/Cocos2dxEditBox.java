/*
 * Stand-in for the engine's edit box: a text field that tells its listener when back is pressed
 * while it has the keyboard.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class Cocos2dxEditBox extends EditText {
    public interface OnBackPressListener {
        void onBackPress();
    }

    private OnBackPressListener mOnBackPressListener;

    public Cocos2dxEditBox(Context context) {
        super(context);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        mOnBackPressListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mOnBackPressListener != null)
            mOnBackPressListener.onBackPress();
        return super.onKeyPreIme(keyCode, event);
    }
}
