/*
 * Single callback carrying an int logout type and a message.
 */
package com.dalverex.Jp.listener;

public interface LogoutListener {
    void onLogoutSuccess(int logoutType, String logoutMsg);
}
