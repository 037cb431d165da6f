/*
 * Collects a text comment and four star ratings for the target named by the "id" and "type"
 * extras, then posts them to the create_comment endpoint. clickSubmit checks the inputs in a fixed
 * order and stops at the first one that is missing, showing a toast for it. Only when all checks
 * pass does it send the request, together with the stored user name. The reply arrives in onNext.
 * A status of "1" shows a success toast and leaves the screen through back(this); any other status
 * shows the server's message.
 */
package com.veldador.alineroad.ui.home.study;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;

import java.util.HashMap;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentSubmitActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout layoutTitleLeft;
    private TextView tvTitleMiddle;
    private EditText editCoachCommentContent;
    private MaterialRatingBar ratingbarCoachCommentService;
    private MaterialRatingBar ratingbarCoachCommentPlace;
    private MaterialRatingBar ratingbarCoachCommentTeaching;
    private MaterialRatingBar ratingbarCoachCommentPrice;
    private Button btnCoachCommentSubmit;
    /**
     * Both come from the launching intent and are posted unchanged with the comment.
     */
    private String id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_submit);
        initViews();
        initDatas();
        initListeners();
    }

    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        editCoachCommentContent = (EditText) findViewById(R.id.edit_coach_comment_content);
        ratingbarCoachCommentService = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_comment_service);
        ratingbarCoachCommentPlace = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_comment_place);
        ratingbarCoachCommentTeaching = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_comment_teaching);
        ratingbarCoachCommentPrice = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_comment_price);
        btnCoachCommentSubmit = (Button) findViewById(R.id.btn_coach_comment_submit);
        layoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        // Assumes a non-null type extra; the title is set only for "1", "2" and "3", and any other
        // value keeps whatever title the layout provides.
        if (type.equals("1"))
            tvTitleMiddle.setText("驾校点评");
        else if (type.equals("2"))
            tvTitleMiddle.setText("教练点评");
        else if (type.equals("3"))
            tvTitleMiddle.setText("陪练点评");
    }

    private void initListeners() {
        layoutTitleLeft.setOnClickListener(this);
        btnCoachCommentSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_coach_comment_submit:
                clickSubmit();
                break;
            case R.id.layout_title_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: content, then service, place, teaching and price. The first failing
     * check shows its toast and nothing is sent.
     */
    private void clickSubmit() {
        String content = editCoachCommentContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("请输入评价内容");
        } else {
            float fenService = ratingbarCoachCommentService.getRating();
            // A rating of 0 is taken to mean the user never touched that bar.
            if (fenService == 0) {
                ToastUtils.showShortToast("请对服务态度打分");
            } else {
                float fenPlace = ratingbarCoachCommentPlace.getRating();
                if (fenPlace == 0) {
                    ToastUtils.showShortToast("请对车辆场地打分");
                } else {
                    float fenTeaching = ratingbarCoachCommentTeaching.getRating();
                    if (fenTeaching == 0) {
                        ToastUtils.showShortToast("请对教学水平打分");
                    } else {
                        float fenPrice = ratingbarCoachCommentPrice.getRating();
                        if (fenPrice == 0) {
                            ToastUtils.showShortToast("请对教学收费打分");
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("id", id);
                            params.put("type", type);
                            // Ratings are sent as float text, so four stars go out as "4.0".
                            params.put("service_fen", fenService + "");
                            params.put("site_fen", fenPlace + "");
                            params.put("teaching_fen", fenTeaching + "");
                            params.put("toll_fen", fenPrice + "");
                            params.put("content", content);
                            // The user name is the string stored under "username" in sp.
                            params.put("user_name", sp.getStringValue("username"));

                            // The reply is tagged REQUEST_CREATE_COMMENT, which is the only case
                            // onNext handles.
                            OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=create_comment&app=api", null, params, DeliverConsts.REQUEST_CREATE_COMMENT, this);

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        back(this);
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
        // Hides the progress dialog before showing the failure toast.
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(IModel model, int requestType) {
        // Hides the dialog first, so it is already closed when a successful submit leaves the
        // screen.
        onCompleted(requestType);
        switch (requestType) {
            case DeliverConsts.REQUEST_CREATE_COMMENT:
                NormalModel normalModel = (NormalModel) model;
                if (TextUtils.equals(normalModel.getStatus(), "1")) {
                    ToastUtils.showShortToast("提交成功");
                    // On returning, CommentListActivity's onResume fetches the summary and page 1
                    // again.
                    onBackPressed();
                } else {
                    ToastUtils.showShortToast(normalModel.getMsg());
                }
                break;

        }
    }


}
