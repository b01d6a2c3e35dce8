/*
 * Stand-in for the engine's text field: the edit box that the GL view hands its text to.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxEditText extends Cocos2dxEditBox {
    public Cocos2dxEditText(Context context) {
        super(context);
    }
}
