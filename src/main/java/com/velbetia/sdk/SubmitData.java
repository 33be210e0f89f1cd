package com.velbetia.sdk;

import android.util.Log;

import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;
import com.renritix.common.RenriTix;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

@Nativeor(nativeType = NativeType.SUBMIT_DATA)
public class SubmitData implements BaseNative{

    public void onMessage(int func, final String result)
    {
        Log.d("hy",  "SubmitData 处理消息" + func);

        final Cocos2dxActivity activity = NativeManager.getCocos2dxActivity();
        switch (func){
            case NativeType.Func.SUBMIT_DATA:
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("hy", "数据上报， 类型===>" + jsonObject.getString("type"));
                    if(!jsonObject.getString("type").equals("")){
                        RenriTix.setExtData(activity, jsonObject.getString("type"), jsonObject.getString("role_id"),
                                jsonObject.getString("role_name"), jsonObject.getString("role_level"),
                                jsonObject.getString("server_id"), jsonObject.getString("server_name"),
                                jsonObject.getString("game_balance"), jsonObject.getString("vip_level"),
                                jsonObject.getString("union_name"), jsonObject.getString("create_time"),
                                jsonObject.getString("level_time"));
                    }
                }catch (Exception e){
                    Log.e("hy", "数据上报数据解析失败， error===>" + e);
                }

                break;
            default:
                break;
        }
    }

    public void onSend(int func, String result) {
        switch (func) {
            case NativeType.Func.SUBMIT_DATA:
                NativeManager.onSend(func, result);
                break;
        }
    }
}
