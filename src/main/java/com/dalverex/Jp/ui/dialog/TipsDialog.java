/*
 * Two-button confirm dialog. The title and message are copied into its views when it is first
 * shown. Each button closes the dialog and then reports cancel or submit to the Callback given at
 * construction.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;

/**
 * 确认窗口：标题、内容、取消和确定。setMessage 在 show 之前调用，内容在 createDialogView 时设置
 */
public class TipsDialog extends BaseDialog {

    private final Callback callback;
    private String title = "";
    private String message = "";

    public TipsDialog(Activity activity, Callback callback) {
        super(activity);
        // The callback must be non-null; both buttons call it without a check.
        this.callback = callback;
    }

    @Override
    public View createDialogView() {
        LinearLayout topView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_tips"), topView);

        TextView tv_title = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_title"));
        TextView tv_message = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_message"));
        TextView tv_cancel = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_cancel"));
        TextView tv_confirm = topView.findViewById(ResUtil.getId(getActivity(), "id", "tv_confirm"));

        tv_title.setText(title);
        tv_message.setText(message);
        AnimationUtil.click(0.5f, tv_cancel, tv_confirm);
        tv_cancel.setOnClickListener(view -> {
            // Dismiss comes first, so the dialog is already closing when the callback runs.
            dismiss();
            callback.cancel();
        });
        tv_confirm.setOnClickListener(view -> {
            dismiss();
            callback.submit();
        });
        return topView;
    }

    public void setMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Each button press runs exactly one of cancel or submit; closing by the back key calls
     * neither, since no cancel listener is set.
     */
    public interface Callback {
        void cancel();

        void submit();
    }
}
