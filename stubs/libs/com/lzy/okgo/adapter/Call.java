// Stand-in for OkGo 3's Call: one request, sent on the calling thread.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    Response<T> execute() throws Exception;
}
