/*
 * Main Cocos Activity. On create it stores itself for the native message manager, registers the
 * handlers, hooks the account-switch callback and shows the splash. initSdkInfo lets JS start SDK
 * initialisation later. Each lifecycle callback runs the superclass first, then passes the same
 * Activity to the DalverexSDK singleton.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.dalverex.Jp.DalverexSDK;
import com.velbetia.sdk.InitSdk;
import com.velbetia.sdk.SwitchAcc;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：注册 JS 消息的执行器，显示启动背景，把生命周期转给 SDK
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeManager.setAppActivity(this);
        // Registration runs before the SWITCH_ACC lookup on the next line, so that handler can be
        // fetched and cast.
        NativeManager.register();
        ((SwitchAcc) NativeManager.getNative(NativeType.Func.SWITCH_ACC)).regesterSwitchAccCb();
        InitSdk.showSplash();
    }

    /**
     * JS 的 20003：初始化 SDK
     */
    public void initSdkInfo() {
        ((InitSdk) NativeManager.getNative(NativeType.Func.INIT_SDK)).init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DalverexSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DalverexSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DalverexSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DalverexSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DalverexSDK.getInstance().onDestroy(this);
    }
}
