/*
 * Supplies build settings to the game. On GAME_CONFIG_INIT it replies through NativeManager.onSend
 * with the channel names, game version, platform flag and the installed package's version code.
 */
package com.velbetia.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

//10000
@Nativeor(nativeType = NativeType.GAME_CONFIG)
public class GameConfig implements BaseNative {
	public static final String pf = "yinghe_android"; //渠道号
	public static final String update_pf = "hlw_yinghe_taptap_android_release"; //渠道号
	public static final int sys = 1;	//0=ios 1=安卓
	public static final String version = "1.1.1.1";		//游戏版本号

	@Override
	public void onMessage(int soid, String params) {
		Log.d("hy", "GameConfig 处理消息"+soid);
		switch (soid) {
		case NativeType.Func.GAME_CONFIG_INIT:
			// Values come from the constants above plus getVersionCode. For example, a build with
			// versionCode 7 yields packVersion 7 alongside sys 1, with quotes backslash-escaped as
			// in every reply here.
			onSend(NativeType.Func.GAME_CONFIG_INIT, "{\\\"pf\\\":\\\""+ pf +"\\\",\\\"version\\\":\\\""+ version +"\\\",\\\"update_pf\\\":\\\""+ update_pf +"\\\",\\\"packVersion\\\":"+ getVersionCode() + ",\\\"sys\\\":" + sys + "}");
			break;
		}
	}

	@Override
	public void onSend(int soid, String params) {
		switch (soid) {
		case NativeType.Func.GAME_CONFIG_INIT:		
			NativeManager.onSend(soid, params);
			break;
		}
	}

	/**
	 * Reads versionCode for this app's own package from the Cocos activity, and returns 0 if the
	 * package lookup fails.
	 */
	private static int getVersionCode() {
		Context ctx = NativeManager.getCocos2dxActivity();
		PackageManager pm = ctx.getPackageManager();
		int versionCode = 0;

		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
