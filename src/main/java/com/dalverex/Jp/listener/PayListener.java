/*
 * Success carries order JSON text; failure carries an int code and a message.
 */
package com.dalverex.Jp.listener;

public interface PayListener {
    void onSuccess(String orderJson);

    void onFailed(int errorCode, String errMsg);
}
