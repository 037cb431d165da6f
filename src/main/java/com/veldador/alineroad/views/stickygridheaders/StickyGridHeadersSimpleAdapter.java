/*
 * Adapter contract keyed by item position rather than by header index: each position reports a
 * header id, and header views are requested for a position.
 */
package com.veldador.alineroad.views.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter
        extends ListAdapter {

    /**
     * 获取header的id
     */
    public long getHeaderId(int position);

    /**
     * 获取header视图
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
