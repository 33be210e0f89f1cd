/*
 * Password reset page shown inside LoginDialog. The code button requests a verification code for
 * the typed phone. The confirm button checks phone, code and new password in that order and sends
 * them to the reset endpoint, and on success returns the dialog to the password login page. Back
 * returns there without a request. A failed check or a server error shows a toast and leaves the
 * page as it is.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面：手机号、验证码、新密码
 */
public class ForgetPwdView extends LinearLayout implements View.OnClickListener {

    /**
     * The LoginDialog that owns this page, used here only to switch pages.
     */
    private LoginDialog parent;
    private Activity mActivity;

    private EditText et_phone;      //手机号
    private EditText et_verify;     //验证码
    private EditText et_pwd;        //新密码
    private TextView tv_get_code;   //获取验证码
    private TextView tv_ok;         //重置密码
    private TextView tv_back;       //返回密码登录

    public ForgetPwdView(Activity activity, LoginDialog loginDialog) {
        super(activity);
        parent = loginDialog;
        mActivity = activity;
        LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hg_view_forget_pwd"), this);
        et_phone = findViewById(ResUtil.getId(getContext(), "id", "et_phone"));
        et_verify = findViewById(ResUtil.getId(getContext(), "id", "et_verify"));
        et_pwd = findViewById(ResUtil.getId(getContext(), "id", "et_pwd"));
        tv_get_code = findViewById(ResUtil.getId(getContext(), "id", "tv_get_code"));
        tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        tv_back = findViewById(ResUtil.getId(getContext(), "id", "tv_back"));

        tv_get_code.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        AnimationUtil.click(0.5f, tv_get_code, tv_ok, tv_back);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // The text is trimmed before the empty check, so spaces alone count as empty; the phone's
        // format is not checked.
        String phone = et_phone.getText().toString().trim();
        if ("".equals(phone)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The sign is built by MD5Util from the phone and a fixed string and is sent along with
        // the mobile number.
        params.put("sign", MD5Util.createSign(phone, "YOUR_SIGN_SALT"));
        RequestHelper.requestPhoneCode(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns a numeric 1 into "1", so a code sent as a number or as a
                    // string matches.
                    if ("1".equals(jsonObject.getString("code"))) {
                        ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_code_sent"));
                    } else {
                        // optString gives "" when msg is missing, so the toast may be empty
                        // instead of the parse throwing.
                        ToastUtil.show(mActivity, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "获取验证码失败，请检查网络。");
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        String phone = et_phone.getText().toString().trim();
        // The checks stop at the first empty field, so only one toast shows per press.
        if ("".equals(phone)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }
        String verify = et_verify.getText().toString().trim();
        if ("".equals(verify)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_verify_code_empty"));
            return;
        }
        String pwd = et_pwd.getText().toString().trim();
        if ("".equals(pwd)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_pwd_empty"));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", verify);
        // The password is sent as typed, with spaces at either end dropped by the trim above.
        params.put("password", pwd);
        RequestHelper.requestResetPwd(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.getString("code"))) {
                        ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_reset_pwd_success"));
                        // Success switches to the password page, which replaces this view in the
                        // dialog's container.
                        parent.goPhonePwdLogin();
                    } else {
                        ToastUtil.show(mActivity, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks code is only printed; no toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "重置密码失败，请检查网络。");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tv_get_code) {
            getVerifyCode();
        } else if (v == tv_ok) {
            resetPwd();
        } else if (v == tv_back) {
            parent.goPhonePwdLogin();
        }
    }
}
