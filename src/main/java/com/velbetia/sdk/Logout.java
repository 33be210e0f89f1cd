/*
 * Handles logout by clearing the registration flag on the Login native, then replying code 1 via
 * onSendToGl.
 */
package com.velbetia.sdk;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

//soid 40xxx
@Nativeor(nativeType = NativeType.LOGOUT)
public class Logout implements BaseNative {
 
	private boolean registerCbEd = false;
	

	@Override
	public void onMessage(int soid, String params) {
		switch (soid) {
			// The native registered under LOGIN must be a Login instance, or the cast fails before
			// any reply is sent.
			case NativeType.Func.LOGOUT:
				((Login)NativeManager.getNative(NativeType.Func.LOGIN)).resetRegisterCbEd();
				onSend(NativeType.Func.LOGOUT, "{\\\"code\\\":1}");
				break;
		}
	}

	@Override
	public void onSend(int soid, String params) {
		switch (soid) {
			case NativeType.Func.LOGOUT:
				NativeManager.onSendToGl(soid, params);
				break;
		}
	}
	
	public void setLogoutCallback() {
	}
	
	/**
	 * 标记登入回调已注册
	 */
	public synchronized void regesterLoginCb() {
		//已經注冊完成了就不再注冊
		if(!registerCbEd){
			// Setting the flag is idempotent, so a second call leaves it true.
			registerCbEd = true;
		}
		
	}
}
