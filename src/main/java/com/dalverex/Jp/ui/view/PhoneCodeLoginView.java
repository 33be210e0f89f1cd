/*
 * Builds the phone-number-plus-verification-code login panel shown inside a LoginDialog, with a
 * TapTap button as a second way in. The constructor inflates the layout and runs initView, which
 * routes every button to onClick, prefills the last phone from the local account database and
 * reads SPHelper flags for the Tap button and the consent row. Both login paths send a
 * RequestHelper request and write the returned uid, sign and token into the CurrentUserConfig
 * singleton. They report registration or login when analytics keys are stored, then let the parent
 * dialog choose password setup (phone path only), real-name check, the under-18 limit or a final
 * success callback. A successful code request starts a 60-second timer that locks the get-code
 * button until it ends or the view is detached.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.AccountBean;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LoadingDialog;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.ui.popup.AccountRecordPopup;
import com.dalverex.Jp.utils.AccountSQLiteHelper;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.JLHelper;
import com.dalverex.Jp.utils.helper.ReyunHelper;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 手机号验证码登录
 */

public class PhoneCodeLoginView extends LinearLayout implements View.OnClickListener {

    /**
     * Owning dialog: it supplies the shared SPHelper and does every screen change (goSetPwd,
     * goRealName, goLimitAge, dismiss).
     */
    private LoginDialog parent;
    /**
     * Used for toasts, drawables, runOnUiThread and as the host for the Tap SDK login screen.
     */
    private Activity mActivity;

    /**
     * Taken from the parent in initView, so it is only usable once the constructor has finished.
     */
    private SPHelper spHelper;
    /**
     * Local history of phones that logged in successfully; it feeds the prefill and the record
     * popup.
     */
    private AccountSQLiteHelper sqLiteHelper;

    //UI
    private RelativeLayout rl_phone;
    private EditText et_phone;//手机号
    private EditText et_verify;//验证码
    private ImageView iv_record;//账号记录
    private ImageView tap_login;//Tap登录
    /**
     * Its image is kept in step with isCheckProtocol: check drawable when true, uncheck when
     * false.
     */
    private ImageView check_protocol;
    /**
     * Disabled and showing remaining seconds while the countdown runs, re-enabled when it
     * finishes.
     */
    private TextView get_code;//获取验证码
    private TextView login_commit;//登录
    private TextView go_pwd_login;
    private TextView tv_protocol;
    private LinearLayout layout_protocol;

    /**
     * Created on the first Tap login and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set only in initView; while false, checkProtocol lets every action through without the box.
     */
    private boolean isShowProtocol = false;//是否显示协议
    /**
     * Mirrors the persisted "checkProtocol" preference and is flipped by taps on check_protocol.
     */
    private boolean isCheckProtocol = false;//是否勾选协议

    /**
     * At most one live timer: a new one replaces the old, and detaching cancels it.
     */
    private CountDownTimer countDownTimer = null;//倒计时

    //账号记录弹窗
    private AccountRecordPopup mPopupWindow;

    /**
     * parent and mActivity must be set before initView runs, because initView reads
     * parent.getSpHelper().
     */
    public PhoneCodeLoginView(Activity activity, LoginDialog loginDialog) {
        super(activity);
        parent = loginDialog;
        mActivity = activity;
        // Inflating with this view as root makes the layout's children ours, so the findViewById
        // calls in initView can find them.
        LayoutInflater.from(activity)
                .inflate(ResUtil.getLayoutId(activity, "hg_dialog_login_phone_code"), this);
        initView();
    }

    /**
     * 协议勾选判断
     */
    private boolean checkProtocol() {
        // A hidden consent row means no consent is asked for.
        if (!isShowProtocol) {
            return true;
        }

        if (isCheckProtocol) {
            return true;
        } else {
            // Returning false makes every caller stop before any request is sent or the Tap login
            // starts.
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_uncheck_protocol"));
            return false;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Trimmed, so input made only of spaces counts as empty.
        String phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
        } else {
            // Consent is checked only after the phone is non-empty, so the empty-phone toast wins
            // when both apply.
            if (!checkProtocol()) return;
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            // The sign is MD5Util.createSign over the phone and a constant salt, built the same
            // way as in login(); the code itself is not part of it.
            String sign = MD5Util.createSign(phone, "YOUR_SIGN_SALT");
            params.put("sign", sign);
            RequestHelper.requestPhoneCode(params, new BaseRequest.Callback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws if "code" is absent; the catch only prints the trace,
                        // so the user sees no message.
                        String code = jsonObject.getString("code");

                        // Only code "1" starts the countdown; any other code shows the server's
                        // msg and leaves the button usable.
                        if ("1".equals(code)) {
                            startCountdownTimer();
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtil.show(mActivity, msg);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    // Network failure: toast only, no countdown.
                    ToastUtil.show(mActivity, "获取验证码失败，请检查网络。");
                }
            });
        }
    }

    /**
     * 处理tap登录结果
     */
    private void handleTapLoginResponse(String response) {
        // Shared by both Tap branches in tapLogin once the server has answered the openId and
        // username request.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if ("1".equals(code)) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                String token = dataObj.getString("token");
                String uid = dataObj.getString("uid");
                String sign = dataObj.getString("sign");
                String isLoginUser = dataObj.getString("isLoginUser");

                // Stored before any navigation, so the real-name and age-limit screens run with
                // the session already set.
                CurrentUserConfig.getInstance().setUid(uid);
                CurrentUserConfig.getInstance().setSign(sign);
                CurrentUserConfig.getInstance().setAccessToken(token);

                //上报注册/登录
                if (!spHelper.get("ryAppKey", "").equals("")) {
                    if (isLoginUser.equals("0")) {
                        ReyunHelper.reportRegister(uid);
                    } else {
                        ReyunHelper.reportLoginSuccess(uid);
                    }
                }

                // The JL helper only gets a register event here, never a login event.
                if (!spHelper.get("jlAppId", "").equals("")) {
                    if (isLoginUser.equals("0")) {
                        JLHelper.onEventRegister("TapRegister");
                    }
                }
                //判断是否实名
                boolean isReal = dataObj.getBoolean("isReal");
                CurrentUserConfig.getInstance().setReal(isReal);
                if (!isReal) {
                    parent.goRealName();
                } else {
                    //未成年限制
                    int age = dataObj.getInt("age");
                    // Only ages 1 to 17 are limited: age 17 goes to goLimitAge, while 0, a
                    // negative value or 18 and up fall through to success.
                    if (age > 0 && age < 18) {
                        parent.goLimitAge();
                    } else {
                        CallbackManager.getInstance().onLoginSuccess(uid, sign);
                        parent.dismiss();
                    }
                }
            } else {
                String msg = jsonObject.optString("msg");
                ToastUtil.show(mActivity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化history
     */
    private void initAccountRecord() {
        // An empty history hides the record button; otherwise the newest record's phone is
        // prefilled if it has one.
        List<AccountBean> list = sqLiteHelper.queryAccountList();
        if (list.size() <= 0) {
            iv_record.setVisibility(GONE);
        } else {
            AccountBean bean = sqLiteHelper.queryLatestAccount();
            if (!bean.getPhone().equals("")) {
                et_phone.setText(bean.getPhone());
            }
        }
    }

    private void initView() {
        // Must come first: initAccountRecord and the flag reads below use spHelper and
        // sqLiteHelper.
        spHelper = parent.getSpHelper();
        sqLiteHelper = new AccountSQLiteHelper(mActivity);

        rl_phone = findViewById(ResUtil.getId(getContext(), "id", "rl_phone"));
        et_phone = findViewById(ResUtil.getId(getContext(), "id", "et_phone"));
        et_verify = findViewById(ResUtil.getId(getContext(), "id", "et_verify"));
        iv_record = findViewById(ResUtil.getId(getContext(), "id", "iv_record"));
        tap_login = findViewById(ResUtil.getId(getContext(), "id", "iv_tap_login"));
        check_protocol = findViewById(ResUtil.getId(getContext(), "id", "iv_check_protocol"));
        get_code = findViewById(ResUtil.getId(getContext(), "id", "tv_get_code"));
        login_commit = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        go_pwd_login = findViewById(ResUtil.getId(getContext(), "id", "tv_go_pwd_login"));

        tv_protocol = findViewById(ResUtil.getId(getContext(), "id", "tv_protocol"));
        layout_protocol = findViewById(ResUtil.getId(getContext(), "id", "ll_protocol"));

        // All six clickable views share this onClick, which tells them apart by identity.
        iv_record.setOnClickListener(this);
        tap_login.setOnClickListener(this);
        check_protocol.setOnClickListener(this);
        get_code.setOnClickListener(this);
        login_commit.setOnClickListener(this);
        go_pwd_login.setOnClickListener(this);

        //按钮缩放
        AnimationUtil.click(0.5f, iv_record, get_code, login_commit, tap_login, go_pwd_login);

        //初始化登录记录
        initAccountRecord();

        //TapLogin开关，"0"为关闭
        String tapLoginSwitch = (String) spHelper.get("taptapLoginSwitch", "");
        if (tapLoginSwitch.equals("0")) {
            HiLog.d("TapLoginSwitch is closed!");
            tap_login.setEnabled(false);
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            tap_login.setVisibility(View.INVISIBLE);
        }

        // The span ranges below are fixed character offsets into the hg_login_protocol string; if
        // its text changes they must be moved, and an end past its length makes setSpan throw.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String check_str = ResUtil.getString(getContext(), "hg_login_protocol");
        spannableString.append(check_str);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                parent.goProtocolActivity(HttpConfig.UserProtocolUrl);
            }
        };
        // First link covers characters 8 to 13 (end exclusive) and opens the user protocol URL.
        spannableString.setSpan(clickableSpan1, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(spannableString);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                parent.goProtocolActivity(HttpConfig.PrivacyPolicyUrl);
            }
        };

        // Second link covers characters 15 to 20 and opens the privacy policy URL; the two colour
        // spans tint the same two ranges.
        spannableString.setSpan(clickableSpan2, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResUtil.getColor(getContext(), "hg_topic")), 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResUtil.getColor(getContext(), "hg_topic")), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again once all spans and the movement method are in place.
        tv_protocol.setText(spannableString);

        //协议显示控制
        String ifShow = (String) spHelper.get("show_privacy_policy", "");
        // Only "1" shows the row and turns on the consent check; any other value, including a
        // missing key, hides it.
        if ("1".equals(ifShow)) {
            isShowProtocol = true;
            layout_protocol.setVisibility(VISIBLE);
        } else {
            isShowProtocol = false;
            layout_protocol.setVisibility(View.GONE);
        }

        //获取是否显示默认勾选或不勾选
        String isCheck = (String) spHelper.get("agreePrivate", "1");
        if (isCheck.equals("1")) {
            // The cast needs "checkProtocol" stored as a Boolean, as onClick writes it.
            boolean checkProtocol = (Boolean) spHelper.get("checkProtocol", false);
            if (checkProtocol) {
                isCheckProtocol = true;
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_check"));
            } else {
                isCheckProtocol = false;
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_uncheck"));
            }
        }
    }

    /**
     * 账号登录
     */
    private void login() {
        String phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }

        // Checked in order phone, then code, then consent; the first failure shows its toast and
        // returns.
        String verify = et_verify.getText().toString().trim();
        if (verify.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_verify_code_empty"));
            return;
        }

        if (!checkProtocol()) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", verify);
        // Signed from the phone alone with the same constant salt as the code request.
        String sign = MD5Util.createSign(phone, "YOUR_SIGN_SALT");
        params.put("sign", sign);
        RequestHelper.requestPhoneLogin(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // Every field except age is read before anything is stored, so a missing
                        // one throws into the catch, reports failure and leaves CurrentUserConfig
                        // and prefs unchanged.
                        boolean isPassword = dataObject.getBoolean("isPassword");
                        String uid = dataObject.getString("uid");
                        String token = dataObject.getString("token");
                        String sign = dataObject.getString("sign");
                        String isLoginUser = dataObject.getString("isLoginUser");
                        boolean isReal = dataObject.getBoolean("isReal");

                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(token);
                        CurrentUserConfig.getInstance().setReal(isReal);
                        // Login type 1 marks a phone login; the Tap paths set 3.
                        CurrentUserConfig.getInstance().setLoginType(1);
                        CurrentUserConfig.getInstance().setUserName(phone);
                        //自动登录用户记录
                        spHelper.put("auto_login_phone", phone);
                        spHelper.put("auto_login_token", token);

                        AccountBean bean = new AccountBean();
                        bean.setPhone(phone);
                        // Adds the phone to the history that feeds the prefill and the record
                        // popup.
                        sqLiteHelper.insertAccount(bean);

                        //上报注册/登录
                        if (!spHelper.get("ryAppKey", "").equals("")) {
                            if (isLoginUser.equals("0")) {
                                ReyunHelper.reportRegister(uid);
                            } else {
                                ReyunHelper.reportLoginSuccess(uid);
                            }
                        }

                        if (!spHelper.get("jlAppId", "").equals("")) {
                            if (isLoginUser.equals("0")) {
                                JLHelper.onEventRegister("phoneRegister");
                            }
                        }

                        //判断密码
                        if (!isPassword && "0".equals(isLoginUser)) {//未设置密码
                            parent.goSetPwd();
                        } else {
                            //判断是否实名
                            if (!isReal) {
                                parent.goRealName();
                            } else {
                                //未成年限制
                                int age = dataObject.getInt("age");
                                if (age > 0 && age < 18) {
                                    parent.goLimitAge();
                                } else {
                                    CallbackManager.getInstance().onLoginSuccess(uid, sign);
                                    parent.dismiss();
                                }
                            }
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(mActivity, msg);
                        // Unlike the Tap path, a failed phone login also reports through
                        // onLoginFailed with the server's msg.
                        CallbackManager.getInstance().onLoginFailed("登录失败:" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallbackManager.getInstance().onLoginFailed("登录失败:json parse meet exception!");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network errors go only to the callback; no toast is shown here.
                CallbackManager.getInstance().onLoginFailed("登录失败:" + e.getMessage());
            }
        });
    }

    /**
     * 显示账号记录
     */
    private void showAccountRecord() {
        // Built once, from the history at first open, then reused on later taps.
        if (mPopupWindow == null) {
            List<AccountBean> list = sqLiteHelper.queryAccountList();
            mPopupWindow = new AccountRecordPopup(getContext(), list);
            // Closing the popup restores the down arrow; showing it sets the up arrow below.
            mPopupWindow.setOnDismissListener(() ->
                    iv_record.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_down")));
            mPopupWindow.setOnClickItemListener(new AccountRecordPopup.OnClickItemListener() {
                @Override
                public void onClick(AccountBean bean) {
                    et_phone.setText(bean.getPhone());
                    mPopupWindow.dismiss();
                }

                @Override
                public void onDelete(AccountBean bean) {
                    // Clears the field only when it holds the phone being deleted.
                    if (et_phone.getText().toString().trim().equals(bean.getPhone())) {
                        et_phone.setText("");
                    }
                    sqLiteHelper.deleteAccount(bean.getPhone());
                    List<AccountBean> list = sqLiteHelper.queryAccountList();
                    // Deleting the last record closes the popup and hides the record button, as
                    // initAccountRecord does for an empty history.
                    if (list.size() <= 0) {
                        mPopupWindow.dismiss();
                        iv_record.setVisibility(GONE);
                    }
                }
            });
        }
        mPopupWindow.showAsDropDown(rl_phone);
        iv_record.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_up"));
    }

    /**
     * 开启验证码倒计时
     */
    private void startCountdownTimer() {
        // Cancels a running timer so a second successful request restarts from 60 instead of two
        // timers writing the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // 60000 ms total with 1000 ms ticks; the label uses integer seconds, e.g. 45300 ms left
        // shows "45秒".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Updates are posted to the UI thread before touching get_code.
                mActivity.runOnUiThread(() -> {
                    get_code.setEnabled(false);
                    String time = (millisUntilFinished / 1000) + "秒";
                    get_code.setText(time);
                });
            }

            @Override
            public void onFinish() {
                mActivity.runOnUiThread(() -> {
                    // Re-enables the button so a new code can be requested.
                    get_code.setText("重新获取");
                    get_code.setEnabled(true);
                });
            }
        }.start();
    }

    /**
     * Lazily created; start runs on every call, new or reused.
     */
    private void startLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.start();
        } else {
            loadingDialog.start();
        }
    }

    /**
     * Safe to call before any Tap login, when no dialog exists yet.
     */
    private void stopLoading() {
        if (loadingDialog != null) {
            loadingDialog.stop();
        }
    }

    /**
     * TAP登陆
     */
    private void tapLogin() {
        // Consent is checked before the spinner, so a refused check shows no loading dialog.
        if (!checkProtocol()) return;
        startLoading();
        // The flag is set true after the first successful Tap login; it picks interactive SDK
        // login (false) or a profile fetch for the current token (true).
        boolean auto = (boolean) spHelper.get("tap_sdk_auto_login", false);
        if (!auto) {
            //tap登陆回调
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken accessToken) {
                    // The spinner stops once the SDK succeeds, before the server request is made.
                    stopLoading();
                    Profile profile = TapLoginHelper.getCurrentProfile();
                    spHelper.put("tapName", profile.getName());
                    // From now on the next Tap press takes the profile-fetch branch.
                    spHelper.put("tap_sdk_auto_login", true);
                    CurrentUserConfig.getInstance().setLoginType(3);
                    CurrentUserConfig.getInstance().setUserName(profile.getName());
                    HashMap<String, String> params = new HashMap<>();
                    // openId and name go to the server, whose reply handleTapLoginResponse turns
                    // into session data and navigation.
                    params.put("openId", profile.getOpenid());
                    params.put("username", profile.getName());
                    //SDK服务器验证
                    RequestHelper.requestTapLogin(params, new BaseRequest.Callback() {
                        @Override
                        public void onResponse(String response) {
                            handleTapLoginResponse(response);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.show(mActivity, "登录失败，请检查网络。");
                        }
                    });
                }

                @Override
                public void onLoginCancel() {
                    HiLog.d("TapTapLogin onLoginCancel");
                    stopLoading();
                }

                @Override
                public void onLoginError(AccountGlobalError accountGlobalError) {
                    HiLog.e("TapTap authorization failed. cause: " + accountGlobalError.getMessage());
                    stopLoading();
                }
            });
            // Requests the "public_profile" scope.
            TapLoginHelper.startTapLogin(mActivity, "public_profile");
        } else {
            //tap自动登录
            TapLoginHelper.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {
                @Override
                public void onSuccess(Profile profile) {
                    stopLoading();
                    // The name and openId come from TapLoginHelper.getCurrentProfile, not from the
                    // callback's argument.
                    Profile tapProfile = TapLoginHelper.getCurrentProfile();
                    spHelper.put("tapName", tapProfile.getName());
                    spHelper.put("tapOpenId", tapProfile.getOpenid());
                    spHelper.put("tap_sdk_auto_login", true);
                    CurrentUserConfig.getInstance().setLoginType(3);
                    CurrentUserConfig.getInstance().setUserName(tapProfile.getName());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("openId", tapProfile.getOpenid());
                    params.put("username", tapProfile.getName());
                    //SDK服务器验证
                    RequestHelper.requestTapLogin(params, new BaseRequest.Callback() {
                        @Override
                        public void onResponse(String response) {
                            handleTapLoginResponse(response);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.show(mActivity, "登录失败，请检查网络。");
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    // On error the flag stays true, so the next press tries the profile fetch
                    // again.
                    HiLog.e("TapTap fetchProfileForCurrentAccessToken onError: " + throwable.getMessage());
                    stopLoading();
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the timer so no tick or finish touches get_code after the view has left the
        // window.
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity against the fields bound in initView.
        if (v == go_pwd_login) {
            parent.goPhonePwdLogin();
        } else if (v == iv_record) {
            showAccountRecord();
        } else if (v == get_code) {
            getVerifyCode();
        } else if (v == tap_login) {
            tapLogin();
        } else if (v == login_commit) {
            login();
        } else if (v == check_protocol) {
            // Each tap flips the state and persists it as "checkProtocol", which initView restores
            // when agreePrivate is "1".
            if (!isCheckProtocol) {
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_check"));
                spHelper.put("checkProtocol", true);
                isCheckProtocol = true;
            } else {
                isCheckProtocol = false;
                spHelper.put("checkProtocol", false);
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_uncheck"));
            }
        }
    }
}
