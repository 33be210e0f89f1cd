/*
 * Reports game-side events to the server and shows a review invitation when the server sends one.
 * enterServer and updateRoleInfo both send the same six role fields built by roleParams.
 * enterServer also inspects the reply: when "data" holds "invite", it builds and shows an
 * InviteReviewDialog and keeps it so reset can close it. updateRoleInfo and updateGameTime only
 * log the reply through logCallback.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;

import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.InviteReviewDialog;
import com.dalverex.Jp.utils.HiLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 角色信息、在线时间上报；进服时服务器发来的评价邀请
 */
public class GameHelper {

    private static final String TAG = "GameHelper";

    private static volatile GameHelper instance;

    /**
     * enterServer 打开的评价邀请窗口，reset 时关闭
     */
    private InviteReviewDialog inviteReviewDialog;

    private GameHelper() {
    }

    public static GameHelper getInstance() {
        if (instance == null) {
            synchronized (GameHelper.class) {
                if (instance == null) {
                    instance = new GameHelper();
                }
            }
        }
        return instance;
    }

    public void enterServer(final Activity activity, String serverId, String serverName, String roleId, String roleName, String level, String vip) {
        RequestHelper.requestEnterServer(roleParams(serverId, serverName, roleId, roleName, level, vip), new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (1 == object.getInt("code")) {
                        JSONObject data = object.getJSONObject("data");
                        // A reply without "invite" ends here. All four invite fields (awardStatus,
                        // desc, url, images) are required, so a missing one throws and the invite
                        // is dropped after the stack trace is printed.
                        if (data.has("invite")) {
                            // 评价邀请
                            JSONObject invite = data.getJSONObject("invite");
                            inviteReviewDialog = new InviteReviewDialog(activity, invite.getString("awardStatus"),
                                    invite.getString("desc"), invite.getString("url"), invite.getJSONArray("images"));
                            inviteReviewDialog.show();
                        }
                    } else {
                        HiLog.et(TAG, "enterServer failed: " + object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                HiLog.et(TAG, "enterServer error: " + e);
            }
        });
    }

    public void updateRoleInfo(String serverId, String serverName, String roleId, String roleName, String level, String vip) {
        RequestHelper.requestUpdateRole(roleParams(serverId, serverName, roleId, roleName, level, vip), logCallback("updateRole"));
    }

    /**
     * 上报登录时间
     */
    public void updateGameTime(Activity activity) {
        // Sends no role data of its own, and the reply is only logged.
        RequestHelper.requestLoginTime(logCallback("loginTime"));
    }

    public void reset() {
        // The isShowing check skips dismissing a dialog that is already closed; the reference is
        // cleared in either case.
        if (inviteReviewDialog != null && inviteReviewDialog.isShowing()) {
            inviteReviewDialog.dismiss();
        }
        inviteReviewDialog = null;
    }

    /**
     * Builds a new map on each call and puts all six values in exactly as given.
     */
    private Map<String, String> roleParams(String serverId, String serverName, String roleId, String roleName, String level, String vip) {
        Map<String, String> params = new HashMap<>();
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("level", level);
        params.put("vip", vip);
        return params;
    }

    /**
     * Shared callback for reports that need no answer. The name prefixes each log line so replies
     * can be told apart, and nothing is retried or passed back to the game.
     */
    private BaseRequest.Callback logCallback(final String name) {
        return new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                HiLog.it(TAG, name + " -> " + response);
            }

            @Override
            public void onError(Call call, Exception e) {
                HiLog.et(TAG, name + " error: " + e);
            }
        };
    }
}
