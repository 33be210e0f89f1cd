package com.velbetia.sdk;

import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.Nativeor;

//soid 8xxxx
@Nativeor(nativeType = 800)
public class FloatWindow implements BaseNative {

	/**
	 * 80000 and 80001 are echoed back with null params through onSend. No view is changed here.
	 */
	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "FloatWindow 处理消息"+soid);
		switch (soid) {
			case 80000:
				Log.d("hy", "显示悬浮框");
				onSend(80000, null);
				break;
			case 80001:
				Log.d("hy", "隐藏悬浮框");
				onSend(80001, null);
				break;
		}
	}
	
	@Override
	public void onSend(int soid, String params) {
		switch (soid) {
			case 80000:
			case 80001:
				NativeManager.onSend(soid, params);
				break;
		}
	}
}
