/*
 * Shows the password-setting step of the login dialog: two password fields, each with a show/hide
 * toggle, plus a confirm button and a skip button. Confirming checks the two entries, sends the
 * password through RequestHelper.requestSetPwd, and on a "1" code saves the account locally with
 * the password passed through AESUtil.encrypt. Success and skip then take the same branch on
 * CurrentUserConfig.isReal(). A verified user is reported through CallbackManager.onLoginSuccess
 * with the current uid and sign; otherwise the parent LoginDialog is asked to open its real-name
 * page.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.AccountBean;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.AESUtil;
import com.dalverex.Jp.utils.AccountSQLiteHelper;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码设置页面
 */
public class SetPwdView extends LinearLayout implements View.OnClickListener {

    /**
     * These are looked up by resource name in initView and stay null until it runs.
     */
    private EditText et_pwd1, et_pwd2;
    private ImageView iv_show_pwd1, iv_show_pwd2;
    private TextView tv_skip, tv_ok;
    /**
     * The dialog that owns this page; it is used here only to switch to the real-name page.
     */
    private LoginDialog parent;
    private Activity mActivity;
    /**
     * True while the matching field shows plain text; both start false, so the first tap on an eye
     * icon reveals the text.
     */
    private boolean isShowPwd1 = false, isShowPwd2 = false;

    public SetPwdView(Activity activity, LoginDialog loginDialog) {
        super(activity);
        parent = loginDialog;
        mActivity = activity;
        // The layout is resolved by name through ResUtil and attached to this view, so initView
        // must come after this line or its lookups find nothing.
        LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hg_dialog_set_pwd"), this);
        initView();
    }

    /**
     * 设置密码
     */
    private void setPwd(){
        // Both entries are trimmed before the checks and before sending, so "abc " and "abc" count
        // as equal and "abc" is what the server receives.
        String pwd1 = et_pwd1.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();
        // Empty or whitespace-only input stops here with a toast, and no request is made.
        if("".equals(pwd1) || "".equals(pwd2)){
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_pwd_empty"));
            return;
        }
        if(!pwd1.equals(pwd2)){
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_pwd_diff"));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Only the trimmed first entry is sent; the second entry serves just to confirm it.
        params.put("password", pwd1);
        RequestHelper.requestSetPwd(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON, or that lacks a "code" field, throws JSONException,
                    // which is only printed, so the user sees no toast and stays on this page.
                    JSONObject jsonObject = new JSONObject(response);
                    if("1".equals(jsonObject.getString("code"))){
                        //设置密码成功
                        AccountBean bean = new AccountBean();
                        // The stored record pairs the current user name with the encrypted
                        // password; the plain text from the field is not written.
                        bean.setPhone(CurrentUserConfig.getInstance().getUserName());
                        bean.setPassword(AESUtil.encrypt(pwd1));
                        new AccountSQLiteHelper(getContext()).insertAccount(bean);

                        if(CurrentUserConfig.getInstance().isReal()){ //已实名，完成注册，返回游戏
                            CallbackManager.getInstance().onLoginSuccess(CurrentUserConfig.getInstance().getUid(), CurrentUserConfig.getInstance().getSign());
                        }else{ //未实名，跳转实名页面
                            parent.goRealName();
                        }
                    }else{
                        // optString yields an empty string when "msg" is missing, so the toast may
                        // be blank.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Every transport failure reaches here with the same fixed message, and the input
                // fields keep their text.
                ToastUtil.show(mActivity, "设置密码失败，请检查网络。");
            }
        });
    }

    public void initView() {
        et_pwd1 = findViewById(ResUtil.getId(getContext(), "id", "et_pwd1"));
        et_pwd2 = findViewById(ResUtil.getId(getContext(), "id", "et_pwd2"));
        iv_show_pwd1 = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd1"));
        iv_show_pwd2 = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd2"));
        tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        tv_skip = findViewById(ResUtil.getId(getContext(), "id", "tv_skip"));

        iv_show_pwd1.setOnClickListener(this);
        iv_show_pwd2.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        //给各控件注册点击动画
        AnimationUtil.click(0.5f, iv_show_pwd1, iv_show_pwd2, tv_ok, tv_skip);
    }


    @Override
    public void onClick(View v) {
        // Each eye icon flips only its own field: HideReturnsTransformationMethod shows the
        // characters, PasswordTransformationMethod masks them, and the icon drawable is swapped to
        // match.
        if (v == iv_show_pwd1) {
            if(!isShowPwd1){
                iv_show_pwd1.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwd1 = true;
            }else{
                isShowPwd1 = false;
                iv_show_pwd1.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }else if(v == iv_show_pwd2){
            if(!isShowPwd2){
                iv_show_pwd2.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwd2 = true;
            }else{
                isShowPwd2 = false;
                iv_show_pwd2.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }else if(v == tv_ok){
            setPwd();
        }else if(v == tv_skip){
            // Skipping sets no password and follows the same branch as a successful set.
            if(CurrentUserConfig.getInstance().isReal()){ //已实名，完成注册，返回游戏
                CallbackManager.getInstance().onLoginSuccess(CurrentUserConfig.getInstance().getUid(), CurrentUserConfig.getInstance().getSign());
            }else{ //未实名，跳转实名页面
                parent.goRealName();
            }
        }
    }
}
