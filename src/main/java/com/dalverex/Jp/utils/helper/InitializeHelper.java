/*
 * Runs SDK initialization in order. It reads the game's properties file from assets into SdkConfig
 * and HttpConfig, collects the version name, Android ID and build fields, waits for the OAID
 * lookup, and then requests init from the server. On a success reply, onInitData saves switches
 * and ad ids to preferences, starts TapCommonHelper and, when their ids are present, Reyun, JL and
 * CsjAd, and may show an update dialog. Only after that is onInitSuccess called. A missing file,
 * refused reply, parse error or network error calls onInitFailed instead.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.UpdateDialog;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.OAIdUtil;
import com.dalverex.Jp.utils.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

/**
 * sdkInitialize 的全部工作：读配置、设备信息、OAID、服务器初始化，结果交给 CallbackManager
 */
public class InitializeHelper {

    private static final String TAG = "InitializeHelper";

    private static final String CONFIG_FILE = "hg_config.properties";

    /**
     * 服务器下发、以字符串存入 "LoginMemory" 的开关与 key
     */
    private static final String[] LOGIN_MEMORY_KEYS = {"taptapLoginSwitch", "show_privacy_policy", "agreePrivate", "ryAppKey", "jlAppId"};

    private static volatile InitializeHelper instance;

    private InitializeHelper() {
    }

    public static InitializeHelper getInstance() {
        if (instance == null) {
            synchronized (InitializeHelper.class) {
                if (instance == null) {
                    instance = new InitializeHelper();
                }
            }
        }
        return instance;
    }

    public void start(final Activity activity) {
        // 读取游戏配置
        Properties config = new Properties();
        // try-with-resources closes the asset stream, and the UTF-8 reader lets non-ASCII values
        // load correctly, which Properties.load on a raw stream would read as ISO-8859-1.
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            HiLog.et(TAG, "读取 " + CONFIG_FILE + " 失败: " + e.getMessage());
            // Stops here, so with no file no game id or base URL is set and no request is made.
            CallbackManager.getInstance().onInitFailed();
            return;
        }
        SdkConfig sdkConfig = SdkConfig.getInstance();
        // Missing properties default to empty strings rather than null.
        sdkConfig.setGameId(config.getProperty("game_id", ""));
        sdkConfig.setClientSecret(config.getProperty("client_secret", ""));
        sdkConfig.setTapClientId(config.getProperty("tap_client_id", ""));
        sdkConfig.setTapClientToken(config.getProperty("tap_client_token", ""));
        // Set here, before the init request further down is sent.
        HttpConfig.init(config.getProperty("base_url", ""));

        // 设备信息，BaseRequest 随每个请求发送
        try {
            sdkConfig.setVersionName(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version name is left unset and initialization continues.
            HiLog.et(TAG, "获取版本名失败");
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null; it is stored as an empty string instead.
        sdkConfig.setAndroidId(androidId == null ? "" : androidId);
        sdkConfig.setSystemModel(Build.MODEL);
        sdkConfig.setDeviceBrand(Build.BRAND);
        sdkConfig.setSystemVersion(Build.VERSION.RELEASE);

        // OAID 可能在子线程回调（超时也会回调），回到主线程且只请求一次
        final AtomicBoolean requested = new AtomicBoolean(false);
        OAIdUtil.getInstance().getOAId(activity, oaid -> activity.runOnUiThread(() -> {
            if (requested.compareAndSet(false, true)) {
                HiLog.dt(TAG, sdkConfig.toString());
                requestInit(activity);
            }
        }));
    }

    private void requestInit(final Activity activity) {
        RequestHelper.requestInit(new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (1 == object.getInt("code")) {
                        // onInitData runs first, so preferences are written and helpers started
                        // before the game hears of success.
                        onInitData(activity, object.getJSONObject("data"));
                        CallbackManager.getInstance().onInitSuccess();
                    } else {
                        HiLog.et(TAG, "init refused: " + object.optString("msg"));
                        CallbackManager.getInstance().onInitFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallbackManager.getInstance().onInitFailed();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                HiLog.et(TAG, "init error: " + e.getMessage());
                CallbackManager.getInstance().onInitFailed();
            }
        });
    }

    private void onInitData(Activity activity, JSONObject data) {
        SPHelper loginMemory = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
        for (String key : LOGIN_MEMORY_KEYS) {
            loginMemory.put(key, data.optString(key));
        }
        // 激励广告 id，CsjAdHelper 从 "AdMemory" 读取
        SPHelper adMemory = new SPHelper(activity, SPHelper.FILE_AD_MEMORY);
        adMemory.put("csjAppId", data.optString("csjAppId"));
        adMemory.put("csjRewardId", data.optString("csjRewardId"));

        TapCommonHelper.getInstance().init(activity);
        // TapCommonHelper always starts, while the others start only for non-empty ids.
        // CsjAdHelper needs both its ids, since its start reads both from "AdMemory".
        if (!"".equals(data.optString("ryAppKey"))) {
            ReyunHelper.start(activity, data.optString("ryAppKey"));
        }
        if (!"".equals(data.optString("jlAppId"))) {
            JLHelper.start(activity, data.optString("jlAppId"));
        }
        if (!"".equals(data.optString("csjAppId")) && !"".equals(data.optString("csjRewardId"))) {
            CsjAdHelper.getInstance().start(activity);
        }

        // 版本更新
        JSONObject update = data.optJSONObject("update");
        if (update != null) {
            UpdateDialog updateDialog = new UpdateDialog(activity);
            updateDialog.setContent(update.optString("content"));
            // Only the string "1" marks a forced update; any other value, a missing one included,
            // makes it optional.
            updateDialog.setForce("1".equals(update.optString("isForce")));
            updateDialog.setTapAppId(update.optString("tapAppId"));
            updateDialog.setPackageUrl(update.optString("packageUrl"));
            updateDialog.show();
        }
    }
}
