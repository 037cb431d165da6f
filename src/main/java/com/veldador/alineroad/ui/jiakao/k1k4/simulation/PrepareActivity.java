/*
 * Shows the pre-exam screen for a simulated test. It reads the vehicle type and profile values
 * from the preferences held in sp, and the subject from the launching intent's "ke" extra. It then
 * fills in the avatar, nickname, subject label and question count. Both start buttons open
 * SimulationActivity with the same subject and vehicle type, changing only the "range" extra,
 * while the title-bar back area asks for confirmation before leaving.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.simulation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.ui.LoginActivity;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PrepareActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutTitleLeft;

    private ImageView mIvHeadIcon;
    private TextView mTvNickname;
    private Button mBtnPrepareLeft;
    private Button mBtnPrepareRight;
    private TextView mTvPrepareKeType;
    private Intent intent;
    private TextView tv_count;

    /**
     * Only "1" and "4" are handled below; any other value leaves the subject label and count text
     * as set by the layout.
     */
    String ke= null;//科目
    /**
     * Read from the stored "bank_type_id"; a value outside 1 to 4 gives an empty car type in the
     * label.
     */
    String q_type_id =null;//车型  小车1 货车2 客车3 摩托车4

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare);
        // The views must be found first, because initDatas writes to them and initListeners
        // attaches to them; either would fail on null views otherwise.
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mIvHeadIcon = (ImageView) findViewById(R.id.iv_head_icon);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mBtnPrepareLeft = (Button) findViewById(R.id.btn_prepare_left);
        mBtnPrepareRight = (Button) findViewById(R.id.btn_prepare_right);
        mTvPrepareKeType = (TextView) findViewById(R.id.tv_prepare_ke_type);
        tv_count = (TextView) findViewById(R.id.tv_count);
    }

    private void initDatas() {
        q_type_id=sp.getStringValue("bank_type_id");
        ke = getIntent().getStringExtra("ke");
        // A missing or empty stored logo falls back to the bundled default head image; both paths
        // are cropped to a circle.
        if (TextUtils.isEmpty(sp.getStringValue("key_logo"))) {
            Glide.with(this).load(R.drawable.prepare_ic_head_normal).bitmapTransform(new CropCircleTransformation(this)).into(mIvHeadIcon);
        } else {
            Glide.with(this).load(sp.getStringValue("key_logo")).bitmapTransform(new CropCircleTransformation(this)).into(mIvHeadIcon);
        }

        // Login state is judged only by the stored username; with none, the nickname view shows
        // the login prompt that onClick later matches by text.
        if (TextUtils.isEmpty(sp.getStringValue("username"))) {
            mTvNickname.setText("点我登录");
        } else {
            String nickname = sp.getStringValue("nick_name");
            // An empty or null nickname falls back to the username, so username "abc" with no
            // nickname shows "学员：abc".
            if (nickname == null || nickname.equals("")) {
                mTvNickname.setText("学员：" + sp.getStringValue("username"));
            } else {
                mTvNickname.setText("学员：" + nickname);
            }

        }
        String carType="";
        if (TextUtils.equals(q_type_id,"1")){
            carType="小车";
        }else if (TextUtils.equals(q_type_id,"2")){
            carType="货车";
        }else if (TextUtils.equals(q_type_id,"3")){
            carType="客车";
        }else if (TextUtils.equals(q_type_id,"4")){
            carType="摩托车";
        }

        // For example, ke "4" with q_type_id "2" shows "科目四 货车" and "50题".
        if (TextUtils.equals("1",ke)){
            mTvPrepareKeType.setText("科目一 " + carType);
            tv_count.setText("100题");
        } else if (TextUtils.equals("4",ke)){
            mTvPrepareKeType.setText("科目四 " + carType);
            tv_count.setText("50题");
        }
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mBtnPrepareLeft.setOnClickListener(this);
        mBtnPrepareRight.setOnClickListener(this);
        mTvNickname.setOnClickListener(this);
    }

    private void initAdapters() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                showBackDialog();
                break;
            case R.id.tv_nickname:
                // This compares against the exact prompt text set in initDatas, so changing one
                // string without the other stops the login jump.
                if (mTvNickname.getText().toString().equals("点我登录")){
                    startNewActivityLeft2Right(PrepareActivity.this, LoginActivity.class);
                }
                break;
            case R.id.btn_prepare_left:
                // The left and right buttons build identical intents except for the "range" value.
                intent=new Intent(PrepareActivity.this,SimulationActivity.class);
                intent.putExtra("ke", ke);
                intent.putExtra("q_type_id", q_type_id);
                intent.putExtra("range", "all");          //all全部，undo未做
                startActivity(intent);
                // The slide animation is set right after startActivity so it applies to this
                // transition.
                overridePendingTransition(R.anim.right_in,R.anim.left_out);
                break;
            case R.id.btn_prepare_right:
                intent=new Intent(PrepareActivity.this,SimulationActivity.class);
                intent.putExtra("ke", ke);
                intent.putExtra("q_type_id", q_type_id);
                intent.putExtra("range", "undo");         //all全部，undo未做
                startActivity(intent);
                overridePendingTransition(R.anim.right_in,R.anim.left_out);
                break;
        }
    }


    /**
     * 返回前的确认对话框
     */
    private void showBackDialog(){
        // "取消" is the cancel button, and "确定" is the only entry in the others array.
        AlertView mAlertView = new AlertView("注意", "返回将无成绩", "取消",
                new String[]{"确定"},
                null,
                PrepareActivity.this,
                AlertView.Style.Alert, new OnItemClickListener(){
            public void onItemClick(Object o,int position){
                // Position 0 is "确定", the first entry of the others array; only that choice goes
                // back, and any other choice just closes the dialog.
                if (position == 0){
                    onBackPressed();
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            // The dismiss callback is empty, so dismissing the dialog keeps the user on this
            // screen.
            @Override
            public void onDismiss(Object o) {
            }
        });
        mAlertView.show();
    }
}
