/*
 * Provides the phone-and-password sign-in panel shown inside a LoginDialog, plus a TapTap button
 * that exchanges a TapTap profile for a backend session. The constructor inflates the layout, then
 * initView binds every control to onClick and restores the latest saved account and the protocol
 * checkbox from SPHelper and AccountSQLiteHelper. Both login paths call checkProtocol first and
 * send a request through RequestHelper. On a "1" response they store uid, sign and token in
 * CurrentUserConfig and route on it: unverified users go to real-name verification, users aged 1
 * to 17 go to the age-limit screen, and everyone else fires the global login-success callback and
 * closes the dialog. Screen switches are delegated to the parent dialog.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.dalverex.Jp.utils.AESUtil;
import com.dalverex.Jp.utils.AccountSQLiteHelper;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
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
 * Acts as its own click listener; onClick dispatches by comparing the clicked view against the
 * fields bound in initView.
 */
public class PhonePwdLoginView extends LinearLayout implements View.OnClickListener {

    /**
     * Host activity, used for toasts and drawables and as the activity that TapTap authorization
     * is launched from.
     */
    private Activity mActivity;
    /**
     * Owning dialog; it supplies the SPHelper and performs every screen switch as well as the
     * final dismiss.
     */
    private LoginDialog parent;

    /**
     * UI控件
     */
    private EditText et_phone;          //手机号输入框
    private EditText et_pwd;            //密码输入框
    private TextView login_commit;      //登录按钮
    private TextView forget_pwd;        //忘记密码按钮
    private TextView go_verify_login;   //去验证码登录
    private TextView tv_protocol;       //协议显示
    private ImageView check_protocol;   //协议选择按钮
    private LinearLayout layout_protocol;   //协议整体部件
    private RelativeLayout rl_phone;    //手机和记录输入框
    private ImageView iv_record;        //账号记录按钮
    private ImageView show_pwd;         //密码显示按钮
    private ImageView remember_pwd;     //记住密码按钮
    private ImageView tap_login;        //TapTap登录按钮

    /**
     * 账号记录popup
     */
    private AccountRecordPopup mPopupWindow;

    /**
     * 密码显示状态
     */
    private boolean isShowPwd = false;

    /**
     * 记住密码状态
     */
    private boolean isRememberPwd = true;

    /**
     * 显示隐私协议
     */
    private boolean isShowProtocol = false;

    /**
     * 是否同意隐私协议
     */
    private boolean isCheckProtocol = false;

    /**
     * Preferences taken from the parent dialog; this view reads flags such as taptapLoginSwitch,
     * show_privacy_policy, ryAppKey and jlAppId from it and writes saved login state to it.
     */
    private SPHelper spHelper;
    /**
     * Local store of previously used phone accounts, whose passwords are kept AES-encrypted, or
     * empty when they are not remembered.
     */
    private AccountSQLiteHelper sqLiteHelper;
    /**
     * Created lazily by startLoading and reused for every later Tap login attempt.
     */
    private LoadingDialog loadingDialog;

    /**
     * The layout must be inflated into this view before initView runs, because initView looks up
     * each child by id. parent must be assigned first too, since initView reads its SPHelper.
     */
    public   PhonePwdLoginView(Activity activity, LoginDialog dialog) {
        super(activity);
        parent = dialog;
        mActivity = activity;
        LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hg_dialog_login_phone_pwd"), this);
        initView();
    }

    /**
     * 检查是否同意政策协议
     */
    private boolean checkProtocol() {
        // When the protocol row is hidden, agreement is not required and both login paths proceed.
        if (!isShowProtocol) return true;
        if (isCheckProtocol) return true;

        // Otherwise the user is told to accept the protocol, and the caller aborts.
        ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_uncheck_protocol"));
        return false;
    }

    /**
     * 处理TapTap登录有关结果
     */
    private void handleTapResponse(String result) {
        // JSON errors, including missing keys, only print a stack trace, and no toast or callback
        // follows.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            // Backend success is the string code "1"; any other code shows the server's msg.
            if ("1".equals(code)) {
                JSONObject info = jsonObject.getJSONObject("data");
                String token = info.getString("token");
                String uid = info.getString("uid");
                String sign = info.getString("sign");
                String isLoginUser = info.getString("isLoginUser");
                boolean isReal = info.getBoolean("isReal");

                // The session values are stored before any routing below, so they are set
                // whichever screen comes next.
                CurrentUserConfig.getInstance().setUid(uid);
                CurrentUserConfig.getInstance().setSign(sign);
                CurrentUserConfig.getInstance().setAccessToken(token);
                CurrentUserConfig.getInstance().setReal(isReal);

                // Analytics is reported only when the app key is configured; isLoginUser "0" is
                // reported as a registration, and anything else as a login.
                if(!spHelper.get("ryAppKey", "").equals("")) {
                    if (isLoginUser.equals("0")) {
                        ReyunHelper.reportRegister(uid);
                    } else {
                        ReyunHelper.reportLoginSuccess(uid);
                    }
                }
                // The JL register event fires only for that same "0" case, and only when jlAppId
                // is set.
                if (!spHelper.get("jlAppId","").equals("") && isLoginUser.equals("0")) {
                    JLHelper.onEventRegister("TapRegister");
                }

                //去实名认证
                if (!isReal) {
                    // age is read only on the verified branch, so an unverified response does not
                    // need to carry it.
                    parent.goRealName();
                } else {
                    //判断年龄
                    int age = info.getInt("age");
                    //年龄在1到17之间则进入时长限制
                    if (age > 0 && age < 18) {
                        // Example: age 17 lands here, while age 18 goes to success, and so does
                        // age 0, because 0 fails the age > 0 test.
                        parent.goLimitAge();
                    } else {
                        CallbackManager.getInstance().onLoginSuccess(uid, sign);
                        parent.dismiss();
                    }
                }
            } else {
                // optString gives an empty string when msg is absent, so the toast can be blank.
                String msg = jsonObject.optString("msg");
                ToastUtil.show(mActivity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化账号登录记录
     */
    private void initAccountRecord() {
        // An empty list hides the record dropdown button; otherwise only the most recent account
        // is prefilled.
        List<AccountBean> list = sqLiteHelper.queryAccountList();
        if (list.size() <= 0) {
            iv_record.setVisibility(GONE);
        } else {
            AccountBean bean = sqLiteHelper.queryLatestAccount();
            // A blank phone leaves both fields and the default remember state untouched.
            if (!bean.getPhone().equals("")) {
                et_phone.setText(bean.getPhone());
                if (!bean.getPassword().equals("")) {
                    // A stored password counts as remembered, so it is decrypted back into the
                    // field and the checkbox is ticked.
                    et_pwd.setText(AESUtil.decrypt(bean.getPassword()));
                    isRememberPwd = true;
                    remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_check"));
                } else {
                    isRememberPwd = false;
                    remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_uncheck"));
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The helpers are fetched before any lookups because initAccountRecord and the flag checks
        // below depend on them.
        spHelper = parent.getSpHelper();
        sqLiteHelper = new AccountSQLiteHelper(mActivity);

        // Ids are resolved by name at runtime through ResUtil, so the layout must define each of
        // these names.
        rl_phone = findViewById(ResUtil.getId(getContext(), "id", "rl_phone"));
        et_phone = findViewById(ResUtil.getId(getContext(), "id", "et_phone"));
        et_pwd = findViewById(ResUtil.getId(getContext(), "id", "et_pwd"));
        iv_record = findViewById(ResUtil.getId(getContext(), "id", "iv_show_record"));
        show_pwd = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd"));
        forget_pwd = findViewById(ResUtil.getId(getContext(), "id", "tv_forget_pwd"));
        remember_pwd = findViewById(ResUtil.getId(getContext(), "id", "iv_remember_pwd"));
        login_commit = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        tap_login = findViewById(ResUtil.getId(getContext(), "id", "iv_tap_login"));
        go_verify_login = findViewById(ResUtil.getId(getContext(), "id", "tv_go_pwd_login"));
        check_protocol = findViewById(ResUtil.getId(getContext(), "id", "iv_protocol"));
        tv_protocol = findViewById(ResUtil.getId(getContext(), "id", "tv_protocol"));
        layout_protocol = findViewById(ResUtil.getId(getContext(), "id", "ll_protocol"));

        //设置监听
        go_verify_login.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        remember_pwd.setOnClickListener(this);
        login_commit.setOnClickListener(this);
        tap_login.setOnClickListener(this);
        check_protocol.setOnClickListener(this);

        //设置点击动画
        AnimationUtil.click(0.5f, forget_pwd, login_commit, tap_login, go_verify_login);

        //初始化本地记录
        initAccountRecord();

        //如果Tap登录开关关闭了，就给它隐藏了
        if (spHelper.get("taptapLoginSwitch", "").equals("0")) {
            // Only the exact value "0" disables Tap login; an absent key (default "") keeps it.
            // INVISIBLE keeps the button's space in the layout.
            HiLog.d("TapLoginSwitch is closed!");
            tap_login.setEnabled(false);
            tap_login.setVisibility(INVISIBLE);
        }

        //设置用户协议文本
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The spans below use fixed character offsets into this string, 8 to 14 and 15 to 21 with
        // exclusive ends, so each link covers six characters. They must match the wording of
        // hg_login_protocol.
        builder.append(ResUtil.getString(getContext(), "hg_login_protocol"));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                parent.goProtocolActivity(HttpConfig.UserProtocolUrl);
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(builder);
        //设置隐私政策文本
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                parent.goProtocolActivity(HttpConfig.PrivacyPolicyUrl);
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same two ranges get the hg_topic color, so the clickable parts are colored apart
        // from the rest of the text.
        builder.setSpan(new ForegroundColorSpan(ResUtil.getColor(getContext(), "hg_topic")), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResUtil.getColor(getContext(), "hg_topic")), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setText(builder);

        //如果show_privacy_policy为1，就显示协议
        if ("1".equals(spHelper.get("show_privacy_policy", ""))) {
            // isShowProtocol decides both whether the row is visible and whether checkProtocol
            // enforces agreement.
            isShowProtocol = true;
            layout_protocol.setVisibility(VISIBLE);
        } else {
            isShowProtocol = false;
            layout_protocol.setVisibility(GONE);
        }

        //agreePrivate为1时恢复上次的协议勾选状态
        boolean showProtocol = spHelper.get("agreePrivate", "1").equals("1");
        // With agreePrivate absent, the default "1" applies and the saved checkProtocol tick is
        // restored; any other value leaves isCheckProtocol false and the icon as laid out.
        if (showProtocol) {
            boolean isCheck = (boolean) spHelper.get("checkProtocol", false);
            if (isCheck) {
                isCheckProtocol = true;
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_check"));
            } else {
                isCheckProtocol = false;
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_uncheck"));
            }
        }
    }

    /**
     * 点击登录
     */
    private void login() {
        // Inputs are trimmed, so whitespace-only entries count as empty, and spaces around the
        // password are dropped before sending.
        final String phone = et_phone.getText().toString().trim();
        if ("".equals(phone)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }

        final String pwd = et_pwd.getText().toString().trim();
        if ("".equals(pwd)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_pwd_empty"));
            return;
        }

        // Agreement is checked after field validation, so the empty-field toasts come first.
        if (!checkProtocol()) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", pwd);
        // Password login shows no spinner; the response callback drives all routing.
        RequestHelper.requestPwdLogin(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String uid = data.getString("uid");
                        String sign = data.getString("sign");
                        String token = data.getString("token");
                        boolean isReal = data.getBoolean("isReal");

                        // loginType 2 marks password login here; tapLogin sets 3.
                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(token);
                        CurrentUserConfig.getInstance().setLoginType(2);
                        CurrentUserConfig.getInstance().setUserName(phone);
                        CurrentUserConfig.getInstance().setReal(isReal);
                        // The encrypted credentials are saved under the auto_login keys on every
                        // success, whatever the remember-password choice.
                        spHelper.put("auto_login_phone", phone);
                        spHelper.put("auto_login_pwd", AESUtil.encrypt(pwd));

                        //判断是否记住密码，如果不记住把密码设空
                        AccountBean bean = new AccountBean();
                        bean.setPhone(phone);
                        // A remembered account stores its encrypted password. Otherwise any
                        // existing row for this phone is deleted first and the row is saved with
                        // an empty password, which initAccountRecord and the popup read as not
                        // remembered.
                        if (isRememberPwd) {
                            bean.setPassword(AESUtil.encrypt(pwd));
                        } else {
                            sqLiteHelper.deleteAccount(phone);
                            bean.setPassword("");
                        }
                        //写入数据库
                        sqLiteHelper.insertAccount(bean);

                        // Unlike the Tap path, password login reports only a login, never a
                        // registration.
                        if(!spHelper.get("ryAppKey", "").equals("")) {
                            ReyunHelper.reportLoginSuccess(uid);
                        }

                        // The return skips the age read, so age is required only for verified
                        // users.
                        if (!isReal) {
                            parent.goRealName();
                            return;
                        }

                        //判断年龄
                        int age = data.getInt("age");
                        //年龄在1到17之间则进入时长限制
                        if (age > 0 && age < 18) {
                            parent.goLimitAge();
                        } else {
                            CallbackManager.getInstance().onLoginSuccess(uid, sign);
                            parent.dismiss();
                        }
                    } else {
                        // A failure code also notifies the global failure callback with the server
                        // message.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(mActivity, msg);
                        CallbackManager.getInstance().onLoginFailed("登录失败:" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network error shows a fixed toast and passes the exception text to the failure
                // callback.
                ToastUtil.show(mActivity, "登录失败，请检查网络。");
                CallbackManager.getInstance().onLoginFailed("登录失败:" + e.getMessage());
            }
        });
    }

    /**
     * 显示账号记录
     */
    private void showAccountRecord() {
        // The popup is built once, on first open, from the account list queried at that moment;
        // later opens reuse the same instance.
        if (mPopupWindow == null) {
            List<AccountBean> list = sqLiteHelper.queryAccountList();
            mPopupWindow = new AccountRecordPopup(getContext(), list);
            // Dismissing turns the arrow back down, and showing turns it up.
            mPopupWindow.setOnDismissListener(() -> {
                iv_record.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_down"));
            });

            mPopupWindow.setOnClickItemListener(new AccountRecordPopup.OnClickItemListener() {
                @Override
                public void onClick(AccountBean bean) {
                    // Picking an account fills the phone field and copies its stored password
                    // state into the password field and the remember checkbox.
                    et_phone.setText(bean.getPhone());
                    if ("".equals(bean.getPassword())) {
                        et_pwd.setText("");
                        isRememberPwd = false;
                        remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_uncheck"));
                    } else {
                        et_pwd.setText(AESUtil.decrypt(bean.getPassword()));
                        isRememberPwd = true;
                        remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_check"));
                    }
                    mPopupWindow.dismiss();
                }

                @Override
                public void onDelete(AccountBean bean) {
                    // If the deleted account is the one in the phone field, both inputs are
                    // cleared and remember resets to its default of ticked.
                    sqLiteHelper.deleteAccount(bean.getPhone());
                    if (et_phone.getText().toString().trim().equals(bean.getPhone())) {
                        et_phone.setText("");
                        et_pwd.setText("");
                        isRememberPwd = true;
                        remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_check"));
                    }

                    // Querying again after the delete shows whether any accounts remain; if none
                    // do, the popup closes and the record button is hidden.
                    List<AccountBean> list = sqLiteHelper.queryAccountList();
                    if (list.size() <= 0) {
                        mPopupWindow.dismiss();
                        iv_record.setVisibility(GONE);
                    }
                }
            });
        }

        // Anchored to the phone row, so the list drops down under that input.
        mPopupWindow.showAsDropDown(rl_phone);
        iv_record.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_up"));
    }

    /**
     * 启动转圈
     */
    private void startLoading() {
        // One LoadingDialog is reused, and start is called on both branches.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.start();
        } else {
            loadingDialog.start();
        }
    }

    /**
     * 暂停转圈
     */
    private void stopLoading() {
        // Does nothing when no dialog was ever created.
        if (loadingDialog != null) {
            loadingDialog.stop();
        }
    }

    /**
     * Tap登录
     */
    private void tapLogin() {
        // The spinner starts only after agreement passes; each TapTap callback below stops it.
        if (!checkProtocol()) return;

        startLoading();
        // Both success branches set tap_sdk_auto_login to true. Once it is set, the token the SDK
        // already holds is used instead of opening TapTap authorization.
        boolean autoFlag = (boolean) spHelper.get("tap_sdk_auto_login", false);
        if (!autoFlag) {
            // The callback is registered before startTapLogin is called, so the result of that
            // login is delivered here.
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken token) {
                    // The spinner stops before the backend request, so requestTapLogin runs
                    // without it.
                    stopLoading();

                    Profile profile = TapLoginHelper.getCurrentProfile();
                    spHelper.put("tapName", profile.getName());
                    spHelper.put("tap_sdk_auto_login", true);
                    CurrentUserConfig.getInstance().setLoginType(3);
                    CurrentUserConfig.getInstance().setUserName(profile.getName());
                    HashMap<String, String> params = new HashMap<>();
                    // The backend gets the TapTap openid and display name, and handleTapResponse
                    // processes its reply.
                    params.put("openId", profile.getOpenid());
                    params.put("username", profile.getName());
                    RequestHelper.requestTapLogin(params, new BaseRequest.Callback() {
                        @Override
                        public void onResponse(String result) {
                            handleTapResponse(result);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // A network error here only shows a toast; unlike password login, no
                            // failure callback fires.
                            ToastUtil.show(mActivity, "登录失败，请检查网络。");
                        }
                    });

                }

                @Override
                public void onLoginCancel() {
                    // Cancel and error only log and stop the spinner, and the view stays open for
                    // another try.
                    HiLog.d("TapTapLogin onLoginCancel");
                    stopLoading();
                }

                @Override
                public void onLoginError(AccountGlobalError error) {
                    HiLog.e("TapTap authorization failed. cause: " + error.getMessage());
                    stopLoading();
                }
            });
            TapLoginHelper.startTapLogin(mActivity, "public_profile");
        } else {
            // Fetches the profile for the access token the SDK already holds, with no
            // authorization screen.
            TapLoginHelper.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {
                @Override
                public void onSuccess(Profile profile) {
                    stopLoading();

                    // Reads getCurrentProfile rather than the passed profile; this branch also
                    // saves tapOpenId.
                    Profile currentProfile = TapLoginHelper.getCurrentProfile();
                    spHelper.put("tapName", currentProfile.getName());
                    spHelper.put("tapOpenId", currentProfile.getOpenid());
                    spHelper.put("tap_sdk_auto_login", true);
                    CurrentUserConfig.getInstance().setLoginType(3);
                    CurrentUserConfig.getInstance().setUserName(currentProfile.getName());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("openId", currentProfile.getOpenid());
                    params.put("username", currentProfile.getName());
                    RequestHelper.requestTapLogin(params, new BaseRequest.Callback() {
                        @Override
                        public void onResponse(String result) {
                            handleTapResponse(result);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.show(mActivity, "登录失败，请检查网络。");
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    // A failed fetch leaves tap_sdk_auto_login set, so the next tap takes this
                    // branch again.
                    stopLoading();
                    HiLog.e("TapTap fetchProfileForCurrentAccessToken onError: " + e.getMessage());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares the view against the bound fields by identity, so each listener
        // registered in initView needs a branch here.
        if (v == iv_record) {
            showAccountRecord();
        } else if (v == show_pwd) {
            // Toggles between plain and masked password display, and the icon tracks the current
            // state.
            if (!isShowPwd) {
                show_pwd.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwd = true;
            } else {
                isShowPwd = false;
                show_pwd.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == forget_pwd) {
            parent.goForgetPwd();
        } else if (v == remember_pwd) {
            // Only the flag changes here; the account store is updated at the next successful
            // login.
            if (isRememberPwd) {
                isRememberPwd = false;
                remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_uncheck"));
            } else {
                isRememberPwd = true;
                remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_check"));
            }
        } else if (v == login_commit) {
            login();
        } else if (v == tap_login) {
            tapLogin();
        } else if (v == go_verify_login) {
            parent.goPhoneVerifyLogin();
        } else if (v == check_protocol) {
            // The protocol tick is saved at once under checkProtocol, and initView restores it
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
