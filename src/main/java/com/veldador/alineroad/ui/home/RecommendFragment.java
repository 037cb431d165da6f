/*
 * Loads driving schools for the city stored in the application temp map and shows them in a list,
 * each row with logo, name, certification badge, score, distance, price and comment count.
 * onCreateView wires the recycler, the backing list and the adapter in that order, then posts the
 * city to the server. The reply comes back through onNext, which checks the status and refills the
 * shared list. Tapping a row opens DrivingSchoolActivity with that school's id, and distance is
 * worked out against the current position also held in the temp map.
 */
package com.veldador.alineroad.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NearbySchoolModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 驾考精选
 */
public class RecommendFragment extends BaseFragment implements ResultSubscriber.OnResultListener {

    private View view;
    private RecyclerView mRecyclerSchool;
    private List<NearbySchoolModel.DataBean> schools;
    private CommonAdapter<NearbySchoolModel.DataBean> schoolAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);
        initViews();
        // The list must exist before initAdapters hands it to the adapter, and the recycler must
        // exist before setAdapter, hence this order.
        initDatas();
        initAdapters();
        // The city may be absent from the temp map, in which case a null value is put into the
        // request parameters as is.
        String city = (String) MyApplication.getInstance().getTempMap().get("location_city");
        getSchool(city);
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        mRecyclerSchool = (RecyclerView) view.findViewById(R.id.recycler_school);
        mRecyclerSchool.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
    }

    @Override
    public void initDatas() {
        super.initDatas();
        schools = new ArrayList<>();

    }

    @Override
    public void initAdapters() {
        super.initAdapters();

        //当地驾校
        schoolAdapter = new CommonAdapter<NearbySchoolModel.DataBean>(getActivity(), R.layout.item_nearby_school, schools) {
            @Override
            protected void convert(ViewHolder holder, NearbySchoolModel.DataBean dataBean, int position) {
                Glide.with(RecommendFragment.this.getActivity()).load(dataBean.getLogo_img()).into((ImageView) holder.getView(R.id.iv_nearby_school));//logo
                holder.setText(R.id.tv_nearby_school_name, dataBean.getName());//school name
                // Only the exact string "1" shows the certification badge; any other value,
                // including null, hides it, which also resets a recycled row.
                if (TextUtils.equals("1", dataBean.getIs_cert())) {//school certification
                    holder.setVisible(R.id.iv_nearby_school_certification, true);
                } else {
                    holder.setVisible(R.id.iv_nearby_school_certification, false);
                }
                holder.setText(R.id.tv_nearby_school_score, dataBean.getFen());//school score
                String distance;
                // Either coordinate missing or empty gives the unknown-distance text; otherwise
                // both strings are parsed with Double.valueOf, which throws NumberFormatException
                // on non-numeric text.
                if (TextUtils.isEmpty(dataBean.getLng()) || TextUtils.isEmpty(dataBean.getLat())) {
                    distance = "未知距离";
                } else {
                    distance = calculateDistance(Double.valueOf(dataBean.getLng()), Double.valueOf(dataBean.getLat()));
                }
                holder.setText(R.id.tv_nearby_school_distance, distance);//distance
                holder.setText(R.id.tv_nearby_school_price, dataBean.getPrice() + "元");//price
                holder.setText(R.id.tv_nearby_school_comments, String.valueOf(dataBean.getComments()));//comments
            }
        };
        schoolAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the same list the adapter renders, so the id matches the tapped
                // row.
                String schoolId = schools.get(position).getId();
                Intent intent = new Intent(getActivity(), DrivingSchoolActivity.class);
                intent.putExtra("schoolId", schoolId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerSchool.setAdapter(schoolAdapter);

    }

    public void getSchool(String city) {
        HashMap<String, String> params = new HashMap<>();
        params.put("city", city);

        // The result type constant tags this request so onNext can tell its reply apart; callbacks
        // land on this fragment.
        OkGoHelp.getInstance().request(NearbySchoolModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=nearby_school&app=api", null, params, DeliverConsts.RESULTTYPE_NEARBY_SCHOOL, RecommendFragment.this);
    }

    //计算与当前位置的距离
    private String calculateDistance(double lng, double lat) {
        String s;
        // Both the current latitude and longitude must be in the temp map; if either is missing
        // the unknown-distance text is returned instead.
        if (MyApplication.getInstance().getTempMap().get("lat") != null && MyApplication.getInstance().getTempMap().get("lng") != null) {
            double locationLat = (Double) MyApplication.getInstance().getTempMap().get("lat");
            double locationLng = (Double) MyApplication.getInstance().getTempMap().get("lng");
            // LatLng takes latitude first, so the arguments are swapped back from this method's
            // (lng, lat) order. The straight-line distance is in metres, so dividing by 1000 and
            // formatting with two decimals turns 1500 into "1.50km".
            float distance = AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(locationLat, locationLng));
            DecimalFormat df = new DecimalFormat("0.00");
            s = df.format(distance / 1000) + "km";
        } else {
            System.out.println("未知距离");
            s = "未知距离";
        }
        return s;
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
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_NEARBY_SCHOOL:
                parsingSchools((NearbySchoolModel) model);
                break;
            default:
                break;
        }
    }

    private void parsingSchools(NearbySchoolModel model) {
        // status is compared as text, so only a value whose string form is "1" counts as success;
        // anything else shows the server message as a toast.
        if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
            showList(model.getData());
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void showList(List<NearbySchoolModel.DataBean> data) {
        // The list is cleared and refilled in place because the adapter holds this same instance;
        // assigning a new list to the field would leave the adapter showing old rows.
        schools.clear();
        schools.addAll(data);
        schoolAdapter.notifyDataSetChanged();
    }
}
