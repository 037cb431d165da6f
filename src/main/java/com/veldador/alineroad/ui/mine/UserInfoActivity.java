/*
 * Shows and edits the signed-in user's profile. On start it posts the stored username to the
 * server, fills the views from the reply and copies each value into a string field. The text
 * boxes, a gender popup, the school and question-bank picker screens, and the avatar picker then
 * change those fields; a new avatar is uploaded right away and the returned URL replaces the old
 * one. The title-bar save sends every field in one request, and success closes the screen with
 * RESULT_OK. Both server requests report back through the OnResultListener callbacks, told apart
 * by request type.
 */
package com.veldador.alineroad.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.example.zhouwei.library.CustomPopWindow;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.CommonModel;
import com.veldador.alineroad.model.TiSchoolModel;
import com.veldador.alineroad.model.UploadImageModel;
import com.veldador.alineroad.model.UserInfoModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.jiakao.k1k4.ChooseSchoolActivity;
import com.veldador.alineroad.utils.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 描述：个人资料页面
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    // Views bound in initViews. Nickname, real name, id card and age are EditTexts whose text is
    // read back when saving; the other rows are filled by the server reply or by the pickers.
    private AutoLinearLayout mLayoutMain;
    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private AutoLinearLayout mLayoutHead;
    private ImageView mIvUserInfoHead;
    private AutoRelativeLayout mLayoutNickname;
    private EditText mTvNickname;
    private AutoLinearLayout mLayoutUserId;
    private TextView mTvUserId;
    private AutoLinearLayout mLayoutPhone;
    private TextView mTvPhone;
    private AutoRelativeLayout mLayoutRealName;
    private EditText mTvRealName;
    private AutoRelativeLayout mLayoutIdCard;
    private EditText mTvIdCard;
    private AutoLinearLayout mLayoutGender;
    private TextView mTvGender;
    private AutoRelativeLayout mLayoutAge;
    private EditText mTvAge;
    private AutoLinearLayout mLayoutSchoolName;
    private TextView mTvSchoolName;
    private AutoLinearLayout mLayoutQuestionBankType;
    private TextView mTvQuestionBankType;

    // Rebuilt each time the popup opens; kept in a field so the item listener can dismiss it.
    private CustomPopWindow mChooseGenderWindow;
    // Local path of the picked avatar, used for both the preview and the upload.
    private String headImgPath;

    // Values sent by the save request. They start as null, are set by a successful load, and are
    // then overwritten by the pickers, the upload callback and, for the four text fields, the
    // EditTexts at save time.
    private String head_url;
    private String nickname;
    private String mobile;
    private String realname;
    private String id_card;
    private String sex;
    private String age;
    private String school_id;
    private String cartype;
    // Supplies the "username" key for both requests and receives the bank_type_id and
    // key_school_no values written by the pickers.
    public SharedPreferencesHelper sp = MyApplication.getInstance().getSP();
    // School last returned by ChooseSchoolActivity.
    private TiSchoolModel.DataBean school_model;
    private RelativeLayout layout_title_right;
    private TextView tv_title_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Views must be bound before the title is set and listeners attached; loadUserInfo runs
        // last so its reply finds bound views.
        initViews();
        initDatas();
        initListeners();
        loadUserInfo();
    }

    private void initViews() {
        mLayoutMain = findViewById(R.id.layout_main);
        mLayoutTitleLeft = findViewById(R.id.layout_title_left);
        // Shows the title-bar left area, which onClick maps to onBackPressed.
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mTvTitleMiddle = findViewById(R.id.tv_title_middle);
        mLayoutHead = findViewById(R.id.layout_head);
        mIvUserInfoHead = findViewById(R.id.iv_user_info_head);
        mLayoutNickname = findViewById(R.id.layout_nickname);
        mTvNickname = findViewById(R.id.tv_nickname);
        mLayoutUserId = findViewById(R.id.layout_user_id);
        mTvUserId = findViewById(R.id.tv_user_id);
        mLayoutPhone = findViewById(R.id.layout_phone);
        mTvPhone = findViewById(R.id.tv_phone);
        mLayoutRealName = findViewById(R.id.layout_real_name);
        mTvRealName = findViewById(R.id.tv_real_name);
        mLayoutIdCard = findViewById(R.id.layout_id_card);
        mTvIdCard = findViewById(R.id.tv_id_card);
        mLayoutGender = findViewById(R.id.layout_gender);
        mTvGender = findViewById(R.id.tv_gender);
        mLayoutAge = findViewById(R.id.layout_age);
        mTvAge = findViewById(R.id.tv_age);
        mLayoutSchoolName = findViewById(R.id.layout_school_name);
        mTvSchoolName = findViewById(R.id.tv_school_name);
        mLayoutQuestionBankType = findViewById(R.id.layout_question_bank_type);
        mTvQuestionBankType = findViewById(R.id.tv_question_bank_type);
        layout_title_right = findViewById(R.id.layout_title_right);
        tv_title_right = findViewById(R.id.tv_title_right);
        // Only the label is set here; clicks on its parent layout_title_right start the save.
        tv_title_right.setText("保存");
    }

    private void initDatas() {
        mTvTitleMiddle.setText("个人资料");
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mLayoutHead.setOnClickListener(this);
        mLayoutNickname.setOnClickListener(this);
        // The user id row has no case in onClick, so its clicks fall through to default and do
        // nothing.
        mLayoutUserId.setOnClickListener(this);
        mLayoutPhone.setOnClickListener(this);
        mLayoutRealName.setOnClickListener(this);
        mLayoutIdCard.setOnClickListener(this);
        mLayoutGender.setOnClickListener(this);
        mLayoutAge.setOnClickListener(this);
        mLayoutSchoolName.setOnClickListener(this);
        mLayoutQuestionBankType.setOnClickListener(this);
        layout_title_right.setOnClickListener(this);
    }

    // Posts the stored username; the reply reaches onNext as REQUEST_GET_USER_DATA.
    private void loadUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", MyApplication.getInstance().getSP().getStringValue("username"));

        OkGoHelp.getInstance().request(UserInfoModel.class, HttpMethod.POST,
                "http://203.0.113.10/index.php?act=getUserData&app=api", null, params, DeliverConsts.REQUEST_GET_USER_DATA, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.layout_title_right:
                // The four text fields are re-read at save time, so typed edits replace loaded
                // values. The other params use the fields as last set by the load, the pickers or
                // the upload.
                nickname = mTvNickname.getText().toString().trim();
                realname = mTvRealName.getText().toString().trim();
                id_card = mTvIdCard.getText().toString().trim();
                age = mTvAge.getText().toString().trim();

                // All nine params are sent on every save, changed or not. A field the load never
                // set goes into the map as null.
                HashMap<String, String> params = new HashMap<>();
                params.put("age", age);
                params.put("logo", head_url);
                params.put("nickname", nickname);
                params.put("question_bank_type_id", cartype);
                params.put("real_name", realname);
                params.put("school_id", school_id);
                params.put("sex", sex);
                params.put("sfz_card", id_card);
                params.put("user_name", sp.getStringValue("username"));

                // The reply reaches onNext as REQUEST_USER_DATA_MODIFY.
                OkGoHelp.getInstance().request(CommonModel.class, HttpMethod.POST,
                        "http://203.0.113.10/index.php?act=userDataModify&app=api", null, params, DeliverConsts.REQUEST_USER_DATA_MODIFY, this);
                break;

            case R.id.layout_head:
                toChooseImgActivity();
                break;
            case R.id.layout_nickname:
                showNicknameEditDialog();
                break;
            case R.id.layout_phone:
                showPhoneEditDialog();
                break;
            case R.id.layout_real_name:
                showRealNameEditDialog();
                break;
            case R.id.layout_id_card:
                showIdCardEditDialog();
                break;
            case R.id.layout_gender:
                showSelectGenderWindow();
                break;
            case R.id.layout_age:
                showAgeEditDialog();
                break;
            case R.id.layout_school_name:
                toChooseSchoolActivity();
                break;
            case R.id.layout_question_bank_type:
                toChooseQuestionBankActivity();
                break;
            default:
                break;
        }
    }

    private void toChooseImgActivity() {
        // Limits the picker to one image, which is why onActivityResult reads only index 0.
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_SELECT_IMG);
    }

    private void showNicknameEditDialog() {

    }

    private void showPhoneEditDialog() {
    }

    private void showRealNameEditDialog() {
    }

    private void showIdCardEditDialog() {
    }

    // Inflates a fresh popup on each call. Picking an item sets the visible label and the sex
    // code, then dismisses the popup.
    private void showSelectGenderWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_layout_choose, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_gender_man:
                        mTvGender.setText("男");
                        // Stores the DeliverConsts code as a string, the same form onNext compares
                        // against getSex().
                        sex = DeliverConsts.GENDER_MAN.toString();
                        mChooseGenderWindow.dissmiss();
                        break;
                    case R.id.tv_gender_woman:
                        mTvGender.setText("女");
                        sex = DeliverConsts.GENDER_WOMAN.toString();
                        mChooseGenderWindow.dissmiss();
                        break;
                    default:
                        break;
                }
            }
        };
        TextView tvPopTitle = (TextView) contentView.findViewById(R.id.tv_pop_title);
        tvPopTitle.setText("选择性别");
        contentView.findViewById(R.id.tv_gender_man).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_gender_woman).setOnClickListener(listener);
        // Full width, anchored to the bottom of mLayoutMain, with the background dimmed to 0.7
        // alpha.
        mChooseGenderWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(mLayoutMain, Gravity.BOTTOM, 0, 0);
    }

    private void showAgeEditDialog() {

    }

    private void toChooseSchoolActivity() {
        Intent intent = new Intent(this, ChooseSchoolActivity.class);
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_SCHOOL);
        // Called after startActivityForResult so the slide animation applies to the picker
        // opening.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void toChooseQuestionBankActivity() {
        Intent intent = new Intent(this, ChooseQuestionBankActivity.class);
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    // Shows the progress dialog for every request type, including the first load.
    @Override
    public void onStart(int requestType) {
        showProgressDialog("正在保存中...");

    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        // Reuses onCompleted to hide the dialog before the failure toast.
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(IModel iModel, int requestType) {
        // Branches on request type; both paths end at the onCompleted call below, which hides the
        // dialog.
        if (requestType == DeliverConsts.REQUEST_GET_USER_DATA) {
            UserInfoModel userInfoModel = (UserInfoModel) iModel;
            // Status "1" means success; any other status toasts the server's msg.
            if (TextUtils.equals(userInfoModel.getStatus(), "1")) {
                UserInfoModel.DataBean dataBean = userInfoModel.getData();
                Glide.with(this).load(dataBean.getLogo())
                        .bitmapTransform(new CropCircleTransformation(this))
                        .into(mIvUserInfoHead);
                mTvNickname.setText(dataBean.getNickname());
                mTvUserId.setText(dataBean.getUser_name());
                // The id row and the phone row both show user_name.
                mTvPhone.setText(dataBean.getUser_name());
                mTvRealName.setText(dataBean.getReal_name());
                mTvIdCard.setText(dataBean.getSfz_card());
                String gender;
                // TextUtils.equals accepts null, so a missing sex falls to the last branch. For
                // example, a value equal to GENDER_WOMAN shows 女, and anything unmatched shows 不明.
                if (TextUtils.equals(DeliverConsts.GENDER_MAN, dataBean.getSex())) {
                    gender = "男";
                } else if (TextUtils.equals(DeliverConsts.GENDER_WOMAN, dataBean.getSex())) {
                    gender = "女";
                } else {
                    gender = "不明";
                }
                mTvGender.setText(gender);
                // An age of "0" shows as blank: "0" becomes "" and "25" stays "25".
                mTvAge.setText(dataBean.getAge().equals("0") ? "" : dataBean.getAge());
                mTvSchoolName.setText(dataBean.getSchool_name());
                mTvQuestionBankType.setText(dataBean.getQuestion_bank_type());

                // Copies the reply into the fields so a save with no edits resends the same
                // values.
                head_url = dataBean.getLogo();
                nickname = dataBean.getNickname();
                mobile = dataBean.getUser_name();
                realname = dataBean.getReal_name();
                id_card = dataBean.getSfz_card();
                sex = dataBean.getSex();
                age = dataBean.getAge();
                school_id = dataBean.getSchool_id();
                cartype = dataBean.getQuestion_bank_type_id();

            } else {
                ToastUtils.showShortToast(userInfoModel.getMsg());
            }
        } else if (requestType == DeliverConsts.REQUEST_USER_DATA_MODIFY) {
            CommonModel commonModel = (CommonModel) iModel;
            // On success it returns RESULT_OK with no data and leaves. Any other status only hides
            // the dialog, with no message.
            if (TextUtils.equals(commonModel.getStatus(), "1")) {
                ToastUtils.showShortToast("个人资料修改成功!");
                UserInfoActivity.this.setResult(Activity.RESULT_OK, null);
                back(this);
            }
        }
        onCompleted(requestType);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, it also runs the BaseActivity back helper.
        back(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image branch is chosen by resultCode 1004 alone. The school and bank branches are
        // reached only when resultCode is not 1004, are keyed by requestCode, and check that data
        // is non-null rather than checking resultCode.
        if (resultCode == 1004) {

            if (data != null && requestCode == DeliverConsts.REQUEST_CODE_SELECT_IMG) {
                // Index 0 is the only item because the select limit is 1.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                headImgPath = images.get(0).path;
                // The circular preview loads from the local file at once, before the upload
                // finishes.
                Glide.with(this).load(Uri.fromFile(new File(headImgPath)))
                        .bitmapTransform(new CropCircleTransformation(this))
                        .into(mIvUserInfoHead);

                uploadImage(headImgPath);
            }
        } else if (requestCode == DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK) {

            if (data != null) {
                // Also saved to preferences. Codes "1" to "4" map to 小车, 货车, 客车 and 摩托车; any other
                // code leaves the label unchanged, though cartype and the preference still change.
                cartype = data.getStringExtra("carType");
                sp.putStringValue("bank_type_id", cartype);
                if (cartype.equals("1"))
                {
                    mTvQuestionBankType.setText("小车");
                }else  if (cartype.equals("2"))
                {
                    mTvQuestionBankType.setText("货车");
                }
               else  if (cartype.equals("3"))
                {
                    mTvQuestionBankType.setText("客车");
                }
                else  if (cartype.equals("4"))
                {
                    mTvQuestionBankType.setText("摩托车");
                }
            }

        } else if (requestCode == DeliverConsts.REQUEST_CODE_CHOOSE_SCHOOL) {
            if (data != null) {
                // Shows the school name, keeps school_id for the save, and stores identify_number
                // under key_school_no.
                school_model = (TiSchoolModel.DataBean) data.getSerializableExtra("school_model");
                mTvSchoolName.setText(school_model.getSchool_name());
                school_id = school_model.getSchool_id();
                sp.putStringValue("key_school_no", school_model.getIdentify_number());
            }
        }
    }

    // Sends a multipart POST through OkGo directly, not OkGoHelp, so it triggers none of the
    // listener callbacks and shows no progress dialog. The file goes under "image" with type "1",
    // tagged with this activity.
    private void uploadImage(String filepath) {

        PostRequest<String> post = OkGo.<String>post("http://203.0.113.10/index.php?act=upload_file&app=api")
                .tag(this)//
                .params("image", new File(filepath))//
                .params("type", "1");

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Parses the body with Gson. Status is compared as an int here, unlike the string
                // "1" used in onNext.
                UploadImageModel uploadImageModel = new Gson().fromJson(response.body(), UploadImageModel.class);
                if (uploadImageModel.getStatus() == 1) {
                    // Only a status of 1 replaces head_url; otherwise the save sends the previous
                    // logo URL.
                    head_url = uploadImageModel.getUrl();
                }

            }

        });
    }
}
