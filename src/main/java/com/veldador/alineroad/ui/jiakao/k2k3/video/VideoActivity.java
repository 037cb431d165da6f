/*
 * Plays one training video at the top of the screen and shows four tabs below it, each backed by
 * the fragment at the same index in fragments as its name in tabNames. onCreate binds the views,
 * reads the selected video and the related-video list from the launching intent, wires the tab
 * indicator and loads the selected item into the player. A tab switch hides the previous fragment
 * and adds or shows the new one in a single container, so each fragment is created once and keeps
 * its state. The child fragments call back into getVideoId, getVideoList and initVideoView.
 */
package com.veldador.alineroad.ui.jiakao.k2k3.video;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.model.VideoModel;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频详情界面
 */

public class VideoActivity extends BaseActivity implements Indicator.OnItemSelectedListener {
    private LinearLayout layoutTitleLeft;
    private TextView tvTitleLeft;
    private TextView tvTitleMiddle;
    private RelativeLayout layoutTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private FixedIndicatorView indicator;
    private FrameLayout layoutVideoContainer;

    /**
     * The indicator position is used directly as an index into fragments, so this array and
     * fragments have to keep the same length and order.
     */
    private String[] tabNames = {"介绍", "图解", "评论", "相关视频",};

    private JCVideoPlayerStandard videoview;

    private VideoModel.DataBean dataBean;
    private ArrayList<VideoModel.DataBean> videoList;

    /**
     * Fixed at four entries in initDatas, in the same order as tabNames.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Order matters: initDatas uses views bound in initViews and fills dataBean, which
        // initVideoView then reads.
        initViews();
        initDatas();
        initListeners();
        initAdapters();
        initVideoView(dataBean);
    }

    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        layoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        videoview = (JCVideoPlayerStandard) findViewById(R.id.videoview);
        indicator = (FixedIndicatorView) findViewById(R.id.fragment_video_indicator);
        layoutVideoContainer = (FrameLayout) findViewById(R.id.layout_video_container);

        layoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        fragments.add(new IntroduceFragment());
        fragments.add(new IllustrationFragment());
        fragments.add(new CommentsFragment());
        fragments.add(new VideoListFragment());

        // Only the first tab's fragment is attached at start; the others are added when first
        // selected in onItemSelected.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_video_container, fragments.get(0)).commit();
        Resources res = getResources();
        indicator.setAdapter(new MyAdapter(tabNames.length));
        indicator.setScrollBar(new ColorBar(Utils.getContext(), res.getColor(R.color.main_bar_base), 5));

        final float unSelectSize = 16;
        // Selected tab text is 16 × 1.2 = 19.2; the transition listener moves each tab's size and
        // color between the selected and unselected values.
        final float selectSize = unSelectSize * 1.2f;

        final int selectColor = res.getColor(R.color.main_bar_base);
        final int unSelectColor = res.getColor(R.color.text_second);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        indicator.setCurrentItem(0);

        // Both extras have to be present: dataBean is dereferenced just below and in getVideoId,
        // and videoList is copied by VideoListFragment.
        dataBean = (VideoModel.DataBean) getIntent().getSerializableExtra("videoDataBean");
        videoList = (ArrayList<VideoModel.DataBean>) getIntent().getSerializableExtra("videoList");

        tvTitleMiddle.setText(dataBean.getName());
    }

    private void initListeners() {
        indicator.setOnItemSelectListener(this);
    }

    private void initAdapters() {

    }

    /**
     * Points the player at the given item's URL. VideoListFragment also calls it to switch videos
     * without leaving this screen.
     */
    public void initVideoView(VideoModel.DataBean dataBean) {
        videoview.setUp(dataBean.getUrl(), 0, "");
    }

    @Override
    public void onItemSelected(View selectItemView, int select, int preSelect) {
        // Reselecting the current tab does nothing, which avoids hiding and then showing the same
        // fragment.
        if (select == preSelect) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction ft = fm.beginTransaction();
        // The first visit adds the fragment to the container and later visits only show it, so it
        // is never added twice and keeps its loaded data.
        if (!fragments.get(select).isAdded()) {
            ft.hide(fragments.get(preSelect)).add(R.id.layout_video_container, fragments.get(select)).commit();
        } else {
            ft.hide(fragments.get(preSelect)).show(fragments.get(select)).commit();
        }
    }

    private class MyAdapter extends Indicator.IndicatorAdapter {

        private final int count;

        public MyAdapter(int count) {
            this.count = count;
        }


        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled tab view when one is passed in; the root of the tab_top layout has
            // to be a TextView for the cast below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            return convertView;
        }

    }

    public String getVideoId(){
        // Valid only after initDatas has read dataBean from the intent.
        return  dataBean.getId();
    }

    public List<VideoModel.DataBean> getVideoList() {
        return videoList;
    }

    public void playVideo(String video_url){

    }

    @Override
    public void onBackPressed() {
        //--------JCVideoPlayer 设置点击返回按钮，优先退出全屏------start
        if (JCVideoPlayer.backPress()) {
            return;
        }
        //--------JCVideoPlayer 设置点击返回按钮，优先退出全屏------end

        back(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the activity leaves the foreground, so playback does not
        // continue in the background.
        JCVideoPlayer.releaseAllVideos();
    }
}
