/*
 * Adapter contract that groups items by header index: getNumHeaders gives the header count,
 * getCountForHeader gives the item count under a given header, and getHeaderView builds the view
 * for a header index.
 */
package com.veldador.alineroad.views.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * header的数量
     */
    public int getNumHeaders();

    /**
     * 获取对应header中的内容总数
     */
    public int getCountForHeader(int header);

    /**
     * 获取header视图
     */
    public View getHeaderView(int header, View convertView, ViewGroup parent);

}
