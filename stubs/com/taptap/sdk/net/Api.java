// Stand-in for the TapTap SDK's Api (com.taptap.sdk.net): only its ApiCallback, the answer of an
// asynchronous TapTap call.
package com.taptap.sdk.net;

public class Api {

    public interface ApiCallback<T> {
        void onSuccess(T data);

        void onError(Throwable error);
    }
}
