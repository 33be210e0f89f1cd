/*
 * Dropdown of saved accounts, built once from the list it is given. Each row shows a phone.
 * Tapping the phone passes that account to the listener. Deleting removes the account from the
 * list and from the view, then tells the listener. The list is held by reference, so deletions
 * also change the caller's list.
 */
package com.dalverex.Jp.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverex.Jp.config.AccountBean;
import com.dalverex.Jp.utils.ResUtil;

import java.util.List;

/**
 * 账号记录弹窗：每行一个手机号和删除按钮
 */
public class AccountRecordPopup extends PopupWindow {

    private final List<AccountBean> list;
    private final LinearLayout ll_account_list;
    private OnClickItemListener onClickItemListener;

    public AccountRecordPopup(Context context, List<AccountBean> accountList) {
        super(context);
        // The list is not copied, and rows are built only in this constructor, so later changes
        // made to the list elsewhere do not redraw the popup.
        list = accountList;
        View contentView = LayoutInflater.from(context)
                .inflate(ResUtil.getLayoutId(context, "hg_popup_account_record"), null);
        ll_account_list = contentView.findViewById(ResUtil.getId(context, "id", "ll_account_list"));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);

        for (AccountBean bean : list) {
            addRow(context, bean);
        }
    }

    private void addRow(Context context, AccountBean bean) {
        View row = LayoutInflater.from(context)
                .inflate(ResUtil.getLayoutId(context, "hg_popup_account_record_item"), ll_account_list, false);
        TextView tv_phone = row.findViewById(ResUtil.getId(context, "id", "tv_phone"));
        TextView tv_delete = row.findViewById(ResUtil.getId(context, "id", "tv_delete"));
        tv_phone.setText(bean.getPhone());
        tv_phone.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                // Tapping a phone does not close the popup; that is left to the listener.
                onClickItemListener.onClick(bean);
            }
        });
        tv_delete.setOnClickListener(v -> {
            // remove relies on AccountBean's equals, which it does not override, so only this
            // exact object goes, even if another entry has the same phone.
            list.remove(bean);
            ll_account_list.removeView(row);
            if (onClickItemListener != null) {
                onClickItemListener.onDelete(bean);
            }
        });
        ll_account_list.addView(row);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    public interface OnClickItemListener {
        void onClick(AccountBean bean);

        void onDelete(AccountBean bean);
    }
}
