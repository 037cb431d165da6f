/*
 * Shows the driving schools for one city and returns the school the user taps to the calling
 * screen. The city starts from the application's temp map under "location_city" and can be
 * replaced through CityPickerActivity, which reloads the list. onCreate sets up views and
 * listeners, then loadSchoolList posts a request with this activity as the result listener. The
 * reply arrives in onNext or onError, and parsingTiSchool checks it before showTiSchool builds the
 * adapter. Tapping a row sends the matching DataBean back as "school_model" with RESULT_OK.
 */
package com.veldador.alineroad.ui.jiakao.k1k4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.TiSchoolModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;
import com.zaaach.citypicker.CityPickerActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * The activity handles its own view clicks, list-row clicks and network callbacks, so every
 * callback below depends on state that onCreate and the loads have set up.
 */
public class ChooseSchoolActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ResultSubscriber.OnResultListener {
    private LinearLayout mLayoutTitleLeft;
    private TextView mTvCity;
    private ListView lv_school;
    private CommonAdapter<TiSchoolModel.DataBean> schoolAdapter;
    /**
     * Holds the same list given to the adapter, so onItemClick can turn a row position back into
     * its DataBean.
     */
    private List<TiSchoolModel.DataBean> dataBeens;
    /**
     * The current city is sent as the "city" request parameter and shown in the header, and a city
     * picker result replaces it.
     */
    private String city;
    private TextView tv_other_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        // Views must be found before initDatas writes to mTvCity and before initListeners attaches
        // handlers, and loadSchoolList needs the city that initDatas reads.
        initViews();
        initDatas();
        initListeners();
        initAdapters();
        loadSchoolList();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        lv_school = (ListView) findViewById(R.id.lv_school);
        tv_other_city = (TextView) findViewById(R.id.tv_other_city);
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        TextView title = (TextView) findViewById(R.id.tv_title_middle);
        title.setText("驾校列表");
        city = (String) MyApplication.getInstance().getTempMap().get("location_city");
        mTvCity.setText("所在城市:" + city);
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        findViewById(R.id.layout_city).setOnClickListener(this);
        lv_school.setOnItemClickListener(this);
        tv_other_city.setOnClickListener(this);
    }

    private void initAdapters() {
    }

    private void loadSchoolList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("city", city);
        // The request type REQUEST_TI_SCHOOL_LIST travels with the call and comes back in onNext
        // or onError, which is how the reply is routed.
        OkGoHelp.getInstance().request(TiSchoolModel.class, HttpMethod.POST,
                "http://203.0.113.10/index.php?act=ti_school_list&app=api", null, params, DeliverConsts.REQUEST_TI_SCHOOL_LIST, this);
        // Both onError and onNext hide this dialog.
        showProgressDialog("正在获取驾校中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_city:
                toChooseCityActivity();
                break;
            case R.id.tv_other_city:
                toChooseCityPickerActivity();
                break;
            case R.id.layout_title_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void toChooseCityPickerActivity() {
        Intent intent = new Intent(this, CityPickerActivity.class);
        // The current city goes to the picker under "city_now".
        intent.putExtra("city_now", city);
        // The picker's choice comes back in onActivityResult under this request code.
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_CITY);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onBackPressed() {
        back(this);
    }

    private void toChooseCityActivity() {

    }

    @Override
    public void onStart(int requestType) {

    }

    @Override
    public void onCompleted(int requestType) {

    }

    @Override
    public void onError(int requestType) {
        hideProgressDialog();
        ToastUtils.showShortToast("服务器错误!");
    }

    @Override
    public void onNext(IModel model, int requestType) {
        hideProgressDialog();
        // Replies with any other request type only close the dialog.
        if (requestType == DeliverConsts.REQUEST_TI_SCHOOL_LIST) {
            parsingTiSchool((TiSchoolModel) model);
        }
    }

    private void parsingTiSchool(TiSchoolModel model) {
        // Only status "1" counts as success. For example, status "0" shows the server's msg as a
        // toast and leaves the list as it was.
        if (TextUtils.equals(model.getStatus(), "1")) {
            List<TiSchoolModel.DataBean> data = model.getData();
            // A null or empty list only shows a toast, so the previous list and dataBeens stay in
            // place.
            if (data != null && data.size() > 0) {
                showTiSchool(model.getData());
            } else {
                ToastUtils.showShortToast("驾校数据为空!");
            }
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void showTiSchool(List<TiSchoolModel.DataBean> data) {
        dataBeens = data;
        // Each successful load builds a new adapter instead of refreshing the old one, and each
        // row shows only school_name.
        schoolAdapter = new CommonAdapter<TiSchoolModel.DataBean>(this, R.layout.choose_school_item_layout, data) {
            @Override
            protected void convert(ViewHolder viewHolder, TiSchoolModel.DataBean item, int position) {
                viewHolder.setText(R.id.tv_school_name, item.getSchool_name());
            }
        };
        lv_school.setAdapter(schoolAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches dataBeens because showTiSchool sets dataBeens and the adapter's
        // list together.
        TiSchoolModel.DataBean tiSchoolModel = dataBeens.get(position);
        Intent mIntent = new Intent();
        // Passing the item through putExtra means DataBean must be Serializable or Parcelable.
        mIntent.putExtra("school_model", tiSchoolModel);
        setResult(RESULT_OK, mIntent);
        back(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for any other request code, keeps the current city and
        // list.
        if (DeliverConsts.REQUEST_CODE_CHOOSE_CITY == requestCode && resultCode == RESULT_OK) {
            city = data.getStringExtra("picked_city");
            mTvCity.setText("所在城市:" + city);
            loadSchoolList();
        }
    }
}
