// Stand-in for OkGo 3's Converter: turns the OkHttp response into the result type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Exception;
}
