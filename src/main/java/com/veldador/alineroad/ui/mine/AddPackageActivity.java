/*
 * Collects a name and an Alipay account and posts them, with the current user name, as a new
 * package entry, showing a progress dialog while the request runs. The screen has two modes,
 * chosen by the "packageId" extra. With no id it is titled for adding. Otherwise it is titled for
 * editing, and the fields are prefilled from a PackageListModel.DataBean passed as the "package"
 * extra. Save checks both fields before building the request, and the network callbacks route the
 * reply by request type to parseAdd, which closes the screen when the status is "1".
 */
package com.veldador.alineroad.ui.mine;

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
import com.veldador.alineroad.model.PackageListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;

import java.util.HashMap;

/**
 * @Description: 添加账户
 */
public class AddPackageActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private EditText mEditName;
    private EditText mEditZfbAccount;
    private Button mBtnSave;
    private TextView mTvTitleMiddle;
    private LinearLayout mLayoutTitleLeft;
    /**
     * Read from the launching Intent. An empty or missing value means add mode, and it also
     * decides whether clickSave sends the add request.
     */
    private String packageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package);
        initViews();
        initDatas();
        initListeners();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);

        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditZfbAccount = (EditText) findViewById(R.id.edit_zfb_account);
        mBtnSave = (Button) findViewById(R.id.btn_save);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        packageId = getIntent().getStringExtra("packageId");
        if (TextUtils.isEmpty(packageId)) {
            mTvTitleMiddle.setText("添加");
        } else {
            mTvTitleMiddle.setText("修改");

            // In edit mode the "package" extra must be present, because dataBean is used without a
            // null check.
            PackageListModel.DataBean dataBean = (PackageListModel.DataBean) getIntent().getSerializableExtra("package");
            mEditName.setText(dataBean.getName());
            mEditZfbAccount.setText(dataBean.getAlipay());
        }
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.btn_save:
                clickSave();
                break;
        }
    }

    /**
     * The name is checked before the account, so only the first missing field is reported. The
     * request is sent only when both are non-empty and packageId is empty.
     */
    private void clickSave() {
        String name = mEditName.getText().toString();
        String alipay = mEditZfbAccount.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("请输入姓名");
        } else if (TextUtils.isEmpty(alipay)) {
            ToastUtils.showShortToast("请输入支付宝账号");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_name", sp.getStringValue("username"));
            params.put("name", name);
            params.put("alipay", alipay);

            if (TextUtils.isEmpty(packageId)) {
                // The reply comes back through onStart, onNext and onCompleted with
                // REQUEST_ADD_PACKAGE as the request type, which onNext uses to choose parseAdd.
                OkGoHelp.getInstance().request(NormalModel.class,
                        HttpMethod.POST,
                        "http://203.0.113.10/index.php?act=package_add&app=api", null, params, DeliverConsts.REQUEST_ADD_PACKAGE, this);
            }
        }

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
        // Reuses onCompleted so the progress dialog opened in onStart is also dismissed after a
        // failure.
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        switch (requestType) {
            case DeliverConsts.REQUEST_ADD_PACKAGE:
                parseAdd((NormalModel) model);
                break;
            default:
                break;
        }
    }

    /**
     * Status "1" means success. Any other status shows the server's message and leaves the form
     * open so the user can try again.
     */
    private void parseAdd(NormalModel model) {
        if (TextUtils.equals(model.getStatus(), "1")) {
            ToastUtils.showShortToast("保存成功");
            back(this);
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }
}
