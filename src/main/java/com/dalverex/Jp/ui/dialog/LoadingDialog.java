/*
 * A spinner dialog that cannot be cancelled by back or outside touch; start and stop check
 * isShowing first, so repeated calls do not show or dismiss it twice.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalverex.Jp.utils.ResUtil;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResUtil.getId(context, "style", "hg_loading_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int res = ResUtil.getLayoutId(context,"hg_dialog_loading");
        View contentView = LayoutInflater.from(context).inflate(res, null);
        setContentView(contentView);
    }

    public void start(){
        if(!isShowing()){
            show();
        }
    }

    public void stop(){
        if(isShowing()){
            dismiss();
        }
    }
}
