// Stand-in for LQRRecyclerView (com.lqr.recyclerview): a RecyclerView that sets up its own grid layout manager.
package com.lqr.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LQRRecyclerView extends RecyclerView {
    private int column = 1;
    private int orientation = VERTICAL;

    public LQRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        notifyViewChanged();
    }

    /** Type 0 (list/grid), the only one the app uses, is a GridLayoutManager with `column` spans. */
    public void setType(int type) {
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Applies the column count and orientation. */
    public void notifyViewChanged() {
        setLayoutManager(new GridLayoutManager(getContext(), column, orientation, false));
    }
}
