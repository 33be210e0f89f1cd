/*
 * Two no-argument callbacks that report success or failure.
 */
package com.dalverex.Jp.listener;

public interface InitListener {
    void onSuccess();

    void onFailed();
}
