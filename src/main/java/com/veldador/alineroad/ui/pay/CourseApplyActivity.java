/*
 * Course enrollment form: it shows the course, school, note and fee breakdown passed in as Intent
 * extras, then collects name, sex, phone and optional requirements. On submit it posts the
 * application. When the response status is 1, it passes the new order id and the fees to
 * CourseApplyStep2Activity and closes. The fields read in onCreate are shown by initViews and
 * reused by onClick and onNext, so they must be read before initViews. This class leaves the
 * deposit and other fees at zero.
 */
package com.veldador.alineroad.ui.pay;

import android.content.Intent;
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
import com.veldador.alineroad.model.ApplyModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;

import java.util.HashMap;

/**
 * description：课程报名界面
 */
public class CourseApplyActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout layout_title_left;
    private TextView tv_title_middle;
    private TextView tv_course_name, tv_course_price;
    private EditText et_real_name, et_sex, et_phone, et_request;
    private TextView tv_note_content, tv_price, tv_promise, tv_other, tv_total;
    private Button btn_commit;
    private String schoolName;
    private String course_name, course_price, note;
    /**
     * promise and other stay 0 here. They are still shown, added to the total and forwarded to
     * step 2.
     */
    private float promise = 0f;
    private float other = 0f;
    private float total = 0f;

    private String schoolId, course_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_apply);
        // Extras are read before initViews because it displays them. A missing extra is null, and
        // for CoursePrice that makes the parse in initViews fail.
        schoolId = getIntent().getStringExtra("SchoolId");
        course_id = getIntent().getStringExtra("CourseId");
        course_name = getIntent().getStringExtra("CourseName");
        course_price = getIntent().getStringExtra("CoursePrice");
        note = getIntent().getStringExtra("Note");
        schoolName = getIntent().getStringExtra("SchoolName");

        initViews();
        initListener();
    }

    private void initViews() {
        layout_title_left = (LinearLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title_middle = (TextView) findViewById(R.id.tv_title_middle);
        tv_title_middle.setText(schoolName);

        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_name.setText(course_name);

        tv_course_price = (TextView) findViewById(R.id.tv_course_price);
        // E.g. a CoursePrice of "3000" displays as ￥3000元起.
        tv_course_price.setText("￥" + course_price + "元起");

        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_sex = (EditText) findViewById(R.id.et_sex);
        et_phone = (EditText) findViewById(R.id.et_phone);

        et_request = (EditText) findViewById(R.id.et_request);


        tv_note_content = (TextView) findViewById(R.id.tv_note_content);
        tv_note_content.setText(note);

        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText(course_price + "元");

        tv_promise = (TextView) findViewById(R.id.tv_promise);
        tv_promise.setText(promise + "元");

        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_other.setText(other + "元");

        tv_total = (TextView) findViewById(R.id.tv_total);
        // course_price goes through Double.valueOf, so a null value throws NullPointerException
        // and non-numeric text throws NumberFormatException. With "3000" and both fees at 0, total
        // is 3000.0 and the label reads 3000.0元.
        total = (float) (promise + other + Double.valueOf(course_price));
        tv_total.setText(total + "元");

        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    private void initListener() {
        layout_title_left.setOnClickListener(this);

        btn_commit.setOnClickListener(this);
    }


    /**
     * The back area closes the screen. Submit checks name, sex and phone in that order; the first
     * empty field shows its prompt and stops, so nothing is sent until all three are filled.
     */
    @Override
    public void onClick(View view) {
        if (view == layout_title_left) {
            finish(this);
        } else if (view == btn_commit) {
            String real_name = et_real_name.getText().toString();
            if (TextUtils.isEmpty(real_name)) {
                ToastUtils.showShortToast("请填写您的真实姓名");
                return;
            }

            String sex = et_sex.getText().toString();
            if (TextUtils.isEmpty(sex)) {
                ToastUtils.showShortToast("请填写您的性别");
                return;
            }

            String phone = et_phone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShortToast("请填写您的手机号");
                return;
            }

            // Requirements are optional; an empty string is sent as requires.
            String request = et_request.getText().toString();

            HashMap<String, String> params = new HashMap<>();
            params.put("course_id", course_id);
            params.put("phone", phone);
            params.put("real_name", real_name);
            params.put("requires", request);
            params.put("school_id", schoolId);
            params.put("sex", sex);
            params.put("user_name", sp.getStringValue("username"));

            // The request type REQUEST_COURSE_APPLY tags the response so that onNext can pick it
            // out. This activity receives the callbacks.
            OkGoHelp.getInstance().request(ApplyModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=school_apply&app=api", null, params, DeliverConsts.REQUEST_COURSE_APPLY, this);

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
        // Any failed request on this screen gets the same generic toast.
        ToastUtils.showShortToast("请求出错");
    }

    /**
     * Only responses tagged REQUEST_COURSE_APPLY are handled. A status of 1 reads school_order_id
     * from the nested data and moves on to payment. Any other status shows the server's msg and
     * keeps the form open for another try.
     */
    @Override
    public void onNext(IModel t, int requestType) {
        if (requestType == DeliverConsts.REQUEST_COURSE_APPLY) {
            ApplyModel applyModel = (ApplyModel) t;
            if (applyModel.getStatus() == 1) {
                String orderID = String.valueOf(applyModel.getData().getData().getSchool_order_id());
                HashMap<String, String> params = new HashMap<>();
                params.put("orderID", orderID);
                params.put("schoolName", schoolName);
                params.put("course_name", course_name);
                params.put("course_price", course_price);
                // String.valueOf(0f) gives "0.0", which step 2 parses back with Double.valueOf.
                params.put("promise", String.valueOf(promise));
                params.put("other", String.valueOf(other));

                Intent intent = new Intent(this, CourseApplyStep2Activity.class);
                // HashMap is Serializable, so the putExtra(String, Serializable) overload carries
                // the whole map. Step 2 reads it back with getSerializableExtra.
                intent.putExtra("params", params);
                // Step 2 parses paystate as an index into DeliverConsts.PAY_STATE, so "0" selects
                // the first entry.
                intent.putExtra("paystate", "0");
                startActivity(intent);

                finish(this);


            } else {
                ToastUtils.showShortToast(applyModel.getMsg());
            }
        }
    }


}
