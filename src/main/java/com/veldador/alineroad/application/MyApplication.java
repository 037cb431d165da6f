/*
 * Keeps a process-wide handle to the Application, a preferences helper built on first use, and one
 * shared map for temporary values.
 */
package com.veldador.alineroad.application;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.veldador.alineroad.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private SharedPreferencesHelper sp;
    //定位等临时数据
    private Map<String, Object> tempMap = new HashMap<>();

    public MyApplication() {
        // 页面的字段初始化会用到，所以在onCreate之前赋值
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }

    public SharedPreferencesHelper getSP() {
        // Created on the first call and reused afterwards, so every caller gets the same helper
        // tied to the application context.
        if (sp == null) {
            sp = new SharedPreferencesHelper(this);
        }
        return sp;
    }

    public Map<String, Object> getTempMap() {
        return tempMap;
    }
}
