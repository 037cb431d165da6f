/*
 * Defines the callback set a screen implements for request start, result, failure and completion,
 * each tagged by request type.
 */
package com.veldador.alineroad.okgo;

/**
 * 请求结果回调
 */
public class ResultSubscriber {

    public interface OnResultListener {
        void onStart(int requestType);

        void onNext(IModel model, int requestType);

        void onError(int requestType);

        void onCompleted(int requestType);
    }
}
