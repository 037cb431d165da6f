/*
 * Shows the user's profile tab. It has either a logged-in header (circular avatar, display name,
 * school, VIP badge) or a login prompt, plus a set of entries that open other screens or a
 * phone-call dialog. initViews caches views from the root inflated in onCreateView. initDatas then
 * fills them from the inherited sp preference store, and initListeners routes each entry's click
 * to onClick, so both depend on initViews having run first. Coming back from UserInfoActivity
 * posts a user-data request. onNext writes the reply into the same preference keys initDatas reads
 * and redraws the header.
 */
package com.veldador.alineroad.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.PhoneUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.UserInfoModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.LoginActivity;
import com.veldador.alineroad.ui.mine.setting.SettingActivity;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MineFragment extends BaseFragment implements View.OnClickListener, ResultSubscriber.OnResultListener {
    /**
     * Root view inflated in onCreateView; every findViewById in initViews searches under it, so it
     * must be set before initViews runs.
     */
    private View view;
    private TextView mTvTitleMiddle;

    private AutoLinearLayout mLayoutMineLogined;
    private ImageView mIvMineHead;
    private TextView mTvMineName;
    private TextView mTvMineIsVip;
    private TextView mTvMineSchoolName;

    private AutoLinearLayout mLayoutMineUnlogin;
    private AutoLinearLayout mLayoutMineBalance;
    private AutoLinearLayout mLayoutMineOrder;
    private AutoLinearLayout mLayoutMineVouchers;
    private AutoLinearLayout mLayoutMineAgreement;
    private AutoLinearLayout mLayoutMineCardBag;
    private AutoLinearLayout mLayoutMineComment;
    private AutoLinearLayout mLayoutMineKefu;
    private AutoLinearLayout mLayoutMineCooperation;
    private AutoLinearLayout mLayoutMineCollection;
    private AutoLinearLayout mLayoutMineVip;
    private AutoLinearLayout mLayoutMineSetting;

    /**
     * Request code passed to startActivityForResult in toUserDataActivity and matched in
     * onActivityResult to trigger the user-data refresh.
     */
    private static final int REQUEST_CODE_USER_DATA_MODIFY = 1001;

    private TextView tv_phone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", MyApplication.getInstance().getSP().getStringValue("username"));
    }

    @Override
    public void initViews() {
        // Only looks up and caches views; nothing is read from preferences here except the support
        // phone number shown in tv_phone.
        mTvTitleMiddle = (TextView) view.findViewById(R.id.tv_title_middle);

        mLayoutMineLogined = (AutoLinearLayout) view.findViewById(R.id.layout_mine_logined);
        mIvMineHead = (ImageView) view.findViewById(R.id.iv_mine_head);
        mTvMineName = (TextView) view.findViewById(R.id.tv_mine_name);
        mTvMineIsVip = (TextView) view.findViewById(R.id.tv_mine_is_vip);
        mTvMineSchoolName = (TextView) view.findViewById(R.id.tv_mine_school_name);

        mLayoutMineUnlogin = (AutoLinearLayout) view.findViewById(R.id.layout_mine_unlogin);

        mLayoutMineBalance = (AutoLinearLayout) view.findViewById(R.id.layout_mine_balance);
        mLayoutMineOrder = (AutoLinearLayout) view.findViewById(R.id.layout_mine_order);
        mLayoutMineVouchers = (AutoLinearLayout) view.findViewById(R.id.layout_mine_vouchers);
        mLayoutMineAgreement = (AutoLinearLayout) view.findViewById(R.id.layout_mine_agreement);
        mLayoutMineCardBag = (AutoLinearLayout) view.findViewById(R.id.layout_mine_card_bag);
        mLayoutMineComment = (AutoLinearLayout) view.findViewById(R.id.layout_mine_comment);
        mLayoutMineKefu = (AutoLinearLayout) view.findViewById(R.id.layout_mine_kefu);
        mLayoutMineCooperation = (AutoLinearLayout) view.findViewById(R.id.layout_mine_cooperation);
        mLayoutMineCollection = (AutoLinearLayout) view.findViewById(R.id.layout_mine_collection);
        mLayoutMineVip = (AutoLinearLayout) view.findViewById(R.id.layout_mine_vip);
        mLayoutMineSetting = (AutoLinearLayout) view.findViewById(R.id.layout_mine_setting);

        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(DeliverConsts.PHONE_KEFU);
    }

    @Override
    public void initDatas() {
        mTvTitleMiddle.setText("我的");

        // The key_is_logined flag picks which of the two header layouts is visible; the other one
        // is set to GONE so it takes no space.
        if (sp.getBooleanValue("key_is_logined")) {
            mLayoutMineLogined.setVisibility(View.VISIBLE);
            mLayoutMineUnlogin.setVisibility(View.GONE);
            // With no stored logo URL, the bundled default head drawable is shown instead, with
            // the same circular crop as a real avatar.
            if (TextUtils.isEmpty(sp.getStringValue("key_logo"))) {
                Glide.with(getActivity())
                        .load(R.drawable.prepare_ic_head_normal)
                        .bitmapTransform(new CropCircleTransformation(getActivity()))
                        .into(mIvMineHead);
            } else {
                Glide.with(getActivity())
                        .load(sp.getStringValue("key_logo"))
                        .bitmapTransform(new CropCircleTransformation(getActivity()))
                        .into(mIvMineHead);
            }
            String nickname = sp.getStringValue("nick_name");
            // The display name falls back to the stored username when the nickname is null or
            // empty, matching the rule onNext applies to fresh server data.
            if (nickname == null || nickname.equals("")) {
                mTvMineName.setText(sp.getStringValue("username"));
            } else {
                mTvMineName.setText(nickname);
            }

            mTvMineSchoolName.setText(sp.getStringValue("key_school_name"));
            // The VIP badge appears only when the stored key_is_vip is exactly the string "1"; any
            // other value, including null, hides it.
            mTvMineIsVip.setVisibility(TextUtils.equals("1", sp.getStringValue("key_is_vip"))?View.VISIBLE:View.GONE);
        } else {
            mLayoutMineLogined.setVisibility(View.GONE);
            mLayoutMineUnlogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        mLayoutMineLogined.setOnClickListener(this);
        mLayoutMineUnlogin.setOnClickListener(this);

        mLayoutMineBalance.setOnClickListener(this);
        mLayoutMineOrder.setOnClickListener(this);
        mLayoutMineVouchers.setOnClickListener(this);
        mLayoutMineAgreement.setOnClickListener(this);
        mLayoutMineCardBag.setOnClickListener(this);
        mLayoutMineComment.setOnClickListener(this);
        mLayoutMineKefu.setOnClickListener(this);
        mLayoutMineCooperation.setOnClickListener(this);
        mLayoutMineCollection.setOnClickListener(this);
        mLayoutMineVip.setOnClickListener(this);
        mLayoutMineSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing; the logged-in and unlogged headers
        // share this handler with the entry rows.
        switch (v.getId()) {
            case R.id.layout_mine_logined:
                toUserDataActivity();
                break;
            case R.id.layout_mine_unlogin:
                toLoginActivity();
                break;
            case R.id.layout_mine_balance:
                toTopUpActivity();
                break;
            case R.id.layout_mine_order:
                toOrderListAvtivity();
                break;
            case R.id.layout_mine_vouchers:
                toVouchersListActivity();
                break;
            case R.id.layout_mine_agreement:
                toAgreementActivity();
                break;
            case R.id.layout_mine_card_bag:
                toCardBagListActivity();
                break;
            case R.id.layout_mine_comment:
                toMyCommentListActivity();
                break;
            case R.id.layout_mine_kefu:
                callKefu();
                break;
            case R.id.layout_mine_cooperation:
                toCooperationActivity();
                break;
            case R.id.layout_mine_collection:
                toCollectListActivity();
                break;
            case R.id.layout_mine_vip:
                toVipActivity();
                break;
            case R.id.layout_mine_setting:
                toSettingActivity();
                break;
        }
    }

    private void toCollectListActivity() {
        startNewActivityRight2Left(getActivity(), CollectListActivity.class);
    }

    /**
     * Started for a result from the fragment itself, so the return arrives in this fragment's
     * onActivityResult rather than only the activity's.
     */
    private void toUserDataActivity() {
        Intent mIntent = new Intent(getActivity(), UserInfoActivity.class);
        startActivityForResult(mIntent, REQUEST_CODE_USER_DATA_MODIFY);
        // The transition override is applied right after starting the activity so the new screen
        // slides in from the right.
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void toLoginActivity() {
        startNewActivityRight2Left(getActivity(), LoginActivity.class);
    }

    private void toTopUpActivity() {
        // Top-up and order list are gated on the login flag; when logged out the tap opens the
        // login screen instead.
        if (sp.getBooleanValue("key_is_logined")) {
            startNewActivityRight2Left(getActivity(), TopUpActivity.class);
        } else {
            toLoginActivity();
        }
    }

    private void toOrderListAvtivity() {
        if (sp.getBooleanValue("key_is_logined")) {
            startNewActivityRight2Left(getActivity(), MyOrderActivity.class);
        } else {
            toLoginActivity();
        }
    }

    private void toVouchersListActivity() {

    }

    private void toAgreementActivity() {
        // Opens H5Activity directly with a fileName and a title extra, then applies the same
        // right-in / left-out transition by hand.
        Intent intent = new Intent(getActivity(), H5Activity.class);
        intent.putExtra("fileName", "");
        intent.putExtra("title", "退学协议");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void toCardBagListActivity() {
        startNewActivityRight2Left(getActivity(), PackageListActivity.class);
    }

    private void toMyCommentListActivity() {

    }

    private void callKefu() {
        // show() is called before the lookups below because the custom layout's views can only be
        // found once the dialog has been built.
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_layout_call, false).show();
        ((TextView) dialog.findViewById(R.id.tv_dialog_phone)).setText("是否拨打" + DeliverConsts.PHONE_KEFU);
        dialog.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_dialog_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the support number from DeliverConsts, then closes the dialog; the cancel
                // button only closes it.
                PhoneUtils.call(DeliverConsts.PHONE_KEFU);
                dialog.dismiss();
            }
        });
    }

    private void toCooperationActivity() {
        startNewActivityRight2Left(getActivity(), CooperationActivity.class);
    }

    private void toVipActivity() {

    }

    private void toSettingActivity() {
        startNewActivityRight2Left(getActivity(), SettingActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs for any result code with this request code, so it also happens when the
        // user backs out without saving.
        if (requestCode == REQUEST_CODE_USER_DATA_MODIFY) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_name", MyApplication.getInstance().getSP().getStringValue("username"));
            // This fragment is the result listener, so the reply comes back through onNext tagged
            // with REQUEST_GET_USER_DATA.
            OkGoHelp.getInstance().request(UserInfoModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=getUserData&app=api", null, params, DeliverConsts.REQUEST_GET_USER_DATA, this);
        }
    }

    @Override
    public void onStart(int requestType) {

    }

    @Override
    public void onCompleted(int requestType) {

    }

    @Override
    public void onError(int requestType) {

    }

    @Override
    public void onNext(IModel model, int requestType) {
        if (requestType == DeliverConsts.REQUEST_GET_USER_DATA) {
            UserInfoModel userInfoModel = (UserInfoModel) model;
            // Only a reply with status "1" changes anything; other statuses leave both the stored
            // values and the header untouched.
            if (TextUtils.equals(userInfoModel.getStatus(), "1")) {
                UserInfoModel.DataBean data = userInfoModel.getData();
                // Glide.with(this) ties the load to the fragment's lifecycle, unlike initDatas,
                // which binds it to the activity.
                Glide.with(this).load(data.getLogo()).bitmapTransform(new CropCircleTransformation(getActivity())).into(mIvMineHead);
                sp.putStringValue("key_logo", userInfoModel.getData().getLogo());
                sp.putStringValue("username", userInfoModel.getData().getUser_name());
                sp.putStringValue("nick_name", userInfoModel.getData().getNickname());
                sp.putStringValue("bank_type_id", userInfoModel.getData().getQuestion_bank_type_id());
                sp.putStringValue("key_school_name", userInfoModel.getData().getSchool_name());
                sp.putStringValue("key_school_id", userInfoModel.getData().getSchool_id());
                sp.putStringValue("key_is_vip", userInfoModel.getData().getVip());
                // Marking the user as logged in here keeps the next initDatas call showing the
                // logged-in header with these values.
                sp.putBooleanValue("key_is_logined", true);
                // Same nickname-or-username rule as initDatas: a null or empty nickname falls back
                // to the user name.
                if (userInfoModel.getData().getNickname() == null || userInfoModel.getData().getNickname().equals("")) {
                    mTvMineName.setText(userInfoModel.getData().getUser_name());
                } else {
                    mTvMineName.setText(userInfoModel.getData().getNickname());
                }

                mTvMineSchoolName.setText(userInfoModel.getData().getSchool_name());
                // Reads back the key_is_vip value stored a few lines above, so the badge follows
                // the server's vip field.
                mTvMineIsVip.setVisibility(TextUtils.equals("1", sp.getStringValue("key_is_vip"))?View.VISIBLE:View.GONE);
            }
        }
    }
}
