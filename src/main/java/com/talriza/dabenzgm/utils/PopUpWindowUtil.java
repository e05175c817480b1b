/*
 * Builds one PopupWindow at construction and forwards showing, the animation style, dismissal and
 * a dismiss listener to it. Make one per content view, then call showAtLocation; dissMiss closes
 * it the same way back or an outside touch does.
 */
package com.talriza.dabenzgm.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A focusable PopupWindow around a content view. Back or a touch outside also closes it, and the
 * dismiss listener hears every close.
 */
public class PopUpWindowUtil {

    public interface OndismissListener {
        void onDismiss();
    }

    private PopupWindow popupWindow;

    public PopUpWindowUtil(View contentView, int width, int height) {
        // The last argument makes the window focusable, which is what lets it receive the back
        // key.
        popupWindow = new PopupWindow(contentView, width, height, true);
        // A background, even a transparent one, is what lets outside touches and back dismiss the
        // window on some platform releases.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void setOnDismissListener(final OndismissListener listener) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    public void dissMiss() {
        popupWindow.dismiss();
    }
}
