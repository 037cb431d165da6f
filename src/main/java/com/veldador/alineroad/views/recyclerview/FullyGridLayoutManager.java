package com.veldador.alineroad.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid version of FullyLinearLayoutManager: GridLayoutManager auto-measures, so a wrap_content
 * RecyclerView inside a ScrollView shows all rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
