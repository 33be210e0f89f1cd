package com.velbetia.sdk;

import android.util.Log;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.LoginListener;
import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

import org.cocos2dx.lib.Cocos2dxActivity;

//soid 30xxx
@Nativeor(nativeType = NativeType.LOGIN)
public class Login implements BaseNative {
	
	private boolean registerCbEd = false;


	private final int appId = 0;
	private final String appKey = "YOUR_APP_KEY";


	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "Login 处理消息"+soid);
		switch (soid) {
			// Starts DalverexSDK login on the UI thread. The result arrives in apiListenerInfo.
			case NativeType.Func.LOGIN:
				Log.d("hy", "sdk登录");
				final Cocos2dxActivity activity = NativeManager.getCocos2dxActivity();
				//在activity执行该语句
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DalverexSDK.getInstance().login(activity, apiListenerInfo);
					}
				});
				break;
		}
	}

	@Override
	public void onSend(int soid, String params) {
		switch (soid) {
			case NativeType.Func.LOGIN:
				NativeManager.onSendToGl(soid, params);
				break;
		}
	}

	/**
	 * The result always goes out under 30000 through the Login registered with NativeManager.
	 * Success is code 0 with uid, token (the second argument), time in seconds, sessid (the access
	 * token) and channelId 1. A failure is code -1.
	 */
	public final LoginListener apiListenerInfo = new LoginListener() {
		@Override
		public void onSuccess(String uid, String sign) {
			String params ="{";
			params += "\\\"code\\\":"+ 0;
			params += ",\\\"msg\\\":\\\""+ "登录成功" +"\\\"";
			params += ",\\\"userInfo\\\":\\\""+ uid +"\\\"";
			params += ",\\\"token\\\":\\\""+ sign +"\\\"";
			params += ",\\\"time\\\":\\\""+ System.currentTimeMillis() / 1000 +"\\\"";
			params += ",\\\"channelId\\\":"+ 1;
			params += ",\\\"sessid\\\":\\\""+ CurrentUserConfig.getInstance().getAccessToken() +"\\\"";
			params += "}";
			Log.d("kxd", "登录成功===>" + ", userInfo = " + uid);
			NativeManager.getNative(NativeType.Func.LOGIN).onSend(NativeType.Func.LOGIN, params);
		}

		@Override
		public void onFailed(String errMsg) {
			Log.d("kxd", "登录失败===>" + ", message = " + errMsg);
			NativeManager.getNative(NativeType.Func.LOGIN).onSend(NativeType.Func.LOGIN, "{\\\"code\\\":-1,\\\"msg\\\":\\\""+errMsg+"\\\"}");
		}

	};

	/**
	 * Called from Logout. It only clears the flag.
	 */
	public void resetRegisterCbEd() {
		registerCbEd = false;
	}
}
