/*
 * Shows a short "welcome back" dialog for a saved account and, four seconds after it opens, logs
 * in again with the method saved earlier: phone code with a stored token, phone and stored
 * password, or TapTap. Each login path parses the server JSON, fills CurrentUserConfig, reports
 * the login to Reyun when an app key is saved, and then either reports success through
 * CallbackManager or reopens LoginDialog at the real-name or age-limit step. The account switch
 * link and every failure route also close this dialog and open LoginDialog. Closing the dialog
 * cancels the timer, so a switch made within the four seconds stops the automatic login from
 * running.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.utils.AESUtil;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.JLHelper;
import com.dalverex.Jp.utils.helper.ReyunHelper;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginDialog extends BaseDialog {

    private final int loginType; // 1 手机验证码登录，2 手机密码登录，3 Tap登录
    /**
     * Reads and writes the saved login memory file: phone, encrypted password, token, Tap name and
     * open id, and the Tap auto-login flag.
     */
    private SPHelper spHelper;
    /**
     * Created in show and cancelled and cleared in dismiss; its onFinish is the only place an
     * automatic login starts.
     */
    private CountDownTimer countDownTimer;
    private TextView tv_user_name,tv_change_account;

    public AutoLoginDialog(Activity context, int mLoginType) {
        super(context);
        loginType = mLoginType;
        spHelper = new SPHelper(context, SPHelper.FILE_LOGIN_MEMORY);
    }

    /**
     * Writes 0 to auto_login_type, then swaps this dialog for the full LoginDialog; the error-code
     * and transport-error branches of all three login methods end here.
     */
    private void auto_login_failed(){
        spHelper.put("auto_login_type", 0);
        dismiss();
        new LoginDialog(getActivity())
                .show();
    }

    /**
     * Final success step; only reached when the account is real-name verified and the age is not
     * between 1 and 17.
     */
    private void auto_login_success(String uid,String sign){
        CallbackManager.getInstance().onLoginSuccess(uid,sign);
        dismiss();
    }

    /**
     * Logs in with the saved phone number and password; sets login type 2 and does not store the
     * returned token in preferences.
     */
    private void auto_phone_pwd_login(){
        final String last_phone = (String) spHelper.get("auto_login_phone","");
        String encryptedPwd = (String) spHelper.get("auto_login_pwd","");
        HashMap<String,String> param = new HashMap<>();
        param.put("mobile",last_phone);
        // The password is kept encrypted in preferences and decrypted only to build this request.
        param.put("password", AESUtil.decrypt(encryptedPwd));

        RequestHelper.requestPwdLogin(param, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any code other than 1 is treated as a rejection: its msg is shown as a toast
                    // and the dialog falls back to LoginDialog.
                    if(1 == object.getInt("code")){
                        JSONObject jsonObject = object.getJSONObject("data");
                        final String uid = jsonObject.getString("uid");
                        final String sign = jsonObject.getString("sign");
                        final String token = jsonObject.getString("token");
                        final boolean isReal = jsonObject.getBoolean("isReal");

                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(token);
                        CurrentUserConfig.getInstance().setUserName(last_phone);
                        CurrentUserConfig.getInstance().setLoginType(2);
                        CurrentUserConfig.getInstance().setReal(isReal);

                        // Reyun reporting is skipped when no ryAppKey has been saved.
                        String appKey = (String) spHelper.get("ryAppKey","");
                        if(!appKey.equals("")){
                            ReyunHelper.reportLoginSuccess(uid);
                        }

                        // An unverified account goes to the real-name step; age is not read in
                        // this branch.
                        if(!isReal){
                            dismiss();
                            LoginDialog loginDialog = new LoginDialog(getActivity());
                            loginDialog.show();
                            loginDialog.goRealName();
                        }else {
                            // Age is only checked for verified accounts. For example 17 opens the
                            // age-limit step, while 0 or 18 both fall through to success because
                            // the test is 0 < age < 18.
                            int age = jsonObject.getInt("age");
                            if(age > 0 && age < 18){
                                dismiss();
                                LoginDialog loginDialog = new LoginDialog(getActivity());
                                loginDialog.show();
                                loginDialog.goLimitAge();
                            }else {
                                auto_login_success(uid, sign);
                            }
                        }
                    }else {
                        String msg = object.getString("msg");
                        ToastUtil.show(getActivity(),msg);
                        auto_login_failed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A transport error skips any toast and goes straight to the fallback login dialog.
            public void onError(Call call, Exception e) {
                auto_login_failed();
            }
        });

    }

    /**
     * Logs in with the saved phone token sent in the authorization header, plus the phone number
     * and a sign computed by MD5Util from it.
     */
    private void auto_phone_verify_login(){
        final String token = (String) spHelper.get("auto_login_token","");
        final String last_phone = (String) spHelper.get("auto_login_phone","");

        HashMap<String,String> map = new HashMap<>();
        map.put("authorization", "Bearer"+token);

        HashMap<String,String> params = new HashMap<>();
        params.put("mobile",last_phone);
        params.put("sign", MD5Util.createSign(last_phone, "YOUR_PHONE_SIGN_KEY"));

        RequestHelper.requestAutoPhoneCodeLogin(map, params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(1 == object.getInt("code")){
                        JSONObject jsonObject = object.getJSONObject("data");
                        final String uid = jsonObject.getString("uid");
                        final String sign = jsonObject.getString("sign");
                        final String access_token = jsonObject.getString("token");
                        final boolean isReal = jsonObject.getBoolean("isReal");

                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(access_token);
                        CurrentUserConfig.getInstance().setUserName(last_phone);
                        CurrentUserConfig.getInstance().setLoginType(1);
                        CurrentUserConfig.getInstance().setReal(isReal);

                        // Only this path writes the new token back to preferences as access_token.
                        spHelper.put("access_token",access_token);

                        String appKey = (String) spHelper.get("ryAppKey","");
                        if(!appKey.equals("")){
                            ReyunHelper.reportLoginSuccess(uid);
                        }

                        if(!isReal){
                            dismiss();

                            LoginDialog loginDialog = new LoginDialog(getActivity());
                            loginDialog.show();
                            loginDialog.goRealName();
                        }else {
                            int age = jsonObject.getInt("age");
                            if(age > 0 && age < 18){
                                dismiss();
                                LoginDialog loginDialog = new LoginDialog(getActivity());
                                loginDialog.show();
                                loginDialog.goLimitAge();
                            }else {
                                auto_login_success(uid, sign);
                            }
                        }

                    }else {
                        String msg = object.getString("msg");
                        ToastUtil.show(getActivity(),msg);
                        auto_login_failed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            public void onError(Call call, Exception e) {
                auto_login_failed();
            }
        });


    }

    /**
     * Refuses immediately when the saved Tap flag is false, which is also what the account switch
     * link sets after logging out of Tap.
     */
    private void auto_tap_login(){
        boolean tapLogin = (boolean) spHelper.get("tap_sdk_auto_login",false);
        if(!tapLogin){
            ToastUtil.show(getActivity(),"TapTap登录过期，请重新登录");
            auto_login_failed();
            return;
        }

        // get profile
        TapLoginHelper.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {

            @Override
            public void onSuccess(Profile fetchedProfile) {
                // Reads the SDK's current profile rather than the callback argument, then
                // refreshes the saved name and open id used for the next dialog.
                final Profile profile = TapLoginHelper.getCurrentProfile();
                spHelper.put("tapName", profile.getName());
                spHelper.put("tapOpenId", profile.getOpenid());
                spHelper.put("tap_sdk_auto_login",true);


                HashMap<String, String> params = new HashMap<>();
                params.put("openId", profile.getOpenid());
                params.put("username", profile.getName());

                RequestHelper.requestTapLogin(params, new BaseRequest.Callback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if(1 == object.getInt("code")){
                                JSONObject data = object.getJSONObject("data");
                                String token = data.getString("token");
                                String uid = data.getString("uid");
                                String sign = data.getString("sign");
                                // isLoginUser "0" is treated as a first login: it is reported to
                                // Reyun as a registration and, when a jlAppId is saved, sent as a
                                // TapRegister event; any other value is reported as a normal
                                // login.
                                String isLoginUser = data.getString("isLoginUser");
                                boolean isReal = data.getBoolean("isReal");

                                CurrentUserConfig.getInstance().setLoginType(3);
                                CurrentUserConfig.getInstance().setUserName(profile.getName());
                                CurrentUserConfig.getInstance().setUid(uid);
                                CurrentUserConfig.getInstance().setSign(sign);
                                CurrentUserConfig.getInstance().setAccessToken(token);
                                CurrentUserConfig.getInstance().setReal(isReal);

                                String appKey = (String) spHelper.get("ryAppKey","");
                                if(!appKey.equals("")){
                                    if(isLoginUser.equals("0")){
                                        ReyunHelper.reportRegister(uid);
                                    }else {
                                        ReyunHelper.reportLoginSuccess(uid);
                                    }
                                }

                                String jlId = (String) spHelper.get("jlAppId", "");
                                if(!jlId.equals("") && isLoginUser.equals("0")){
                                    JLHelper.onEventRegister("TapRegister");
                                }

                                if(!isReal){
                                    dismiss();

                                    LoginDialog loginDialog = new LoginDialog(getActivity());
                                    loginDialog.show();
                                    loginDialog.goRealName();
                                }else {
                                    int age = data.getInt("age");
                                    if(age > 0 && age < 18){
                                        dismiss();

                                        LoginDialog loginDialog = new LoginDialog(getActivity());
                                        loginDialog.show();
                                        loginDialog.goLimitAge();
                                    }else {
                                        auto_login_success(uid,sign);
                                    }
                                }
                            }else {
                                String msg = object.getString("msg");
                                ToastUtil.show(getActivity(),msg);
                                auto_login_failed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Both a failed server request and a failed profile fetch show the same
                    // expired-login toast before falling back.
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show(getActivity(),"TapTap登录过期，请重新登录");
                        auto_login_failed();
                    }
                });

            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.show(getActivity(),"TapTap登录过期，请重新登录");
                auto_login_failed();
            }
        });
    }

    @Override
    public View createDialogView() {
        LinearLayout topView = new LinearLayout(getActivity());
        // Inflates the layout into a new LinearLayout, which becomes the dialog content.
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_auto_login"), topView);

        tv_user_name = topView.findViewById(ResUtil.getId(getContext(),"id","tv_user_name"));
        tv_change_account = topView.findViewById(ResUtil.getId(getContext(),"id","tv_change_account"));
        AnimationUtil.click(0.5f,tv_change_account);
        // Opens LoginDialog first and dismisses this dialog last; because dismiss cancels the
        // timer, no automatic login runs after a switch.
        tv_change_account.setOnClickListener(v -> {
            LoginDialog loginDialog = new LoginDialog(getActivity());
            loginDialog.show();
            // For password logins the new dialog opens on the password form; other types keep its
            // default page.
            if(loginType == 2){
                loginDialog.goPhonePwdLogin();
            }
            // Logging out of Tap and clearing the flag means a later auto_tap_login stops at the
            // flag check; any exception here is only printed.
            if(loginType == 3){
                try {
                    HiLog.i("清空Tap登录授权状态");
                    TapLoginHelper.logout();
                    spHelper.put("tap_sdk_auto_login",false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            dismiss();

        });

        // Types 1 and 2 display the saved phone number and type 3 displays the saved Tap name; any
        // other value leaves the text view unchanged.
        switch (loginType){
            case 1:
            case 2:
                String phone = (String)spHelper.get("auto_login_phone","");
                // Masks the four digits after the first three: "13812345678" becomes
                // "138****5678". A string without seven consecutive digits is shown as is.
                String user_name = phone.replaceAll("(\\d{3})\\d{4}(.*)","$1****$2");
                tv_user_name.setText(user_name);
                break;
            case 3:
                String name = (String)spHelper.get("tapName","");
                tv_user_name.setText(name);
                break;
        }

        return topView;
    }


    /**
     * Cancels and clears the pending timer so a dialog that has already closed never starts a
     * login.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Sets the scale animation before the window is shown, then restarts the countdown from four
     * seconds.
     */
    @Override
    public void show() {
        int id = ResUtil.getId(getActivity(), "style", "hg_dialog_scale");
        getWindow().setWindowAnimations(id);
        super.show();
        // Cancelling any earlier timer stops a second show call from starting two logins.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs once after 4000 ms; the one-second ticks do nothing, so this only delays the login.
        countDownTimer = new CountDownTimer(4000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // A loginType outside 1 to 3 starts no login and leaves the dialog open.
                switch (loginType){
                    case 1: // 手机登录
                        auto_phone_verify_login();
                        break;
                    case 2: // 密码登录
                        auto_phone_pwd_login();
                        break;
                    case 3: // Tap登录
                        auto_tap_login();
                        break;
                }
            }
        };
        countDownTimer.start();
    }

}
