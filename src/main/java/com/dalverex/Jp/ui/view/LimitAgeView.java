/*
 * Shows the minor play-time limit screen inside the login dialog. Its only button reports a login
 * failure through CallbackManager and then closes the dialog, so a login that reaches this screen
 * never ends in success here.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;

/**
 * 未成年人限制页面，确认后登录以失败结束
 */
public class LimitAgeView extends LinearLayout {

    public LimitAgeView(Activity activity, LoginDialog loginDialog) {
        super(activity);
        LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hg_view_limit_age"), this);
        TextView tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        // The scale feedback's touch listener returns false, so the click listener set below still
        // fires.
        AnimationUtil.click(0.5f, tv_ok);
        tv_ok.setOnClickListener(v -> {
            CallbackManager.getInstance().onLoginFailed("未成年人游戏时间受限");
            loginDialog.dismiss();
        });
    }
}
