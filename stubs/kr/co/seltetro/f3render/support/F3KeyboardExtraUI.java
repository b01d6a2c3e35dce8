/*
 * Stand-in for the engine fork's extra keyboard bar: no bar is shown, so its listener never fires.
 */
package kr.co.seltetro.f3render.support;

public class F3KeyboardExtraUI {
    public interface OnBackPressListener {
        void onBackPress();
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
    }
}
