package com.velbetia.sdk.component;

/**
 * 处理一段消息号(nativeType * 100 + n)的执行器：onMessage 收 JS 的消息，onSend 把回复发回 JS
 */
public interface BaseNative {

    void onMessage(int soid, String params);

    void onSend(int soid, String params);
}
