/*
 * Adapts ConvenientBanner's Holder so each page builds one ImageView stretched to fill it, and
 * subclasses load its image through the four-argument UpdateUI.
 */
package com.veldador.alineroad.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * ConvenientBanner的页面：每页一个ImageView，由子类在UpdateUI里加载图片
 */
public abstract class LocalImageHolderView<T> implements Holder<T> {

    /**
     * Set by createView; each holder instance needs its own createView before UpdateUI, or this is
     * null.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, T data) {
        UpdateUI(context, position, data, imageView);
    }

    public abstract void UpdateUI(Context context, int position, T data, ImageView imageView);
}
