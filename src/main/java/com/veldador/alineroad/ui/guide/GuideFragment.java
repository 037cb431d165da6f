/*
 * Renders one guide page whose background and start button depend on a page number kept in the
 * fragment arguments. setPosition writes the number and onCreateView reads it back. initViews
 * looks up the views, and initDatas needs those views to pick the background. On the last page the
 * start button opens the main screen and records that the guide was seen.
 */
package com.veldador.alineroad.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.ui.MainActivity;
import com.zhy.autolayout.AutoRelativeLayout;

public class GuideFragment extends BaseFragment {
    private View view;
    private Button mTvStart;
    private AutoRelativeLayout mLayoutGuide;
    private int position;

    /**
     * Stores the number in the arguments Bundle as well as the field so it survives fragment
     * recreation, and returns this so it can be chained right after the constructor.
     */
    public GuideFragment setPosition(int position) {
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_guide,container,false);
        position = getArguments().getInt("position");
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        mLayoutGuide = (AutoRelativeLayout) view.findViewById(R.id.layout_guide);
        mTvStart = (Button) view.findViewById(R.id.tv_start);

    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Only 1 and 2 hide the start button; any other value, such as 3, falls through to the
        // last background with the button shown.
        if (position == 1) {
            mLayoutGuide.setBackgroundResource(R.drawable.guide1);
            mTvStart.setVisibility(View.GONE);
        } else if (position == 2) {
            mLayoutGuide.setBackgroundResource(R.drawable.guide2);
            mTvStart.setVisibility(View.GONE);
        } else {
            mLayoutGuide.setBackgroundResource(R.drawable.guide3);
            mTvStart.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initListeners() {
        super.initListeners();
        mTvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with the right-to-left transition, stores is_guided as true
                // in preferences, and then calls finish on the hosting activity.
                startNewActivityRight2Left(getActivity(),MainActivity.class);
                sp.putBooleanValue("is_guided",true);
                finish(getActivity());
            }
        });

    }
}
