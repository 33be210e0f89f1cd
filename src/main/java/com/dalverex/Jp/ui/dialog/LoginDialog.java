/*
 * Login dialog that holds one page at a time in a FrameLayout. Each go method builds a fresh page
 * view and passes this dialog to it, so the page can switch pages or reach the shared SPHelper.
 * The starting page is chosen from the saved last login type when the dialog first shows.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.dalverex.Jp.ui.view.ForgetPwdView;
import com.dalverex.Jp.ui.view.LimitAgeView;
import com.dalverex.Jp.ui.view.PhoneCodeLoginView;
import com.dalverex.Jp.ui.view.PhonePwdLoginView;
import com.dalverex.Jp.ui.view.RealNameView;
import com.dalverex.Jp.ui.view.SetPwdView;
import com.dalverex.Jp.utils.SPHelper;

/**
 * 登录弹窗，一个容器装当前页面，go…() 切换页面（在 show() 之后调用）
 */
public class LoginDialog extends BaseDialog {

    private final SPHelper spHelper;
    private FrameLayout container;

    public LoginDialog(Activity activity) {
        super(activity);
        spHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
        // Back presses and outside taps are ignored; closing is left to code that calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public SPHelper getSpHelper() {
        return spHelper;
    }

    @Override
    public View createDialogView() {
        container = new FrameLayout(getActivity());
        // 上次用密码登录则打开密码登录页
        if ((Integer) spHelper.get("last_login_type", 0) == 2) {
            goPhonePwdLogin();
        } else {
            goPhoneVerifyLogin();
        }
        return container;
    }

    private void goPage(View page) {
        // The old page is removed first, so the container holds exactly one page. Returning to a
        // page builds a new view, so text entered earlier is not kept.
        container.removeAllViews();
        container.addView(page);
    }

    public void goPhonePwdLogin() {
        goPage(new PhonePwdLoginView(getActivity(), this));
    }

    public void goPhoneVerifyLogin() {
        goPage(new PhoneCodeLoginView(getActivity(), this));
    }

    public void goSetPwd() {
        goPage(new SetPwdView(getActivity(), this));
    }

    public void goRealName() {
        goPage(new RealNameView(getActivity(), this));
    }

    public void goLimitAge() {
        goPage(new LimitAgeView(getActivity(), this));
    }

    public void goForgetPwd() {
        goPage(new ForgetPwdView(getActivity(), this));
    }

    /**
     * 打开协议页面
     */
    public void goProtocolActivity(String url) {
        // Opens the URL with ACTION_VIEW from the host Activity, leaving the dialog showing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(intent);
    }
}
