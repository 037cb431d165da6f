/*
 * Shows a paged list of comments for the video that the hosting VideoActivity is playing, and lets
 * a logged-in user post a new one. The first load and pull-to-refresh go through
 * refreshCommentList, and load-more goes through loadCommentList. Each request's result comes back
 * through onNext, which routes it by request type to parseVideoListRefresh or parseVideoListLoad.
 * Both parse methods write into videoList, the same list the adapter renders, and then notify the
 * adapter. Posting opens a bottom popup from showEvaluationLayout, and leave sends the text; a
 * successful post triggers a refresh, so the list restarts from page one.
 */
package com.veldador.alineroad.ui.jiakao.k2k3.video;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.example.zhouwei.library.CustomPopWindow;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.model.VideoCommentModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.LoginActivity;
import com.veldador.alineroad.utils.SharedPreferencesHelper;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Description: 晒评论界面
 */

public class CommentsFragment extends BaseFragment implements View.OnClickListener, ResultSubscriber.OnResultListener {
    private RecyclerView recyclerComments;
    private Button btnCommentsSubmit;
    private FrameLayout layout;
    private SmartRefreshLayout mRefreshlayout;

    private View view;

    private CustomPopWindow mEvaluationWindow;

    /**
     * Built in initAdapters over videoList and reads that list directly, so every change to
     * videoList has to be followed by a notify call to show up.
     */
    private CommonAdapter<VideoCommentModel.DataBean> mAdapter;
    private List<VideoCommentModel.DataBean> videoList;

    /**
     * Holds the login flag and user name that leave reads before posting.
     */
    private SharedPreferencesHelper sp;
    /**
     * Id of the video being commented on, copied from the host activity in initDatas and sent with
     * every list and create request.
     */
    private String video_id;

    /**
     * Number of the last page appended to the list: refresh sets it back to 1, and each non-empty
     * load-more page raises it by one.
     */
    private int page_num = 1;
    /**
     * Page length sent with each list request, and also the threshold that decides whether more
     * pages may exist.
     */
    private int page_size = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comments, container, false);
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        layout = (FrameLayout) view.findViewById(R.id.layout);
        recyclerComments = (RecyclerView) view.findViewById(R.id.recycler_comments);
        mRefreshlayout = (SmartRefreshLayout) view.findViewById(R.id.refreshlayout);
        btnCommentsSubmit = (Button) view.findViewById(R.id.btn_comments_submit);
        recyclerComments.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
    }

    @Override
    public void initDatas() {
        super.initDatas();
        videoList = new ArrayList<>();
        sp = MyApplication.getInstance().getSP();
        // The cast requires this fragment to be hosted by VideoActivity; any other host throws
        // ClassCastException here.
        video_id = ((VideoActivity) getActivity()).getVideoId();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        btnCommentsSubmit.setOnClickListener(this);
        mRefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshCommentList();
            }
        });
        mRefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadCommentList();
            }
        });
    }

    @Override
    public void initAdapters() {
        mAdapter = new CommonAdapter<VideoCommentModel.DataBean>(getActivity(), R.layout.item_layout_comment, videoList) {
            @Override
            protected void convert(ViewHolder holder, VideoCommentModel.DataBean dataBean, int position) {
                //头像
                Glide.with(getActivity()).load(dataBean.getLogo()).bitmapTransform(new CropCircleTransformation(getActivity())).into((ImageView) holder.getView(R.id.iv_commemt_head));
                // Shows the nickname, or the user name when the nickname is null or empty.
                holder.setText(R.id.tv_comment_name, TextUtils.isEmpty(dataBean.getNickname()) ? dataBean.getUser_name() : dataBean.getNickname());
                holder.setText(R.id.tv_comment_content, dataBean.getContent());
                holder.setText(R.id.tv_comment_date, dataBean.getAdd_time());
            }
        };
        recyclerComments.setAdapter(mAdapter);
    }

    @Override
    public void loadDatas() {
        refreshCommentList();
    }

    private void refreshCommentList() {
        // Reset before the reply arrives, so a load-more after this asks for page 2 even if the
        // refresh then returns nothing.
        page_num = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("page_num", page_num + "");
        params.put("page_size", page_size + "");
        params.put("video_id", video_id);
        OkGoHelp.getInstance().request(VideoCommentModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=video_comment&app=api", null, params, DeliverConsts.REQUEST_VIDEO_COMMENT_REFRESH, this);
    }

    private void loadCommentList() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for the page after the last loaded one without changing page_num. The counter only
        // advances in parseVideoListLoad once that page returns items, so a failed or empty load
        // asks for the same page again next time.
        params.put("page_num", (page_num + 1) + "");
        params.put("page_size", page_size + "");
        params.put("video_id", video_id);
        OkGoHelp.getInstance().request(VideoCommentModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=video_comment&app=api", null, params, DeliverConsts.REQUEST_VIDEO_COMMENT_LOAD, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comments_submit:
                showEvaluationLayout("请输入评论");
                // The submit button stays hidden while the input popup is open; the popup's
                // dismiss listener brings it back.
                btnCommentsSubmit.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the comment input popup, full width and anchored to the bottom of layout, with hint
     * as the input's placeholder, then opens the soft keyboard on it. The window is kept in
     * mEvaluationWindow so the cancel button can close it.
     */
    public void showEvaluationLayout(String hint) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_evaluation, null);
        final EditText editText = (EditText) contentView.findViewById(R.id.edit_leave);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_leave:
                        //发表评论
                        final String msg = editText.getText().toString();
                        // Empty input is ignored and the popup stays open.
                        if (!TextUtils.isEmpty(msg)) {
                            leave(msg);
                        }
                        break;
                    case R.id.btn_leave_cancel:
                        // Dismissing also runs the OnDismissListener set below, which shows the
                        // submit button again.
                        mEvaluationWindow.dissmiss();
                        mEvaluationWindow = null;
                        break;
                }
            }
        };
        contentView.findViewById(R.id.btn_leave).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_leave_cancel).setOnClickListener(listener);
        editText.setHint(hint);

        mEvaluationWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(contentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the submit button that onClick hid.
                        btnCommentsSubmit.setVisibility(View.VISIBLE);
                    }
                })
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                //控制亮度
                .setBgDarkAlpha(0.7f)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * Posts content as a new comment on this video under the stored user name when the
     * shared-preferences login flag is set; otherwise it opens the login screen and nothing is
     * sent. The reply arrives in onNext as REQUEST_VIDEO_COMMENT_CREATE.
     */
    public void leave(String content) {
        if (sp.getBooleanValue("key_is_logined")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("content", content);
            params.put("user_name", sp.getStringValue("username"));
            params.put("video_id", video_id);
            OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=video_comment_create&app=api", null, params, DeliverConsts.REQUEST_VIDEO_COMMENT_CREATE, this);
        } else {
            startNewActivityRight2Left(getActivity(), LoginActivity.class);
        }
    }

    @Override
    public void onStart(int requestType) {
        // Every request from this fragment shows the same progress dialog, whatever its type.
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        ToastUtils.showShortToast("网络请求失败");
        // Reuses onCompleted so the progress dialog shown in onStart is also hidden after a
        // failure.
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        switch (requestType) {
            case DeliverConsts.REQUEST_VIDEO_COMMENT_CREATE:
                final NormalModel normalModel = (NormalModel) model;
                // A status of "1" means the comment was stored. TextUtils.equals also accepts a
                // null status, which counts as a failure and shows the server message.
                if (TextUtils.equals(normalModel.getStatus(), "1")) {
                    ToastUtils.showLongToast("评论成功");
                    // Reloads from page one so the new comment appears in the list.
                    refreshCommentList();
                } else {
                    ToastUtils.showLongToast(normalModel.getMsg());
                }
                break;
            case DeliverConsts.REQUEST_VIDEO_COMMENT_REFRESH:
                parseVideoListRefresh((VideoCommentModel) model);
                break;
            case DeliverConsts.REQUEST_VIDEO_COMMENT_LOAD:
                parseVideoListLoad((VideoCommentModel) model);
                break;
        }
    }

    private void parseVideoListLoad(VideoCommentModel model) {
        // Ends the load-more animation after a 1000 ms delay, whatever the page contains.
        mRefreshlayout.finishLoadmore(1000);
        // A null or empty page changes nothing: the list, page_num and the load-more setting all
        // stay as they were.
        if (model.getData() != null && model.getData().size() > 0) {
            videoList.addAll(model.getData());
            mAdapter.notifyDataSetChanged();
            page_num++;
            // A short page means there is nothing further to fetch. With page_size 10, a page of 4
            // items turns load-more off, while a full page of 10 keeps it on.
            if (model.getData().size() < page_size) {
                mRefreshlayout.setEnableLoadmore(false);
            } else {
                mRefreshlayout.setEnableLoadmore(true);
            }
        }
    }

    /**
     * Replaces the list with page one, using the same 1000 ms finish delay and short-page rule as
     * load-more.
     */
    private void parseVideoListRefresh(VideoCommentModel model) {
        mRefreshlayout.finishRefresh(1000);
        // A null or empty reply leaves the current list and the load-more setting untouched.
        if (model.getData() != null && model.getData().size() > 0) {
            // Cleared first so that earlier pages do not stay above the fresh first page.
            videoList.clear();
            videoList.addAll(model.getData());
            mAdapter.notifyDataSetChanged();
            if (model.getData().size() < page_size) {
                mRefreshlayout.setEnableLoadmore(false);
            } else {
                mRefreshlayout.setEnableLoadmore(true);
            }
        }
    }
}
