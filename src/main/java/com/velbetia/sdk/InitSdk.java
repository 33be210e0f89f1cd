/*
 * Coordinates startup between the JS side and DalverexSDK. init posts sdkInitialize to the UI
 * thread, and INIT_SDK messages mark the JS side ready. Both paths set their flag under the
 * instance lock and send the ready reply once both flags are set. The class also shows and hides a
 * splash image and passes the permission message to AppActivity.
 */
package com.velbetia.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.R;
import com.dalverex.Jp.listener.InitListener;
import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

//soid 20xxx
@Nativeor(nativeType = NativeType.INIT_SDK)
public class InitSdk implements BaseNative  {
	
	private final int appId = 0;
	private final String appKey = "YOUR_APP_KEY";
	/**
	 * Written only under the lock on this instance, which is the same object init's callback locks
	 * as _self.
	 */
	private boolean isSdkInited = false;
	private boolean isJsInited = false;
	
	
	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "InitSdk 处理消息"+soid);
		switch (soid) {
			case NativeType.Func.INIT_SDK:
				// Whichever finishes second, JS init (20000) or the SDK onSuccess callback, sends
				// the ready reply 20000 once both flags are true.
				synchronized (this){
					isJsInited = true;
					Log.d("hy", "isJsInited"+isJsInited+", "+"isSdkInited"+isSdkInited);
					//sdk初始化完成时, 设置游戏可以进行登陆注册
					if (isJsInited && isSdkInited) {
						onSend(NativeType.Func.INIT_SDK,"{\\\"code\\\":1}");
					}
				}
				break;
			// Removal is posted to the UI thread, so the code 1 reply below may go out before the
			// splash is actually gone.
			case NativeType.Func.HIDE_LANUCH_BG:
				hideSplash();
				onSend(NativeType.Func.HIDE_LANUCH_BG,"{\\\"code\\\":1}");
				break;

			// Requires the Cocos activity to be an AppActivity, and no reply is sent for this id.
			case NativeType.Func.SDK_PERMISSION:
				((AppActivity)NativeManager.getCocos2dxActivity()).initSdkInfo();
				break;
		}
	}

	@Override
	public void onSend(int soid, String params) {
		// INIT_SDK and GET_AGE go out via onSendToGl, HIDE_LANUCH_BG through onSend, and other ids
		// are dropped.
		switch (soid) {
			case NativeType.Func.INIT_SDK:
			case NativeType.Func.GET_AGE:
				NativeManager.onSendToGl(soid, params);
				break;
			case NativeType.Func.HIDE_LANUCH_BG:
				NativeManager.onSend(soid, params);
				break;
		}
	}
	
	/**
	 * 调用SDK初始化
	 */
	public void init() {
		//调用初始化
		Log.d("hy", "初始化sdk");			
		final Cocos2dxActivity activity= NativeManager.getCocos2dxActivity();
		// Kept so the anonymous listener locks and replies on this same InitSdk, matching
		// synchronized(this) in onMessage.
		final InitSdk _self = this;
		//在activity执行该语句
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips sdkInitialize once init has succeeded. A failed init leaves the flag
				// false, so init() can be called again.
				if(!isSdkInited) {
					DalverexSDK.getInstance().sdkInitialize(activity, new InitListener() {
						@Override
						public void onSuccess() {
							// OasisSDK初始化成功, 设置状态
							Log.d("hy", "sdk初始化成功");
							synchronized (_self) {
								isSdkInited = true;
								//sdk初始化完成时, 设置游戏可以进行登陆注册
								if (isJsInited && isSdkInited) {
									_self.onSend(NativeType.Func.INIT_SDK, "{\\\"code\\\":1}");
								}
							}
						}

						@Override
						public void onFailed() {
							Log.d("hy", "sdk初始化失败");
						}
					});
				}
			}

		});
	}
	
	
	/**
	 * Static, so showSplash and hideSplash share one splash reference across instances, and null
	 * means none is attached.
	 */
	private static ImageView sSplashBgImageView = null;

	/**
	 * Adds the view directly, so it must be called on the UI thread. The image is attached to the
	 * activity content with wrap-content size and center-crop scaling.
	 */
	public static void showSplash() {
		Log.d("hy", "显示启动背景");
		Activity activity = NativeManager.getCocos2dxActivity();

		sSplashBgImageView = new ImageView(activity);
		sSplashBgImageView.setImageResource(R.drawable.hg_splash);
		sSplashBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.addContentView(sSplashBgImageView, layoutParams);
	}

	public static void hideSplash() {
		final Activity activity = NativeManager.getCocos2dxActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("hy", "隐藏启动背景");
				// The null check makes a repeated hide, or a hide before any show, do nothing.
				if (sSplashBgImageView != null) {
					synchronized (sSplashBgImageView){
						((ViewGroup) sSplashBgImageView.getParent()).removeView(sSplashBgImageView);
						sSplashBgImageView = null;
					}
				}
			}
		});
	}
}
