/*
 * Handles role data reports from the JavaScript layer. A SUBMIT_DATA message carries a JSON string
 * whose "type" decides whether the SDK singleton is told that the player entered a server or that
 * role data changed. onSend passes results back to JavaScript through NativeManager on the calling
 * thread.
 */
package com.velbetia.sdk;

import android.util.Log;

import com.dalverex.Jp.DalverexSDK;
import com.velbetia.sdk.component.BaseNative;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.NativeType;
import com.velbetia.sdk.component.Nativeor;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The value 700 makes NativeManager route every func code from 70000 to 70099 to this class.
 */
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
                    // An empty type skips the report. A missing key makes getString throw, and the
                    // catch below only logs it, so nothing is reported.
                    if(!jsonObject.getString("type").equals("")){
                        String serverId = jsonObject.getString("server_id"), serverName = jsonObject.getString("server_name"),
                                roleId = jsonObject.getString("role_id"), roleName = jsonObject.getString("role_name"),
                                level = jsonObject.getString("role_level"), vip = jsonObject.getString("vip_level");
                        // Only "enterServer" selects enterServer. Any other non-empty type goes to
                        // updateRole with the same six fields.
                        if (jsonObject.getString("type").equals("enterServer")) {
                            DalverexSDK.getInstance().enterServer(serverId, serverName, roleId, roleName, level, vip);
                        } else {
                            DalverexSDK.getInstance().updateRole(serverId, serverName, roleId, roleName, level, vip);
                        }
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
                // This evaluates the JavaScript directly on the current thread, unlike SwitchAcc,
                // which posts through onSendToGl.
                NativeManager.onSend(func, result);
                break;
        }
    }
}
