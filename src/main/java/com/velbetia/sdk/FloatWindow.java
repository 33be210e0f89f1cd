/*
 * Answers the float-window show and hide messages by logging and echoing the same id back through
 * NativeManager.onSend with null params. No view is created or removed here.
 */
package com.velbetia.sdk;

import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

//soid 8xxxx
@Nativeor(nativeType = NativeType.FLOAT_WIN)
public class FloatWindow implements BaseNative {

	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "FloatWindow 处理消息"+soid);
		switch (soid) {
			case NativeType.Func.SHOW_FLOAT_WIN:
				Log.d("hy", "显示悬浮框");
				onSend(NativeType.Func.SHOW_FLOAT_WIN, null);
				break;
			case NativeType.Func.HIDE_FLOAT_WIN:
				Log.d("hy", "隐藏悬浮框");
				onSend(NativeType.Func.HIDE_FLOAT_WIN, null);
				break;
		}
	}
	
	@Override
	public void onSend(int soid, String params) {
		// Only the show and hide ids are forwarded, and any other id is dropped.
		switch (soid) {
			case NativeType.Func.SHOW_FLOAT_WIN:
			case NativeType.Func.HIDE_FLOAT_WIN:
				NativeManager.onSend(soid, params);
				break;
		}
	}
}
