/*
 * Bridges the SDK's global logout event to JavaScript. Once regesterSwitchAccCb has run, each
 * logout callback sends a fixed payload to the game as a LOGOUT message on the GL thread. Incoming
 * messages are only logged.
 */
package com.velbetia.sdk;

import android.util.Log;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.listener.LogoutListener;
import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

@Nativeor(nativeType = NativeType.SWITCH_ACC)
public class SwitchAcc implements BaseNative {
    private boolean registerCbEd = false;
    public void onMessage(int func, final String result) {

        Log.d("hy", "SwitchAcc 处理消息" + func);
    }

    public void onSend(int func, String result) {
        switch (func) {
            case NativeType.Func.SWITCH_ACC:
                // The payload goes out under func 40000 (LOGOUT), not under the SWITCH_ACC code.
                NativeManager.onSendToGl(NativeType.Func.LOGOUT, result);
                break;
        }
    }


    /**
     * The flag is checked under this method's lock, so the listener is set at most once per
     * instance even with concurrent calls.
     */
    synchronized public void regesterSwitchAccCb() {
        if (registerCbEd)
            return;
        registerCbEd = !registerCbEd;
        final SwitchAcc instance = this;
        DalverexSDK.getInstance().setGlobalLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess(int logoutType, String logoutMsg) {
                // The Java literal is the text {\"code\":1}. toJsStringBody copies each backslash
                // pair unchanged, so the JavaScript string evaluates to {"code":1}.
                instance.onSend(NativeType.Func.SWITCH_ACC, "{\\\"code\\\":1}");
            }
        });
    }

}
