package com.veldador.alineroad.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * For a wrap_content RecyclerView inside a ScrollView. LinearLayoutManager auto-measures
 * (recyclerview 23.2+): with the unbounded height a ScrollView gives, RecyclerView lays out every
 * item and takes their full height.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
