/*
 * Receives word-check messages. For CHECK_WORDS it parses params as JSON on the UI thread,
 * ignoring both the parsed object and any parse error, so onMessage sends no reply. onSend
 * forwards CHECK_WORDS to NativeManager.onSendToGl.
 */
package com.velbetia.sdk;

import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

import org.json.JSONObject;

//soid 1000xx
@Nativeor(nativeType = NativeType.CHECK_WORDS)
public class CheckWords implements BaseNative {


	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "CheckWords 处理消息"+soid);
		switch (soid) {
		case NativeType.Func.CHECK_WORDS:
			NativeManager.getCocos2dxActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						new JSONObject(params);
					} catch (Exception e) {

					}

				}
			});
			break;
	
		}
	}

	@Override
	public void onSend(int soid, String params) {
		switch (soid) {
		case NativeType.Func.CHECK_WORDS:		
			NativeManager.onSendToGl(soid, params);
			break;
		}
	}
}
