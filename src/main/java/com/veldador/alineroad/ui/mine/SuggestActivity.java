/*
 * Collects a feedback form, validates it, and posts it to the server. The form has a type picked
 * from a fixed list in a popup, free text, and a phone number. Picking a type writes that type
 * into mTvSuggestType, and clickSubmit reads the text back and checks it against the same list. On
 * a status of "1" the screen closes; otherwise the server message is shown and the inputs stay in
 * place.
 */
package com.veldador.alineroad.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.zhouwei.library.CustomPopWindow;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuggestActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private TextView mTvSuggestType;
    private EditText mEditSuggestContent;
    private EditText mEditSuggestPhone;
    private Button mBtnSubmit;

    /**
     * Holds the six fixed choices. It is both the data for the popup adapter and the set of
     * accepted values checked in clickSubmit.
     */
    private List<String> types;
    /**
     * The popup content is inflated once and reused each time the popup opens.
     */
    private View typeView;
    /**
     * Holds the most recent popup, so the row listener inside the cached view dismisses the popup
     * that is currently showing.
     */
    private CustomPopWindow typePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        initViews();
        initDatas();
        initListents();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mTvSuggestType = (TextView) findViewById(R.id.tv_suggest_type);
        mEditSuggestContent = (EditText) findViewById(R.id.edit_suggest_content);
        mEditSuggestPhone = (EditText) findViewById(R.id.edit_suggest_phone);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        mTvTitleMiddle.setText("意见反馈");
        types = new ArrayList<>();
        types.add("功能建议");
        types.add("界面建议");
        types.add("操作问题");
        types.add("质量问题");
        types.add("投诉");
        types.add("其他");
    }

    private void initListents() {
        mLayoutTitleLeft.setOnClickListener(this);
        mTvSuggestType.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.tv_suggest_type:
                showTypePopwindow();
                break;
            case R.id.btn_submit:
                clickSubmit();
                break;
        }
    }

    private void showTypePopwindow() {
        // The view is created lazily on the first tap. After that, each tap only builds a new
        // popup around the same view.
        if (typeView == null) {
            typeView = initTypeView();
        }
        // Dims the background to 0.7 alpha, sizes the popup to its content, and anchors it
        // directly below the type field with zero offsets.
        typePopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(typeView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .size(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .create().showAsDropDown(mTvSuggestType, 0,0);
    }

    private View initTypeView() {
        View typeView = LayoutInflater.from(this).inflate(R.layout.popwindow_layout_suggest_type,null);
        RecyclerView recyclerView = (RecyclerView) typeView.findViewById(R.id.recycler_type);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        CommonAdapter<String> adapter = new CommonAdapter<String>(this, R.layout.item_layout_suggest_type, types) {
            @Override
            protected void convert(ViewHolder holder, String type, int position) {
                holder.setText(R.id.tv_type, type);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The displayed text is the only record of which type was chosen; no separate
                // field stores it.
                mTvSuggestType.setText(types.get(position));
                // typePopWindow is already set at this point, because a row can only be tapped
                // after showTypePopwindow has created the popup.
                typePopWindow.dissmiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        return typeView;
    }

    private void clickSubmit() {
        String type = mTvSuggestType.getText().toString();
        // Any text that is not one of the six entries is rejected, so submitting is blocked until
        // a type has been picked.
        if (types.contains(type)) {
            String content = mEditSuggestContent.getText().toString();
            // Checks run in order: type, then content, then phone. Only the first failing check
            // shows its toast. isEmpty only tests length, so input made of spaces passes.
            if (!TextUtils.isEmpty(content)) {
                String phone = mEditSuggestPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    submit(type, content, phone);
                } else {
                    ToastUtils.showShortToast("请输入您的联系方式");
                }
            } else {
                ToastUtils.showShortToast("请输入您的宝贵建议和问题");
            }
        } else {
            ToastUtils.showShortToast("请选择问题类型");
        }
    }

    private void submit(String type, String content, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("suggest_type", type);
        params.put("mobile", phone);
        params.put("description", content);
        // This request sends no headers (null), unlike the package list request, and is tagged
        // REQUEST_SUBMIT_SUGGEST.
        OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=submit_suggest&app=api", null, params, DeliverConsts.REQUEST_SUBMIT_SUGGEST, this);
    }

    @Override
    public void onStart(int requestType) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        ToastUtils.showShortToast("网络请求失败");
        // As in the list screen, onError calls onCompleted itself so the progress dialog is hidden
        // after a failure.
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        // The cast does not check requestType, because submit is the only request this screen
        // sends.
        NormalModel nmodel = (NormalModel) model;
        if (TextUtils.equals(nmodel.getStatus(), "1")) {
            ToastUtils.showShortToast("提交成功");
            // On success the screen is left with onBackPressed. On failure it stays open with all
            // inputs kept, so the user can resubmit.
            onBackPressed();
        } else {
            ToastUtils.showShortToast(nmodel.getMsg());
        }
    }
}
