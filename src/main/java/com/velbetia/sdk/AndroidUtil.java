/*
 * Handles two utility messages from the game, copying text to the clipboard and opening a URL.
 * Each is answered with code 1 on success or 0 when an exception is thrown. Replies pass through
 * onSend, which forwards only these two ids to NativeManager.onSend.
 */
package com.velbetia.sdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

//soid 9900xx
@Nativeor(nativeType = NativeType.ANDROID)
public class AndroidUtil implements BaseNative {
	

    @Override
    public void onMessage(int soid, String params) {
        Log.d("hy", "SwitchAcc 处理消息" + soid);
        switch (soid) {
        	case NativeType.Func.ANDROID_COPY_TO_CLIPBOARD:{	//复制粘贴板
        		try{
	        		Context activity = NativeManager.getCocos2dxActivity();
	        		// With no activity the copy is skipped, yet the reply below still reports code
	        		// 1.
	        		if (activity != null) {  
	        		    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);  
	        		    cm.setText(params);  
	        		}
	        		onSend(NativeType.Func.ANDROID_COPY_TO_CLIPBOARD, "{\\\"code\\\":1}");
	        	}catch (Exception e){
        			onSend(NativeType.Func.ANDROID_COPY_TO_CLIPBOARD, "{\\\"code\\\":0}");
	        		return;
	        	}
        		break;
        	}
        	case NativeType.Func.ANDROID_OPEN_BROWSER:{	//浏览器打开
        		try{
	        		// params is the whole URL. If no app can view it, startActivity throws and the
	        		// reply is code 0.
	        		Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	                intent.setData(Uri.parse(params));
	                NativeManager.getCocos2dxActivity().startActivity(intent);
	                onSend(NativeType.Func.ANDROID_OPEN_BROWSER, "{\\\"code\\\":1}");
	        	}catch (Exception e){
        			onSend(NativeType.Func.ANDROID_OPEN_BROWSER, "{\\\"code\\\":0}");
	        		return;
	        	}
        		break;
        	}
        	
        }
    }

    @Override
    public void onSend(int soid, String params) {
    	// Ids other than the two handled here are dropped without a reply.
    	switch (soid) {	        
	        case NativeType.Func.ANDROID_COPY_TO_CLIPBOARD:		
	        case NativeType.Func.ANDROID_OPEN_BROWSER:
	        	NativeManager.onSend(soid, params);
	            break;
	    }
    }
}
