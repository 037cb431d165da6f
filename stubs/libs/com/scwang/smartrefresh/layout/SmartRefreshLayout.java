// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh): pull down at the top to refresh, pull up at the end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view (its first child). A pull longer than 60dp, starting where the content cannot
 * scroll further, starts a refresh (downwards) or a load-more (upwards); each stays running, and no other
 * starts, until finishRefresh / finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int pullDistance;
    private OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean atTop;
    private boolean atEnd;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
            }
        }, delayed);
    }

    public void finishLoadmore() {
        loading = false;
    }

    public void finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        }, delayed);
    }

    /** Watches the gesture without taking it from the content; the content follows a pull by half its length. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        View content = getChildAt(0);
        float pulled = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atTop = content == null || !content.canScrollVertically(-1);
                atEnd = content == null || !content.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    boolean follows = atTop && pulled > 0 || atEnd && enableLoadmore && pulled < 0;
                    content.setTranslationY(follows ? pulled / 2 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && !loading) {
                    if (atTop && pulled > pullDistance && onRefreshListener != null) {
                        refreshing = true;
                        onRefreshListener.onRefresh(this);
                    } else if (atEnd && -pulled > pullDistance && enableLoadmore && onLoadmoreListener != null) {
                        loading = true;
                        onLoadmoreListener.onLoadmore(this);
                    }
                }
                break;
            default:
                break;
        }
        // Keeps receiving the gesture even when the content does not take the down event.
        return handled || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
