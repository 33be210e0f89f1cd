/*
 * Two no-argument callbacks: one for confirm, one for cancel.
 */
package com.dalverex.Jp.listener;

public interface ExitGameListener {
    void onConfirm();

    void onCancel();
}
