/*
 * Configures one OkHttp client, hands it to the global OkGo instance, and exposes that setup
 * through a lazily created singleton. request sends POST calls through an RxJava pipeline: the
 * network call runs on an io thread, the body is parsed with Gson into the caller's IModel class,
 * and the listener hears onStart, onNext, onError and onCompleted, each tagged with the caller's
 * resultType.
 */
package com.veldador.alineroad.okgo;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.veldador.alineroad.application.MyApplication;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * OKGo封装
 */
public class OkGoHelp {
    /**
     * Milliseconds; used for the read, write and connect timeouts alike.
     */
    private static final long DEFAULT_TIMEOUT = 5000L;
    private Context mContext;

    /**
     * Must run after MyApplication has an instance, since that object is cast to Application for
     * OkGo.init.
     */
    public OkGoHelp() {
        mContext = MyApplication.getInstance();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //服务地址设置：请求发往 alineroad.server（默认本机的替身服务），路径和参数不变
        builder.addInterceptor(chain -> {
            HttpUrl server = HttpUrl.get(System.getProperty("alineroad.server", "http://127.0.0.1:8090/"));
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        });
        //log信息拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        // Added after the address rewrite, and OkHttp runs application interceptors in the order
        // added, so the log shows the rewritten URL.
        builder.addInterceptor(loggingInterceptor);

        //全局的读取超时时间
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

        // No caching and a retry count of 3 become global OkGo settings, not only for calls made
        // through this class.
        OkGo.getInstance().init((Application) mContext)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3);
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the constructor and
     * OkGo.init run once.
     */
    private static class SingletonHolder {
        private static final OkGoHelp INSTANCE = new OkGoHelp();
    }

    public static OkGoHelp getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * resultType is passed back unchanged in every listener callback so one listener can tell its
     * calls apart.
     */
    public <T extends IModel> void request(final Class<T> clazz, HttpMethod method, String url, HttpHeaders http_headers,
                                           HashMap<String, String> params, final int resultType, final ResultSubscriber.OnResultListener resultListener) {
        if (method == HttpMethod.POST) {
            post(clazz, url, http_headers, params, resultType, resultListener);
        } else if (method == HttpMethod.GET) {
            get();
        }
    }

    private <T extends IModel> void post(final Class<T> clazz, String url, HttpHeaders http_headers,
                                        HashMap<String, String> params, final int resultType, final ResultSubscriber.OnResultListener resultListener) {

        OkGo.<String>post(url)
                .headers(http_headers).params(params).converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        resultListener.onStart(resultType);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        try {
                            // A null body makes Gson return null, which is passed on to onNext.
                            T result = new Gson().fromJson(response.body(), clazz);
                            resultListener.onNext(result, resultType);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Parse errors and exceptions thrown by the listener go to the
                            // listener's onError; the stream itself is not stopped, so onCompleted
                            // may still follow.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // The listener gets only resultType, not the throwable.
                        resultListener.onError(resultType);
                    }

                    @Override
                    public void onComplete() {
                        resultListener.onCompleted(resultType);
                    }
                });
    }

    private void get() {
    }

}
