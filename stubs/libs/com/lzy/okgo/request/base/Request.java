// Stand-in for OkGo 3's request base (com.lzy.okgo.request.base.Request): builds the OkHttp request and runs it.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    private Object tag;
    private HttpHeaders headers;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers = headers;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** Adds the method and body to a builder that already holds the url, tag and headers. */
    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder);

    /** A call that sends the request on the calling thread; 404 and 5xx answers are errors. */
    public Call<T> adapt() {
        return new Call<T>() {
            @Override
            public Response<T> execute() throws Exception {
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
                try (okhttp3.Response raw = send(generateRequest(builder))) {
                    if (raw.code() == 404 || raw.code() >= 500) {
                        throw new IOException("HTTP " + raw.code() + " for " + url);
                    }
                    return new Response<>(converter.convertResponse(raw), null);
                }
            }
        };
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(adapt());
    }

    /** Sends the request on a worker thread and reports the outcome to the callback on the main thread. */
    public void execute(final Callback<T> callback) {
        if (converter == null) {
            converter = callback;
        }
        final Call<T> call = adapt();
        // Each call runs on a thread of its own, and only onSuccess or onError is called; OkGo
        // queues the call on OkHttp's dispatcher and also calls onStart before and onFinish after
        // the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    response = new Response<>(null, e);
                }
                final Response<T> result = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getException() == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static okhttp3.Response send(okhttp3.Request request) throws IOException {
        OkGo okGo = OkGo.getInstance();
        for (int retry = 0; ; retry++) {
            try {
                return okGo.getOkHttpClient().newCall(request).execute();
            } catch (SocketTimeoutException e) {
                if (retry >= okGo.getRetryCount()) {
                    throw e;
                }
            }
        }
    }
}
