// Stand-in for LQRRecyclerView (com.lqr.recyclerview): a RecyclerView that sets up its own grid layout manager.
package com.lqr.recyclerview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LQRRecyclerView extends RecyclerView {
    private int column = 1;
    /** The library's own values: 0 is vertical, 1 horizontal. */
    private int orientation = 0;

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

    /** Applies the column count and orientation, mapped to GridLayoutManager's values; rebinds every row and keeps the scroll. */
    public void notifyViewChanged() {
        Parcelable scroll = getLayoutManager() == null ? null : getLayoutManager().onSaveInstanceState();
        setLayoutManager(new GridLayoutManager(getContext(), column, orientation == 1 ? HORIZONTAL : VERTICAL, false));
        if (scroll != null) getLayoutManager().onRestoreInstanceState(scroll);
    }
}
