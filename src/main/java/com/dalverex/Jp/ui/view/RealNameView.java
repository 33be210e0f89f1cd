/*
 * Collects a name and an ID number inside the login dialog and submits them for real-name
 * verification. A tap on the submit button runs realName, which rejects blank input with a toast
 * and then sends both values. On a success code it marks the current user as verified and uses the
 * returned age to choose the next step. That step is either switching the parent dialog to the
 * minor-limit screen, or reporting login success with the stored uid and sign and closing the
 * dialog. Other codes show the server's message, and network errors show a fixed toast.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证页面：姓名和身份证号
 */
public class RealNameView extends LinearLayout implements View.OnClickListener {

    /**
     * The owning dialog, used either to switch to the age-limit screen or to close once login
     * succeeds.
     */
    private LoginDialog parent;
    private Activity mActivity;

    private EditText et_name;       //姓名
    private EditText et_id_card;    //身份证号
    private TextView tv_ok;         //提交

    public RealNameView(Activity activity, LoginDialog loginDialog) {
        super(activity);
        parent = loginDialog;
        mActivity = activity;
        LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hg_view_real_name"), this);
        et_name = findViewById(ResUtil.getId(getContext(), "id", "et_name"));
        et_id_card = findViewById(ResUtil.getId(getContext(), "id", "et_id_card"));
        tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        tv_ok.setOnClickListener(this);
        AnimationUtil.click(0.5f, tv_ok);
    }

    /**
     * 提交实名信息
     */
    private void realName() {
        String name = et_name.getText().toString().trim();
        String idCard = et_id_card.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and is never
        // sent.
        if ("".equals(name) || "".equals(idCard)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_real_name_empty"));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idCard", idCard);
        RequestHelper.requestRealName(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.getString("code"))) {
                        // The verified flag is set before the age check, so it stays true even
                        // when the minor screen is shown next.
                        CurrentUserConfig.getInstance().setReal(true);
                        //未成年限制
                        int age = jsonObject.getJSONObject("data").getInt("age");
                        // Only ages 1 to 17 are limited: age 16 goes to goLimitAge, while age 0 or
                        // below, or 18 and over, falls through to login success.
                        if (age > 0 && age < 18) {
                            parent.goLimitAge();
                        } else {
                            CallbackManager.getInstance().onLoginSuccess(CurrentUserConfig.getInstance().getUid(),
                                    CurrentUserConfig.getInstance().getSign());
                            parent.dismiss();
                        }
                    } else {
                        ToastUtil.show(mActivity, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "实名认证失败，请检查网络。");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tv_ok) {
            realName();
        }
    }
}
