/*
 * Stand-in for the engine fork's extra keyboard bar: it only keeps its back-press listener.
 */
package kr.co.seltetro.f3render.support;

public class F3KeyboardExtraUI {
    public interface OnBackPressListener {
        void onBackPress();
    }

    private OnBackPressListener mOnBackPressListener;

    public void setOnBackPressListener(OnBackPressListener listener) {
        mOnBackPressListener = listener;
    }
}
