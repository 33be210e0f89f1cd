/*
 * Shows the signed-in user's name and uid in a dialog that offers switching account or closing.
 * Switching reports logout type 2 through CallbackManager and then closes. One instance is kept
 * per Activity, so repeated opens reuse the same dialog and its views.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;

/**
 * 悬浮窗点开的账号窗口：当前账号，切换账号
 */
public class FloatWindow extends BaseDialog {

    private static FloatWindow instance;

    private TextView tv_user_name, tv_uid;

    private FloatWindow(Activity activity) {
        super(activity);
    }

    /**
     * 弹窗依附于 Activity，换了 Activity 就新建一个
     */
    public static FloatWindow getInstance(Activity activity) {
        // A different Activity, compared by reference, gets a new dialog built on it.
        if (instance == null || instance.getActivity() != activity) {
            instance = new FloatWindow(activity);
        }
        return instance;
    }

    @Override
    public View createDialogView() {
        LinearLayout topView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_float_window"), topView);
        tv_user_name = topView.findViewById(ResUtil.getId(getContext(), "id", "tv_user_name"));
        tv_uid = topView.findViewById(ResUtil.getId(getContext(), "id", "tv_uid"));
        TextView tv_switch_account = topView.findViewById(ResUtil.getId(getContext(), "id", "tv_switch_account"));
        TextView tv_close = topView.findViewById(ResUtil.getId(getContext(), "id", "tv_close"));
        AnimationUtil.click(0.5f, tv_switch_account, tv_close);

        tv_switch_account.setOnClickListener(v -> {
            // 类型 1 是游戏自己的登出，切换账号用 2，让游戏的全局登出监听知道
            CallbackManager.getInstance().onLogoutSuccess(2, "切换账号");
            dismiss();
        });
        tv_close.setOnClickListener(v -> dismiss());
        return topView;
    }

    @Override
    public void show() {
        // On the first open, super.show triggers onCreate, which runs createDialogView and fills
        // tv_user_name and tv_uid. The setText calls must follow it, or those fields would still
        // be null.
        super.show();
        // 每次打开都显示当前登录的账号
        tv_user_name.setText(CurrentUserConfig.getInstance().getUserName());
        tv_uid.setText(CurrentUserConfig.getInstance().getUid());
    }
}
