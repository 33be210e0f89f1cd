package com.velbetia.sdk;

import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.Nativeor;
import com.renritix.common.ApiListenerInfo;
import com.renritix.common.RenriTix;
import com.renritix.model.PaymentInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

//soid 60xxx
@Nativeor(nativeType = 600)
public class Pay implements BaseNative {
	
	private boolean registerCbEd = false;

	private final int appId = 0;
	private final String appKey = "YOUR_APP_KEY";


	/**
	 * 60001 builds a PaymentInfo from the JSON in params and opens RenriTix payment.
	 */
	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "Pay 处理消息"+soid);
		final Cocos2dxActivity activity = NativeManager.getCocos2dxActivity();
		switch (soid) {
			case 60001:
				try {
					// Every key read below is required. A missing key makes getString throw
					// JSONException, the payment is not started, and only the stack trace is
					// printed.
					JSONObject jObj = new JSONObject(params);
					PaymentInfo paymentInfo = new PaymentInfo();
					// appId and appKey come from this class's fields. Agent and uid are sent
					// empty.
					paymentInfo.setAppid(appId);
					paymentInfo.setAppKey(appKey);
					paymentInfo.setAgent("");
					paymentInfo.setBillno(jObj.getString("order_id"));
					paymentInfo.setAmount(jObj.getString("amount"));
					paymentInfo.setSubject("元宝");
					paymentInfo.setExtrainfo(jObj.getString("extend"));
					paymentInfo.setUid("");
					paymentInfo.setIstest("1");
					paymentInfo.setRoleid(jObj.getString("user_id"));
					paymentInfo.setRolename(jObj.getString("user_name"));
					paymentInfo.setRolelevel(jObj.getString("user_level"));
					paymentInfo.setServerid(jObj.getString("server_id"));
					paymentInfo.setProductid(jObj.getString("goods_id"));

					// This listener only logs when the payment screen closes. No result is sent
					// back to the game from here.
					RenriTix.payment(activity, paymentInfo, new ApiListenerInfo() {
						@Override
						public void onSuccess(Object data) {
							super.onSuccess(data);
							if (data != null){
								Log.i("kk","充值界面关闭" + data.toString());
							}

						}
					});
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void onSend(int soid, String params) {
		switch (soid) {		
			// 60001 replies use onSend, not onSendToGl.
			case 60001:
				NativeManager.onSend(soid, params);
				break;
	            
		}
	}
}
