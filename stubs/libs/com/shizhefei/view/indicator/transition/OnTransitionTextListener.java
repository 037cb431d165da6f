// Stand-in for shizhefei ViewPagerIndicator's OnTransitionTextListener: text colour and size of selected and other tabs.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/** The tabs must be TextViews. Sizes are in sp. */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = (TextView) view;
        boolean selected = selectPercent >= 0.5f;
        textView.setTextColor(selected ? selectColor : unSelectColor);
        textView.setTextSize(selected ? selectSize : unSelectSize);
    }
}
