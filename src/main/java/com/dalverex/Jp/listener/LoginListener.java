/*
 * Success carries an SDK uid and user name; failure carries an error message.
 */
package com.dalverex.Jp.listener;

public interface LoginListener {
    void onSuccess(String sdkUid, String userName);

    void onFailed(String errMsg);
}
