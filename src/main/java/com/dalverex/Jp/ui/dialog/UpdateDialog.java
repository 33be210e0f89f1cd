/*
 * Builds an update prompt from values set beforehand, then acts on the update button by handing an
 * app id to TapUpdateHelper or opening a web download link in a browser. The setters must run
 * before createDialogView, because that method reads the fields once while building the view.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.helper.TapUpdateHelper;

public class UpdateDialog extends BaseDialog {

    private boolean isForce = false;

    private String tapAppId = "";

    private String content = "";

    private String packageUrl = "";

    public UpdateDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView() {
        // The layout is inflated into this wrapper, which becomes the dialog view; an empty
        // content string keeps whatever text the layout already holds.
        LinearLayout viewGroup = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_update"), viewGroup);
        if (!content.equals("")) {
            TextView contentTv = viewGroup.findViewById(ResUtil.getId(getActivity(), "id", "update_content"));
            contentTv.setText(this.content);
        }
        TextView ok = viewGroup.findViewById(ResUtil.getId(getActivity(), "id", "update_ok"));
        TextView cancel = viewGroup.findViewById(ResUtil.getId(getActivity(), "id", "update_cancel"));
        LinearLayout divider = viewGroup.findViewById(ResUtil.getId(getActivity(), "id", "update_divider"));
        AnimationUtil.click(0.5f, ok, cancel);
        ok.setOnClickListener(view -> update());
        // In forced mode the cancel button and its divider are removed, and the ok button never
        // dismisses, so the dialog offers no way to decline.
        if (isForce) {
            cancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(view -> dismiss());
        }
        return viewGroup;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setTapAppId(String tapAppId) {
        this.tapAppId = tapAppId;
    }

    /**
     * A non-empty tapAppId takes precedence over packageUrl; a URL without an http or https
     * prefix, including the empty default, leads to no action. Neither field may be null, since
     * equals and startsWith are called on them.
     */
    public void update() {
        if (tapAppId.equals("")) {
            if (packageUrl.startsWith("http://") || packageUrl.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                getContext().startActivity(intent);
            }
        } else {
            if (getActivity() != null) {
                TapUpdateHelper.getInstance().updateGame(getActivity(), tapAppId);
            }
        }
    }
}
