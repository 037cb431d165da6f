/*
 * Runs a fixed setup chain once per created view: on the first onStart that finds a view, each of
 * the five steps not yet marked runs in order, then every flag is set; onDestroyView clears them
 * so a rebuilt view repeats the chain.
 */
package com.veldador.alineroad.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.utils.SharedPreferencesHelper;

/**
 * Fragment基类：视图建好后依次调用 initViews、initDatas、initAdapters、initListeners、loadDatas，各一次
 */
public class BaseFragment extends Fragment {
    public SharedPreferencesHelper sp = MyApplication.getInstance().getSP();
    // 已调用过的步骤（子类自己调用并调用了super的也算）
    private boolean viewsInited, datasInited, adaptersInited, listenersInited, datasLoaded;

    @Override
    public void onStart() {
        super.onStart();
        // With no view yet nothing runs and the flags stay false, so the chain waits for a later
        // onStart.
        if (getView() == null) {
            return;
        }
        if (!viewsInited) initViews();
        if (!datasInited) initDatas();
        if (!adaptersInited) initAdapters();
        if (!listenersInited) initListeners();
        if (!datasLoaded) loadDatas();
        // Set here even when an override skips super, so no step repeats on a later onStart.
        viewsInited = datasInited = adaptersInited = listenersInited = datasLoaded = true;
    }

    @Override
    public void onDestroyView() {
        viewsInited = datasInited = adaptersInited = listenersInited = datasLoaded = false;
        super.onDestroyView();
    }

    public void initViews() {
        viewsInited = true;
    }

    public void initDatas() {
        datasInited = true;
    }

    public void initAdapters() {
        adaptersInited = true;
    }

    public void initListeners() {
        listenersInited = true;
    }

    public void loadDatas() {
        datasLoaded = true;
    }

    /**
     * These helpers cast the host to BaseActivity, so they need an attached host of that type.
     */
    public void startNewActivityRight2Left(Activity activity, Class<?> cls) {
        ((BaseActivity) activity).startNewActivityRight2Left(activity, cls);
    }

    public void finish(Activity activity) {
        activity.finish();
    }

    public void showProgressDialog() {
        ((BaseActivity) getActivity()).showProgressDialog();
    }

    public void showProgressDialog(String msg) {
        ((BaseActivity) getActivity()).showProgressDialog(msg);
    }

    public void hideProgressDialog() {
        // Skips the call when getActivity returns null, such as after the fragment detaches.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }
}
