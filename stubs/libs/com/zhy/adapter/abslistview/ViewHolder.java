// Stand-in for zhy base-adapter's abslistview ViewHolder: sets up the views of one list row.
package com.zhy.adapter.abslistview;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    final View mConvertView;

    ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = mConvertView.findViewById(viewId);
        tv.setText(text);
        return this;
    }
}
