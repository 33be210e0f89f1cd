package com.velbetia.sdk;

import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.Nativeor;
import com.renritix.common.ApiListenerInfo;
import com.renritix.common.RenriTix;
import com.renritix.model.LoginMessageinfo;

import org.cocos2dx.lib.Cocos2dxActivity;

//soid 30xxx
@Nativeor(nativeType = 300)
public class Login implements BaseNative {
	
	private boolean registerCbEd = false;


	private final int appId = 0;
	private final String appKey = "YOUR_APP_KEY";


	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "Login 处理消息"+soid);
		switch (soid) {
			// Starts RenriTix login on the UI thread. The result arrives in apiListenerInfo.
			case 30000:
				Log.d("hy", "sdk登录");
				final Cocos2dxActivity activity = NativeManager.getCocos2dxActivity();
				//在activity执行该语句
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RenriTix.login(activity, appId, appKey, apiListenerInfo);
					}
				});
				break;
		}
	}

	@Override
	public void onSend(int soid, String params) {
		switch (soid) {
			case 30000:
				NativeManager.onSendToGl(soid, params);
				break;
		}
	}

	/**
	 * The result always goes out under 30000 through the Login registered with NativeManager.
	 * Success is code 0 with uid, gametoken, time, sessid and channelId 1. Anything else is code
	 * -1.
	 */
	public final ApiListenerInfo apiListenerInfo = new ApiListenerInfo() {
		@Override
		public void onSuccess(Object data) {
			if (data != null){
				LoginMessageinfo msg = (LoginMessageinfo) data;
				// A null getResult() throws here.
				if (msg.getResult().equals("success")) {
					Log.d("kxd", "登录成功===>" + ", result = " + msg.getResult());
					String params ="{";
					params += "\\\"code\\\":"+ 0;
					params += ",\\\"msg\\\":\\\""+ "登录成功" +"\\\"";
					params += ",\\\"userInfo\\\":\\\""+ msg.getUid() +"\\\"";
					params += ",\\\"token\\\":\\\""+ msg.getGametoken() +"\\\"";
					params += ",\\\"time\\\":\\\""+ msg.getTime() +"\\\"";
					params += ",\\\"channelId\\\":"+ 1;
					params += ",\\\"sessid\\\":\\\""+ msg.getSessid() +"\\\"";
					params += "}";
					Log.d("kxd", "登录成功===>" + ", userInfo = " + msg.getUid());
					((Login)NativeManager.getNative(30000)).onSend(30000, params);
					return;
				}
			}

			Log.d("kxd", "登录失败===>" + ", message = " + "用户数据为空");
			int code = -1;
			((Login)NativeManager.getNative(30000)).onSend(30000, "{\\\"code\\\":"+ code +",\\\"msg\\\":\\\""+"用户数据为空"+"\\\"}");
		}

	};

	/**
	 * Called from Logout. It only clears the flag.
	 */
	public void resetRegisterCbEd() {
		registerCbEd = false;
	}
}
