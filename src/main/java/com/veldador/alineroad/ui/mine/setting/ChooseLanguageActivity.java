/*
 * Lets the user pick one of four languages and shows a banner. onCreate wires the views, then
 * loadBanners posts a request whose reply returns through the ResultSubscriber callbacks to
 * onNext, which dispatches by request type to parsingBanner and showBanner. A language button
 * stores its code in the language field and calls back(), which returns it as the activity result
 * under "language" and also saves it in sp under "key_language". Tapping a banner page opens
 * either a driving-school screen or a web page, chosen by the page's link type.
 */
package com.veldador.alineroad.ui.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.BannerModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.utils.LocalImageHolderView;
import com.lzy.okgo.model.HttpMethod;

import java.util.HashMap;
import java.util.List;

/**
 * 选择语言页面
 */

public class ChooseLanguageActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout mLayoutTitleLeft;

    /**
     * Holds the code of the last tapped language button. It is null until a button is tapped, but
     * back() is only called right after it has been set.
     */
    private String language;
    private ConvenientBanner mBannerLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        initViews();
        initDatas();
        initListeners();
        // The banner request starts only after initViews, since its result is drawn into
        // mBannerLanguage.
        loadBanners();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);

        mBannerLanguage = (ConvenientBanner) findViewById(R.id.banner_language);


        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        TextView tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("语言选择");

    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        findViewById(R.id.btn_language_chinese).setOnClickListener(this);
        findViewById(R.id.btn_language_uighur).setOnClickListener(this);
        findViewById(R.id.btn_language_kazakh).setOnClickListener(this);
        findViewById(R.id.btn_language_mongoliar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_language_chinese:
                // Each language button sets language before calling back(), so the result intent
                // and the saved value carry the code of the button just tapped.
                language = "chinese";
                back();
                break;
            case R.id.btn_language_uighur:
                language = "uighur";
                back();
                break;
            case R.id.btn_language_kazakh:
                language = "kazakh";
                back();
                break;
            case R.id.btn_language_mongoliar:
                language = "mongoliar";
                back();
                break;
            case R.id.layout_title_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void back() {
        Intent intent = new Intent();
        // The same code goes both into the result intent, for a caller waiting on a result, and
        // into sp under "key_language", so it can be read later even if nobody reads the result.
        intent.putExtra("language", language);
        sp.putStringValue("key_language",language);
        // setResult is called before back(this), so the result is already set when the activity is
        // left.
        setResult(RESULT_OK, intent);
        back(this);
    }


    private void loadBanners() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // "type" is sent as "2". The argument DeliverConsts.RESULTTYPE_BANNER is the request type
        // that later arrives in onNext and selects the banner branch there.
        paramsMap.put("type", "2");
        OkGoHelp.getInstance().request(BannerModel.class, HttpMethod.POST,
                "http://203.0.113.10/index.php?act=getBanners&app=api",
                null, paramsMap, DeliverConsts.RESULTTYPE_BANNER, this);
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
            case DeliverConsts.RESULTTYPE_BANNER:
                // The cast to BannerModel holds because loadBanners asked for BannerModel.class
                // under this same request type. Replies of any other type fall through the switch
                // and are ignored.
                parsingBanner((BannerModel) model);
                break;
        }
    }

    private void parsingBanner(BannerModel model) {
        // Only a status of "1" counts as success. Any other status, null included, shows the
        // reply's msg as a toast instead of the banner.
        if (TextUtils.equals(model.getStatus(), "1")) {
            showBanner(model.getData());
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void showBanner(final List<BannerModel.DataBean> data) {
        // Each page gets a holder whose UpdateUI loads that page's img_url into the page ImageView
        // with Glide. The data parameter there is the single page item and hides the outer list.
        mBannerLanguage.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView<BannerModel.DataBean>() {
                    @Override
                    public void UpdateUI(Context context, int position, BannerModel.DataBean data, ImageView imageView) {
                        Glide.with(ChooseLanguageActivity.this).load(data.getImg_url()).into(imageView);
                    }
                };
            }
        }, data).setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused,
                R.drawable.ic_page_indicator}).
                setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The click position indexes the same list that was passed to setPages, so
                        // it picks the item of the tapped page.
                        clickBanner(data.get(position));
                    }
                });
        // Starts automatic paging with a 3000 ms interval, so the banner moves to the next page
        // every three seconds.
        mBannerLanguage.startTurning(3000);
    }

    private void clickBanner(BannerModel.DataBean dataBean) {
        // A link type of "1" opens DrivingSchoolActivity with the item's id as "schoolId", and "2"
        // opens H5Activity with the item's url as "url". Any other value, null included, does
        // nothing. Both opening branches use the same right-in, left-out animation.
        if (TextUtils.equals("1", dataBean.getLink_type())) {
            Intent intent = new Intent(this, DrivingSchoolActivity.class);
            intent.putExtra("schoolId", dataBean.getId());
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (TextUtils.equals("2", dataBean.getLink_type())) {
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("url", dataBean.getUrl());
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
