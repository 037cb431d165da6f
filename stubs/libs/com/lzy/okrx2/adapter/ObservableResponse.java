// Stand-in for OkRx2's ObservableResponse (com.lzy.net:okrx2): an Observable that sends the call when subscribed.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    /** Emits the response then completes; a failed request goes to onError. */
    @Override
    public Observable<Response<T>> adapt(Call<T> call) {
        return Observable.fromCallable(call::execute);
    }
}
