/*
 * Shows four subject tabs in a fixed indicator and keeps the local question bank in step with the
 * server. Selecting a tab hides the old child fragment and adds or shows the new one, so each
 * child keeps its state. loadDatas posts a request for exam metadata, and the result arrives in
 * onNext. When the server version is newer than the stored one, three question files are
 * downloaded on separate threads. Those threads share num and the two bean lists under a lock on
 * the fragment, and the last one to finish writes everything to the database, removes older rows,
 * records the version and posts an event.
 */
package com.veldador.alineroad.ui.jiakao;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.db.DBManager;
import com.veldador.alineroad.db.ExamAnswerBean;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.db.VersionBean;
import com.veldador.alineroad.event.EventBusObj;
import com.veldador.alineroad.model.ExamInfosModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.jiakao.k1k4.Ke1Fragment;
import com.veldador.alineroad.ui.jiakao.k1k4.Ke4Fragment;
import com.veldador.alineroad.ui.jiakao.k2k3.Ke2Fragment;
import com.veldador.alineroad.ui.jiakao.k2k3.Ke3Fragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.Response;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiakaoFragment extends BaseFragment implements Indicator.OnItemSelectedListener, View.OnClickListener , ResultSubscriber.OnResultListener {

    private View view;
    /**
     * Index order must match the fragments list and MyAdapter's count of four, because getView
     * reads tabNames[position].
     */
    private String[] tabNames = {"科一","科二","科三","科四"};
    private Indicator indicator;
    /**
     * Filled once in initViews, so positions 0 to 3 line up with the item positions the indicator
     * passes to onItemSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private View layout_title_right;
    private ProgressDialog dialog;
    private String language;
    /**
     * Number of question files parsed so far in the current sync. It is changed only inside the
     * synchronized block, and the thread that makes it equal urls.length performs the final
     * database write.
     */
    private int num = 0;
    /**
     * Filled by saveExamInfoIntoDB from every download thread. It is replaced with a fresh list
     * before each sync, so entries from an earlier sync are not inserted again.
     */
    List<ExamInfosBean> examInfosBeans = new ArrayList<>();
    List<ExamAnswerBean> examAnswerBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jiakao,container,false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Must run before initDatas and initListeners, which both dereference indicator.
        indicator = (FixedIndicatorView) view.findViewById(R.id.fragment_tabmain_indicator);
        fragments.add(new Ke1Fragment());
        fragments.add(new Ke2Fragment());
        fragments.add(new Ke3Fragment());
        fragments.add(new Ke4Fragment());
        // Only the first subject is attached at start. The others are added lazily in
        // onItemSelected the first time they are chosen.
        getChildFragmentManager().beginTransaction().add(R.id.layout_jiakao_container, fragments.get(0)).commit();
    }

    @Override
    public void initDatas() {
        super.initDatas();
        Resources res = getResources();
        // A count of 4 matches tabNames and fragments. A larger count would index past both.
        indicator.setAdapter(new MyAdapter(4));
        indicator.setScrollBar(new ColorBar(getContext(), res.getColor(R.color.main_bar_base), 5));

        float unSelectSize = 16;
        // Selected tab text is 20% larger: 16 * 1.2 = 19.2.
        float selectSize = unSelectSize * 1.2f;

        int selectColor = res.getColor(R.color.main_bar_base);
        int unSelectColor = res.getColor(R.color.text_second);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        indicator.setCurrentItem(0);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        indicator.setOnItemSelectListener(this);
        layout_title_right = view.findViewById(R.id.layout_title_right);
        layout_title_right.setOnClickListener(this);
        // The title-right view is hidden, and its click handler below does nothing.
        layout_title_right.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        loadExamInfos();
    }

    private void loadExamInfos() {
        // The result-type constant routes the response back through onNext to parseExamInfo. The
        // start, completed and error callbacks of this fragment are empty.
        OkGoHelp.getInstance().request(ExamInfosModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=examInfos&app=api", null, null,
                DeliverConsts.RESULTTYPE_EXAM_INFOS,JiakaoFragment.this);
    }

    @Override
    public void onItemSelected(View selectItemView, int select, int preSelect) {
        // Reselecting the current tab does nothing. commitAllowingStateLoss lets the switch go
        // through even after the fragment state has been saved.
        if (select != preSelect) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (!fragments.get(select).isAdded()) {// 先判断是否被add过
                ft.hide(fragments.get(preSelect)).add(R.id.layout_jiakao_container, fragments.get(select)).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个
            } else {
                ft.hide(fragments.get(preSelect)).show(fragments.get(select)).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    private class MyAdapter extends Indicator.IndicatorAdapter {

        private final int count;

        public MyAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no view is offered for reuse. The layout's root is cast straight
            // to TextView.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;

            textView.setText(tabNames[position]);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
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
        // Only the exam-info result is handled; any other request type is ignored.
        switch (requestType){
            case DeliverConsts.RESULTTYPE_EXAM_INFOS:
                parseExamInfo((ExamInfosModel)model);
                break;
        }
    }

    private void parseExamInfo(ExamInfosModel model) {
        // Concatenating with "" compares the status as text whatever its type. Any status other
        // than "1" skips the whole sync.
        if(TextUtils.equals(model.getStatus()+"","1")){
            language = sp.getStringValue("key_language");
            // The stored version is looked up by the language preference. With no row this gives
            // 0, so any positive server version starts a download.
            int oldVersion = getCurrentVersion(language);
            final int newVersion = Integer.valueOf(model.getData().getVersion());
            // urls and languages are paired by index: infos_url with "chinese", infos_url_h with
            // "kazakh" and infos_url_v with "uighur".
            final String[] urls = new String[]{model.getData().getInfos_url(),model.getData().getInfos_url_h(),model.getData().getInfos_url_v()};
            final String[] languages = {"chinese","kazakh","uighur"};
            if(newVersion>oldVersion){
                // The dialog is created once and reused. It is not cancelable, so the user cannot
                // dismiss it while the sync runs.
                if(dialog==null){
                    dialog = new ProgressDialog(getContext());
                    dialog.setTitle("提示");
                    dialog.setMessage("正在获取题库信息...");
                    dialog.setCancelable(false);
                }
                examInfosBeans = new ArrayList<>();
                examAnswerBeans = new ArrayList<>();
                dialog.show();
                // Reset before the threads start. With three files the count goes 1, 2, 3, and
                // only the third thread triggers the write.
                num = 0;
                for (int i = 0; i < urls.length; i++) {
                    final String finalUrl = urls[i];
                    final int n = i;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // execute blocks until the response arrives, which is why each
                                // download runs on its own thread rather than the main thread.
                                Call<String> call = OkGo.<String>get(finalUrl).tag(this).converter(new StringConvert()).adapt();
                                Response<String> response = call.execute();
                                // 多个下载线程共用计数和列表，需要同步
                                synchronized (JiakaoFragment.this) {
                                    saveExamInfoIntoDB(response.body(),newVersion,languages[n]);
                                    num++;
                                    if(num==urls.length){
                                       //说明循环网络请求和插入数据库已经执行完成，则执行删除和更新版本的操作
                                        VersionBean bean = new VersionBean();
                                        bean.setVersion(newVersion);
                                        bean.setLanguage("all");
                                        //先插入数据
                                        DBManager.getInstance(getActivity()).insertExamAnswers(examAnswerBeans);
                                        DBManager.getInstance(getActivity()).insertExamInfos(examInfosBeans);
                                        //再删除旧版本的数据
                                        for (String l : languages) {
                                            DBManager.getInstance(getActivity()).deleteExamInfosNoVersion(newVersion,l);
                                            DBManager.getInstance(getActivity()).deleteExamAnswersNoVersion(newVersion,l);
                                        }
                                        //更新版本
                                        DBManager.getInstance(getActivity()).insertOrUpdateVersion(bean,"all");
                                        Log.d("examsync","新增考题，删除历史考题结束");
                                        // Code 1001 with true tells subscribers the question bank
                                        // was refreshed. It is posted from this background thread.
                                        EventBus.getDefault().post(new EventBusObj(1001, true));
                                        if(dialog.isShowing()){
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // 任一题库下载或解析失败，计数不会到齐，不保存，关闭进度框，下次启动再取
                                dialog.dismiss();
                            }
                        }
                    }).start();

                }
            }
        }
    }

    /**
     * Parses a JSON array of questions and appends to the shared lists, so callers hold the
     * fragment lock. A missing key throws JSONException and a non-numeric id throws
     * NumberFormatException. Either one reaches the thread's catch, so that file never increments
     * num.
     */
    private void saveExamInfoIntoDB(String examStr,int version,String language) throws JSONException {
        JSONArray array = new JSONArray(examStr);
        for (int i = 0; i < array.length(); i++) {
            ExamInfosBean examInfosBean = new ExamInfosBean();
            JSONObject object = array.getJSONObject(i);
            examInfosBean.setImage(object.getString("image"));
            examInfosBean.setKe(object.getString("ke"));
            examInfosBean.setNo(object.getString("id"));
            examInfosBean.setQ_type_id(object.getString("q_type_id"));
            examInfosBean.setTi_type_id(object.getString("ti_type_id"));
            examInfosBean.setTi_type_name(object.getString("ti_type_name"));
            examInfosBean.setLanguage(language);
            examInfosBean.setTitle(object.getString("title"));
            examInfosBean.setType(object.getString("type"));
            examInfosBean.setAnalysis(object.getString("analysis"));
            examInfosBean.setVersion(version);
            JSONArray answerArray = object.getJSONArray("answers");
            StringBuilder correctAnswer = new StringBuilder();
            for (int j = 0; j < answerArray.length(); j++) {
                ExamAnswerBean examAnswer = new ExamAnswerBean();
                JSONObject answerObj = answerArray.getJSONObject(j);
                examAnswer.setNo(answerObj.getString("id"));
                examAnswer.setAnswer(answerObj.getString("answer"));
                // Links each answer to its question through the numeric value of the question's
                // id.
                examAnswer.setExamInfoId(Long.valueOf(object.getString("id")));
                examAnswer.setLanguage(language);
                examAnswer.setVersion(version);
                examAnswer.setLetter(answerObj.getString("letter"));
                // Only an is_true of exactly "1" counts as correct. Letters are appended with a
                // trailing comma, so options A and C give "A,C,".
                if(TextUtils.equals(answerObj.getString("is_true"),"1")){
                    correctAnswer.append(answerObj.getString("letter")+",");
                }
                examAnswer.setIs_true(answerObj.getString("is_true"));
                examAnswerBeans.add(examAnswer);
            }
            //format correct answer，格式化正确答案，把格式从 B, 修改为 B
            String answer = correctAnswer.toString();
            System.out.println("=============================================");
            System.out.println("没有处理的正确答案："+answer);
            // Drops the trailing comma, so "A,C," becomes "A,C". With no correct option the string
            // stays empty and is stored as empty.
            if(answer.length()>1){
                answer = answer.substring(0,answer.length()-1);
                System.out.println("处理后的正确答案："+answer);
            }else{
                System.out.println("没有正确答案："+examStr);

            }
            examInfosBean.setCorrectAnswer(answer);
            examInfosBeans.add(examInfosBean);
        }
    }

    /**
     * Returns 0 when the database has no version row for the given language.
     */
    private int getCurrentVersion(String language) {
        //从数据库查询版本号
        VersionBean versionBean = DBManager.getInstance(getActivity()).queryVersion(language);
        return versionBean==null?0:versionBean.getVersion();
    }

    /**
     * Code 1000 toggles the base class progress dialog on the main thread: true shows it and false
     * hides it. Other codes, including 1001, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusObj event){
        switch (event.getCode()) {
            case 1000:
                if (event.isResult()) {
                    showProgressDialog();
                }else{
                    hideProgressDialog();
                }
                break;
        }
    }
}
