/*
 * Turns a PAY_NOTICE message from the game into a DalverexSDK payment. The order JSON is read on
 * the calling thread, then pay is posted to the UI thread. The payment listener only logs, so no
 * result is sent back from here.
 */
package com.velbetia.sdk;

import android.util.Log;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.listener.PayListener;
import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

//soid 60xxx
@Nativeor(nativeType = NativeType.PAY)
public class Pay implements BaseNative {
	
	private boolean registerCbEd = false;

	private final int appId = 0;
	private final String appKey = "YOUR_APP_KEY";


	/**
	 * 60001 reads the order from the JSON in params and opens DalverexSDK payment on the UI thread.
	 */
	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "Pay 处理消息"+soid);
		// Fetched for every message, though only PAY_NOTICE uses it.
		final Cocos2dxActivity activity = NativeManager.getCocos2dxActivity();
		switch (soid) {
			case NativeType.Func.PAY_NOTICE:
				try {
					JSONObject jObj = new JSONObject(params);
					final String orderId = jObj.getString("order_id");
					final String amount = jObj.getString("amount");
					// getString throws JSONException when any of these keys is missing. For
					// example, params without goods_id never reaches pay.
					for (String key : new String[]{"extend", "user_id", "user_name", "user_level", "server_id", "goods_id"}) {
						jObj.getString(key);
					}

					// The currency label is fixed, and orderId and amount pass through as strings.
					activity.runOnUiThread(() -> DalverexSDK.getInstance().pay(activity, orderId, "元宝", amount, new PayListener() {
						@Override
						public void onSuccess(String orderJson) {
							Log.i("kk","充值界面关闭" + orderJson);
						}

						@Override
						public void onFailed(int errorCode, String errMsg) {
							Log.i("kk","充值界面关闭" + errorCode + ", " + errMsg);
						}
					}));
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void onSend(int soid, String params) {
		switch (soid) {		
			case NativeType.Func.PAY_NOTICE:
				NativeManager.onSend(soid, params);
				break;
	            
		}
	}
}
