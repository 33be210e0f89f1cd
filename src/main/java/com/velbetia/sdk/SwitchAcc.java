package com.velbetia.sdk;

import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;
import com.renritix.common.RenriTix;
import com.renritix.common.UserApiListenerInfo;

@Nativeor(nativeType = NativeType.SWITCH_ACC)
public class SwitchAcc implements BaseNative {
    private boolean registerCbEd = false;
    public void onMessage(int func, final String result) {

        Log.d("hy", "SwitchAcc 处理消息" + func);
    }

    public void onSend(int func, String result) {
        switch (func) {
            case NativeType.Func.SWITCH_ACC:
                NativeManager.onSendToGl(NativeType.Func.LOGOUT, result);
                break;
        }
    }


    synchronized public void regesterSwitchAccCb() {
        if (registerCbEd)
            return;
        registerCbEd = !registerCbEd;
        final SwitchAcc instance = this;
        RenriTix.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object o) {
                super.onLogout(o);
                instance.onSend(NativeType.Func.SWITCH_ACC, "{\\\"code\\\":1}");
            }
        });
    }

}
