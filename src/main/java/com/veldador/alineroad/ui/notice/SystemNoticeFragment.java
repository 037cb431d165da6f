/*
 * Shows notices in a RecyclerView inside a SmartRefreshLayout, with each row giving a notice's
 * creation time and content. onCreateView keeps the inflated root so that initViews can find the
 * refresh layout and the list. initDatas creates the backing list that initAdapters hands to the
 * CommonAdapter, so it must run first. A pull-down calls refreshNoticeList, and
 * getNoticeListSuccess loads a received batch into the shared list.
 */
package com.veldador.alineroad.ui.notice;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.model.NoticeModel;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeFragment extends BaseFragment {


    /**
     * Root from onCreateView; initViews finds its children here, so this must be set before
     * initViews runs.
     */
    private View view;
    private RecyclerView recyclerNotice;
    private List<NoticeModel.DataBean> noticeList;
    private CommonAdapter<NoticeModel.DataBean> mAdapter;
    private SmartRefreshLayout mRefreshlayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_system_notice, container, false);

        return view;

    }

    @Override
    public void initViews() {
        mRefreshlayout = (SmartRefreshLayout) view.findViewById(R.id.refreshlayout);
        recyclerNotice = (RecyclerView) view.findViewById(R.id.recycler_notice);
        recyclerNotice.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

    }

    @Override
    public void initDatas() {
        noticeList = new ArrayList<>();
    }

    @Override
    public void initListeners() {
        // A pull-down gesture on the refresh layout is routed to refreshNoticeList.
        mRefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshNoticeList();

            }
        });
        mRefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
    }

    @Override
    public void initAdapters() {
        mAdapter = new CommonAdapter<NoticeModel.DataBean>(getActivity(),
                R.layout.item_layout_notice, noticeList) {
            @Override
            protected void convert(ViewHolder viewHolder, NoticeModel.DataBean item, int position) {
                viewHolder.setText(R.id.tv_notice_time, item.getCreate_time());
                viewHolder.setText(R.id.tv_notice_content, item.getContent());
            }
        };
        recyclerNotice.setAdapter(mAdapter);
    }

    public void refreshNoticeList(){
    }

    /**
     * Null or empty data leaves the current rows untouched. Otherwise the list given to the
     * adapter is cleared and refilled in place, then the adapter redraws. For example, 3 shown
     * rows plus 5 received items gives 5 rows, not 8.
     */
    private void getNoticeListSuccess(List<NoticeModel.DataBean> data) {
        if (data != null && data.size() > 0) {
            noticeList.clear();
            noticeList.addAll(data);
            mAdapter.notifyDataSetChanged();
        }

    }

}
