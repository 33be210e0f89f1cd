/*
 * Bridges the game's exit request to the DalverexSDK exit flow. Only onConfirm ends the game, by
 * finishing the activity and then ending the process. onSend forwards EXIT replies through
 * NativeManager.onSend.
 */
package com.velbetia.sdk;

import android.util.Log;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.listener.ExitGameListener;
import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

import org.cocos2dx.lib.Cocos2dxActivity;

//9xxxx
@Nativeor(nativeType = NativeType.EXIT)
public class Exit implements BaseNative{
	private boolean registerCbEd = false;

	/**
	 * 90000 hands exit to DalverexSDK on the UI thread. The game shuts down only from onConfirm.
	 */
	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "Exit 处理消息"+soid);
		switch (soid) {
		case NativeType.Func.EXIT:
			final Cocos2dxActivity activity= NativeManager.getCocos2dxActivity();
			// The SDK call is posted to the activity's UI thread. The listener keeps the activity
			// captured here for use at shutdown.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DalverexSDK.getInstance().exitGame(activity, false, new ExitGameListener() {
						@Override
						public void onConfirm() {
							Log.d("hy", "游戏退出");
							// The activity is finished before the process is killed, and both
							// killProcess and System.exit target this app's own process.
							activity.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}

						@Override
						public void onCancel() {
							// On cancel the game keeps running and nothing is sent back.
							Log.d("hy", "退出失败");
						}
					});
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onSend(int soid, String params) {
		switch (soid) {
		case NativeType.Func.EXIT:
			NativeManager.onSend(soid, params);
			break;

		default:
			break;
		}
	}
}
