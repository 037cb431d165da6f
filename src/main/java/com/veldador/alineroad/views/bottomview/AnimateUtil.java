/*
 * Maps a Gravity value and a direction to an animation resource id. BOTTOM gets the slide-in or
 * slide-out resource, and every other gravity gets -1.
 */
package com.veldador.alineroad.views.bottomview;

import android.view.Gravity;

import com.veldador.alineroad.R;

public class AnimateUtil {

    /**
     * Returned when no animation exists for the gravity; callers should check for it before
     * passing the value to resource APIs.
     */
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean in) {
        //目前只支持底部上下结束动画
        switch (gravity) {
            // Only an exact BOTTOM matches. A combined value such as BOTTOM|CENTER_HORIZONTAL
            // falls to the default branch.
            case Gravity.BOTTOM:
                return in ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
