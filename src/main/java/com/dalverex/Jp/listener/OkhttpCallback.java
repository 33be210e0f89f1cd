/*
 * Delivers either a response string, or the failed okhttp Call with its exception.
 */
package com.dalverex.Jp.listener;

import okhttp3.Call;

public interface OkhttpCallback {
    void onResponse(String response);

    void onError(Call call, Exception e);
}
