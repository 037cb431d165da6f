/*
 * Lists the related videos passed to VideoActivity and, when one is tapped, loads it into the
 * activity's player. loadDatas copies the activity's list into videoList, which the adapter
 * renders, and this fragment receives the adapter's item clicks. VideoActivity is required as
 * host, because both the copy and the click handler cast getActivity() to it.
 */
package com.veldador.alineroad.ui.jiakao.k2k3.video;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.model.VideoModel;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:相关视频
 */

public class VideoListFragment extends BaseFragment implements MultiItemTypeAdapter.OnItemClickListener {
    private RecyclerView recyclerVideo;

    private View view;

    private CommonAdapter<VideoModel.DataBean> videoListAdapter;
    /**
     * Local list rendered by the adapter, refilled from the host activity rather than fetched over
     * the network.
     */
    private List<VideoModel.DataBean> videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_videl_list, container, false);
        return view;
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        loadVideoList();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerVideo = (RecyclerView) view.findViewById(R.id.recycler_video);
        recyclerVideo.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
    }

    @Override
    public void initDatas() {
        super.initDatas();
        videoList = new ArrayList<>();
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // Each row shows the item's logo image and name.
        videoListAdapter = new CommonAdapter<VideoModel.DataBean>(getActivity(), R.layout.item_layout_video_listview, videoList) {
            @Override
            protected void convert(ViewHolder holder, VideoModel.DataBean dataBean, int position) {
                Glide.with(getActivity()).load(dataBean.getLogo()).into((ImageView) holder.getView(R.id.iv_video_img));
                holder.setText(R.id.tv_video_name, dataBean.getName());
            }
        };
        videoListAdapter.setOnItemClickListener(this);
        recyclerVideo.setAdapter(videoListAdapter);
    }

    private void loadVideoList() {
        // Clearing first keeps repeated loads from duplicating entries.
        videoList.clear();
        videoList.addAll(((VideoActivity) getActivity()).getVideoList());
        videoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes videoList, which matches the adapter's rows because the adapter is
        // built over this same list.
        final VideoModel.DataBean dataBean = videoList.get(position);
        ((VideoActivity) getActivity()).initVideoView(dataBean);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returns false so a long press is not treated as handled.
        return false;
    }
}
