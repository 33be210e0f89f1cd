/*
 * Exposes the game-facing SDK API as one lazily created singleton that forwards each call to
 * helpers, dialogs and CallbackManager. sdkInitialize must run first. It stores the Activity that
 * enterServer, the TapTap methods and jumpToTap use later, and it creates the login-memory
 * preferences that login reads. Listeners are not kept here: each is handed to CallbackManager,
 * which later delivers the results that the dialogs report. Role data goes from enterServer and
 * updateRole into CurrentRoleConfig and GameHelper, and onDestroy tears down the helpers that
 * earlier calls started.
 */
package com.dalverex.Jp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.listener.ExitGameListener;
import com.dalverex.Jp.listener.InitListener;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.listener.LogoutListener;
import com.dalverex.Jp.listener.PayListener;
import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.ui.dialog.AutoLoginDialog;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.ui.dialog.PayDialog;
import com.dalverex.Jp.ui.dialog.TipsDialog;
import com.dalverex.Jp.ui.view.FloatIconView;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.BindLoginHelper;
import com.dalverex.Jp.utils.helper.CsjAdHelper;
import com.dalverex.Jp.utils.helper.GameHelper;
import com.dalverex.Jp.utils.helper.InitializeHelper;
import com.dalverex.Jp.utils.helper.RewardAdManager;
import com.dalverex.Jp.utils.helper.ReyunHelper;
import com.dalverex.Jp.utils.helper.TapCommonHelper;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;

/**
 * sdk对外统一入口
 */
public class DalverexSDK {

    private static final String TAG = "DalverexSDK";

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built object.
     */
    private static volatile DalverexSDK instance;

    /**
     * This is the Activity from sdkInitialize, reused by methods that take no Activity argument,
     * so it stays null until sdkInitialize runs.
     */
    private Activity mActivity;
    /**
     * Created only in sdkInitialize, so login must not be called before it, or the preference read
     * would hit a null helper.
     */
    private SPHelper spHelper;

    private DalverexSDK() {

    }

    /**
     * Double-checked locking: the first null test keeps later calls lock-free, and the second test
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DalverexSDK getInstance() {
        if (instance == null) {
            synchronized (DalverexSDK.class) {
                if (instance == null) {
                    instance = new DalverexSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化sdk相关信息
     *
     * @param activity activity
     * @param listener 初始化状态监听
     */
    public void sdkInitialize(Activity activity, InitListener listener) {
        HiLog.dt(TAG, "call >>> sdkInitialize");
        mActivity = activity;
        // This helper and the one CallbackManager builds in setActivity open the same preferences
        // file, so the login type that CallbackManager writes after a login is what login reads
        // here.
        spHelper = new SPHelper(mActivity, SPHelper.FILE_LOGIN_MEMORY);

        // 保存activity
        CallbackManager.getInstance().setActivity(mActivity);
        // 保存监听
        CallbackManager.getInstance().setInitListener(listener);
        // 执行初始化工作
        InitializeHelper.getInstance().start(activity);
    }

    /**
     * 登录
     *
     * @param activity activity
     * @param listener 调用监听
     */
    public void login(Activity activity, LoginListener listener) {
        HiLog.dt(TAG, "call >>> login");
        // The Activity and listener are registered before any dialog opens, so CallbackManager can
        // report the outcome to this caller.
        CallbackManager.getInstance().setActivity(activity);
        CallbackManager.getInstance().setLoginListener(listener);

        // The stored type picks the dialog. 0 is the default, and it is also written back after a
        // failed login or a logout; it opens LoginDialog. Types 1 and 2 auto-login directly. Type
        // 3 auto-logins only when taptapLoginSwitch is "1", so type 3 with any other switch value
        // falls back to LoginDialog. Any other number also lands in the manual branch.
        int loginType = (Integer) spHelper.get("auto_login_type", 0);
        if (loginType == 1 || loginType == 2) {
            // 使用记住的登录方式进行自动登录
            HiLog.i("自动登录，loginType = " + loginType);
            new AutoLoginDialog(activity, loginType).show();
        } else if (loginType == 3) {
            // tap登录
            // 判断tap登录开关
            final String tapLoginSwitch = (String) spHelper.get("taptapLoginSwitch", "");
            if ("1".equals(tapLoginSwitch)) {
                // tap登录开启
                HiLog.i("自动登录，loginType = " + loginType);
                new AutoLoginDialog(activity, loginType).show();
            } else {
                HiLog.d("自动登录: tap登录关闭");
                new LoginDialog(activity).show();
            }
        } else {
            // 不能自动登录
            HiLog.i("非自动登录");
            new LoginDialog(activity).show();
        }
    }

    /**
     * 绑定账号登录
     *
     * @param activity activity
     * @param code     account code 账号code
     * @param listener 登录监听
     */
    public void bindLogin(Activity activity, String code, LoginListener listener) {
        HiLog.dt(TAG, "call >>> bindLogin");
        // Unlike login, the listener goes straight to BindLoginHelper here instead of being set on
        // CallbackManager by this method.
        BindLoginHelper.bind(activity, code, listener);
    }

    /**
     * 注销当前用户信息
     */
    public void logout() {
        // Reports a logout of type 1. CallbackManager.onLogoutSuccess resets auto_login_type to 0,
        // so the next login call shows the manual dialog.
        HiLog.dt(TAG, "call >>> logout");
        // 正常登出
        CallbackManager.getInstance().onLogoutSuccess(1, "正常登出账号");
    }

    /**
     * 全局注销监听器
     *
     * @param listener 注销状态监听
     */
    public void setGlobalLogoutListener(LogoutListener listener) {
        HiLog.dt(TAG, "call >>> setLogoutListener");
        // The listener stays registered until another call replaces it, and onLogoutSuccess
        // notifies it whenever it is non-null.
        CallbackManager.getInstance().setLogoutListener(listener);
    }

    /**
     * 唤醒支付
     *
     * @param activity      activity
     * @param outTradeNo    订单号
     * @param subject       商品名
     * @param totalPayMoney 价格
     * @param listener      支付监听
     */
    public void pay(Activity activity, String outTradeNo, String subject, String totalPayMoney, PayListener listener) {
        HiLog.dt(TAG, "call >>> pay");
        // Only the pay listener is registered; unlike login, the Activity held by CallbackManager
        // is not updated here.
        CallbackManager.getInstance().setPayListener(listener);
        PayDialog payDialog = new PayDialog(activity, outTradeNo, subject, totalPayMoney);
        payDialog.show();
    }

    /**
     * 初次角色数据上传
     *
     * @param serverId   服务器ID
     * @param serverName 服务器名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param level      角色等级
     * @param vip        vip等级
     */
    public void enterServer(String serverId, String serverName, String roleId, String roleName, String level, String vip) {
        HiLog.dt(TAG, "call >>> enterServer");
        if (!Tracking.getDeviceId().equals("")) {
            SdkConfig.getInstance().setTrackingDeviceId(Tracking.getDeviceId());
        }
        // Role fields are written to CurrentRoleConfig before GameHelper is told, so readers of
        // the current role see the new values; updateRole runs the same six setters.
        CurrentRoleConfig.getInstance().setServerId(serverId);
        CurrentRoleConfig.getInstance().setServerName(serverName);
        CurrentRoleConfig.getInstance().setRoleId(roleId);
        CurrentRoleConfig.getInstance().setRoleName(roleName);
        CurrentRoleConfig.getInstance().setLevel(level);
        CurrentRoleConfig.getInstance().setVip(vip);
        // Passes the Activity stored by sdkInitialize rather than a caller argument, and then
        // starts the reward-ad preload once a role has entered a server.
        GameHelper.getInstance().enterServer(mActivity, serverId, serverName, roleId, roleName, level, vip);
        // 广告预加载
        RewardAdManager.getInstance().prepare(mActivity);
    }

    /**
     * 选择角色，等同于enterServer
     */
    @Deprecated
    public void selectRole(String serverId, String serverName, String roleId, String roleName, String level, String vip) {
        HiLog.dt(TAG, "call >>> selectRole");
        // Deprecated alias that behaves exactly like enterServer, including the tracking id
        // refresh and the ad preload.
        enterServer(serverId, serverName, roleId, roleName, level, vip);
    }

    /**
     * 更新角色信息
     *
     * @param serverId   服务器ID
     * @param serverName 服务器名称
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param level      角色等级
     * @param vip        vip等级
     */
    public void updateRole(String serverId, String serverName, String roleId, String roleName, String level, String vip) {
        HiLog.dt(TAG, "call >>> updateRole");
        CurrentRoleConfig.getInstance().setServerId(serverId);
        CurrentRoleConfig.getInstance().setServerName(serverName);
        CurrentRoleConfig.getInstance().setRoleId(roleId);
        CurrentRoleConfig.getInstance().setRoleName(roleName);
        CurrentRoleConfig.getInstance().setLevel(level);
        CurrentRoleConfig.getInstance().setVip(vip);
        // Unlike enterServer, this neither refreshes the tracking id nor preloads ads, and
        // GameHelper receives no Activity.
        GameHelper.getInstance().updateRoleInfo(serverId, serverName, roleId, roleName, level, vip);
    }

    /**
     * 上传点击退出游戏按钮时的退出选择
     *
     * @param activity       activity
     * @param processOnExit  退出游戏时是否杀死游戏进程
     * @param exitGameLister 用户点击退出确认或取消时的回调
     */
    public void exitGame(Activity activity, boolean processOnExit, ExitGameListener exitGameLister) {
        HiLog.dt(TAG, "call >>> exitGame");
        // The listener is only invoked from the dialog buttons, so it must be non-null by the time
        // one of them is pressed.
        TipsDialog tipsDialog = new TipsDialog(activity, new TipsDialog.Callback() {
            @Override
            public void cancel() {
                exitGameLister.onCancel();
            }

            @Override
            public void submit() {
                // onConfirm runs before finish and System.exit(0), while the Activity is still
                // alive; with processOnExit false, nothing else happens here.
                exitGameLister.onConfirm();
                // 退出游戏
                if (processOnExit) {
                    activity.finish();
                    // System.exit(0) terminates the process right after finish is requested.
                    System.exit(0);
                }
            }
        });
        tipsDialog.setMessage("退出游戏", "确定退出游戏吗？");
        tipsDialog.show();
    }

    /**
     * 唤醒激励式视频广告
     *
     * @param activity activity
     * @param listener 广告加载、奖励监听
     */
    public void openRewardAd(Activity activity, RewardAdListener listener) {
        HiLog.dt(TAG, "call >>> openRewardAd");
        // Loading and showing the ad are left to RewardAdManager, which enterServer has already
        // asked to prepare.
        RewardAdManager.getInstance().showRewardAd(activity, listener);
    }

    /**
     * 唤醒TapTap应用商店的游戏评论界面
     *
     * @param appId App的id
     */
    public void openTapReview(String appId) {
        HiLog.dt(TAG, "call >>> openTapReview");
        // Uses the stored Activity, so this depends on sdkInitialize having run.
        TapCommonHelper.getInstance().openTapReview(mActivity, appId);
    }

    /**
     * 唤醒TapTap应用分享界面
     *
     * @param title        标题（微信朋友圈中会隐藏，显示content中的内容）
     * @param content      游戏描述信息
     * @param imageUrl     游戏图标地址
     * @param url          链接地址
     * @param description  调用来源（传渠道ID即可）
     * @param bitmapArray  图片列表(微信朋友圈显示，第一张为封面)
     * @param appId        游戏在应用商店的id
     * @param shareListener 分享状态监听
     */
    public void openTapShare(String title, String content, String imageUrl, String url,
                             String description, ArrayList<Uri> bitmapArray, String appId, TapCommonHelper.OnShareListener shareListener) {
        HiLog.dt(TAG, "call >>> openTapShare");
        // The helper takes its arguments in a different order, with the Activity first and appId
        // second.
        TapCommonHelper.getInstance().openTapShare(mActivity, appId, title, content, "", "", bitmapArray, url, shareListener);
    }

    /**
     * 唤醒TapTap
     *
     * @param uriData 超链接地址
     */
    @Deprecated
    public void jumpToTap(String uriData) {
        HiLog.dt(TAG, "call >>> jumpToTap");
        try {
            // The Intent carries only data and no explicit action. Any failure to start it, such
            // as no app handling the URI, is caught and reported with a toast.
            Intent intent = new Intent();
            intent.setData(Uri.parse(uriData));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(mActivity, "请检查是否安装TapTap应用");
        }
    }

    // 生命周期函数
    public void onResume(Activity activity) {
        // onResume, onPause, onStart and onStop only log.
        HiLog.dt(TAG, "call >>> onResume");

    }

    public void onPause(Activity activity) {
        HiLog.dt(TAG, "call >>> onPause");

    }

    public void onStart(Activity activity) {
        HiLog.dt(TAG, "call >>> onStart");

    }

    public void onStop(Activity activity) {
        HiLog.dt(TAG, "call >>> onStop");

    }

    public void onDestroy(Activity activity) {
        // Resets GameHelper, then destroys this Activity's floating icon, the ad helper and the
        // tracking session.
        HiLog.dt(TAG, "call >>> onDestroy");
        // 重置游戏相关配置
        GameHelper.getInstance().reset();
        // 清除缓存数据
        FloatIconView.getInstance(activity).destroy();
        CsjAdHelper.getInstance().destroy();
        ReyunHelper.exitSdk();
    }
}
