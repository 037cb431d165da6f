/*
 * Wraps a title-less Dialog around a view inflated from the given layout, with the window pinned
 * to the screen bottom, full width and as tall as its content. Callers look up child views through
 * findViewById, then call show, which displays the dialog and runs an entry animation on the
 * content. setCancelable switches back-key and outside-touch cancelling together.
 */
package com.veldador.alineroad.views.bottomview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

/**
 * 从屏幕底部弹出的对话框，内容为给定的布局
 */
public class BaseBottomView {

    private Context context;
    private Dialog dialog;
    private View contentView;

    public BaseBottomView(Context context, int layoutRes) {
        this.context = context;
        // With a null root the layout's own root layout params are dropped; the window size set
        // below decides the width instead.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        dialog = new Dialog(context);
        // requestWindowFeature has to run before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // A transparent background takes away the default dialog frame and its insets, so the
        // content reaches the window edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        dialog.show();
        // The animation runs on the content view, not the window, and starts again on every call
        // to show.
        contentView.startAnimation(AnimationUtils.loadAnimation(context,
                AnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
