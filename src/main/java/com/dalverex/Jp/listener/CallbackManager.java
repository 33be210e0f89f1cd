/*
 * Stores the current Activity and one listener per SDK flow, and turns each outcome reported
 * inside the SDK into a call on the matching listener plus its side effects. Each callback skips
 * its listener when the listener is null, but a failed login and a logout still change stored
 * state. setActivity must run before the login and logout callbacks, because it creates the
 * preferences helper they write to. A successful login records the login type that
 * DalverexSDK.login reads later, and a logout clears it along with remembered credentials and the
 * role and user config.
 */
package com.dalverex.Jp.listener;

import android.app.Activity;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.ui.view.FloatIconView;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.GameHelper;
import com.taptap.sdk.TapLoginHelper;

/**
 * 统一管理SDK运行过程中的状态监听
 */
public class CallbackManager {

    private static final String TAG = "CallbackManager";

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile CallbackManager instance;

    private Activity mActivity;
    private InitListener initListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private PayListener payListener;
    /**
     * Kept apart from loginListener; only setBindLoginListener replaces it, and only the two bind
     * callbacks use it.
     */
    private LoginListener bindLoginListener;
    /**
     * Built by setActivity on the login-memory file and null until then.
     */
    private SPHelper spHelper;

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化成功回调
     */
    public void onInitSuccess() {
        if (initListener != null) {
            HiLog.it(TAG, "onInitSuccess");
            initListener.onSuccess();
        }
    }

    /**
     * 初始化失败回调
     */
    public void onInitFailed() {
        if (initListener != null) {
            HiLog.it(TAG, "onInitFailed");
            initListener.onFailed();
        }
    }

    /**
     * 登录成功回调
     */
    public void onLoginSuccess(String sdkUid, String userName) {
        // All follow-up work, including saving the login type, runs only when a login listener is
        // registered; without one, a successful login is not remembered for auto-login.
        if (loginListener != null) {
            HiLog.it(TAG, "onLoginSuccess");
            loginListener.onSuccess(sdkUid, userName);
            FloatIconView.getInstance(mActivity).show();
            // Tips
            ToastUtil.show(mActivity, ResUtil.getString(mActivity, "hg_tip_login_success"));
            // 更新登录时间
            GameHelper.getInstance().updateGameTime(mActivity);
            // 用于自动登录、默认登录
            spHelper.put("auto_login_type", CurrentUserConfig.getInstance().getLoginType());
            // Both keys receive the same type. auto_login_type drives DalverexSDK.login and is
            // reset on failure or logout, while last_login_type is left alone by both.
            spHelper.put("last_login_type", CurrentUserConfig.getInstance().getLoginType());
            HiLog.dt(TAG, "sdk login finish! sdkUid = " + sdkUid);
        }
    }

    /**
     * 登录失败回调
     *
     * @param errMsg 失败原因
     */
    public void onLoginFailed(String errMsg) {
        if (loginListener != null) {
            HiLog.it(TAG, "onLoginFailed: err = " + errMsg);
            loginListener.onFailed(errMsg);
        }
        // Runs even without a listener, so any failure resets auto-login. For example, a stored
        // type 3 becomes 0, and the next login shows the manual dialog.
        spHelper.put("auto_login_type", 0);
    }

    /**
     * 账号绑定成功回调
     */
    public void onBindLoginSuccess(Activity activity, String sdkUid, String userName) {
        // Unlike onLoginSuccess, this uses the Activity passed in, does not show the floating icon
        // and writes no login type.
        if (bindLoginListener != null) {
            HiLog.it(TAG, "onBindLoginSuccess: sdkUid = " + sdkUid);
            // 更新登录时间
            GameHelper.getInstance().updateGameTime(activity);
            // Tips
            ToastUtil.show(activity, ResUtil.getString(activity, "hg_tip_login_success"));
            bindLoginListener.onSuccess(sdkUid, userName);
        }
    }

    /**
     * 账号绑定失败回调
     *
     * @param errMsg 失败原因
     */
    public void onBindLoginFailed(String errMsg) {
        if (bindLoginListener != null) {
            HiLog.it(TAG, "onBindLoginFailed: err = " + errMsg);
            bindLoginListener.onFailed(errMsg);
        }
    }

    /**
     * 注销成功回调
     *
     * @param logoutType 注销类型
     * @param logoutMsg  注销原因
     */
    public void onLogoutSuccess(int logoutType, String logoutMsg) {
        // The cleanup below runs whether or not a logout listener is set, and the listener is told
        // last, after all state is cleared.
        FloatIconView.getInstance(mActivity).hide();
        // 清除自动登录
        spHelper.put("auto_login_type", 0);
        // 清除记忆数据
        spHelper.remove("auto_login_phone");
        spHelper.remove("auto_login_pwd");
        spHelper.remove("access_token");

        // The login type is read before CurrentUserConfig.reset below; reversing that order would
        // skip the TapTap logout. Exceptions are caught so the remaining cleanup and the listener
        // still run.
        try {
            // TapTap账号退出登录
            if (CurrentUserConfig.getInstance().getLoginType() == 3) {
                HiLog.it(TAG, "TapTap账号登出");
                TapLoginHelper.logout();
                spHelper.put("tap_sdk_auto_login", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 清除数据
        GameHelper.getInstance().reset();
        CurrentRoleConfig.getInstance().reset();
        CurrentUserConfig.getInstance().reset();

        if (logoutListener != null) {
            HiLog.it(TAG, "onLogoutSuccess: code = " + logoutType + ", event = " + logoutMsg);
            logoutListener.onLogoutSuccess(logoutType, logoutMsg);
        }
    }

    /**
     * 支付成功回调
     *
     * @param orderJson 订单信息
     */
    public void onPaySuccess(String orderJson) {
        if (payListener != null) {
            HiLog.it(TAG, "onPaySuccess: result = " + orderJson);
            payListener.onSuccess(orderJson);
        }
    }

    /**
     * 支付失败回调
     *
     * @param errorCode 错误码
     * @param errMsg    错误信息
     */
    public void onPayFailed(int errorCode, String errMsg) {
        if (payListener != null) {
            HiLog.it(TAG, "onPayFailed: code = " + errorCode + ", msg = " + errMsg);
            payListener.onFailed(errorCode, errMsg);
        }
    }

    /**
     * DalverexSDK calls this in sdkInitialize and on every login, so mActivity follows the latest
     * caller Activity, which toasts and the floating icon use.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        // Rebuilt on every call, on the same "LoginMemory" preferences that DalverexSDK uses.
        spHelper = new SPHelper(mActivity, SPHelper.FILE_LOGIN_MEMORY);
    }

    /**
     * Each setter replaces the previous listener, and passing null turns that callback off.
     */
    public void setInitListener(InitListener listener) {
        initListener = listener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setBindLoginListener(LoginListener loginListener) {
        this.bindLoginListener = loginListener;
    }
}
