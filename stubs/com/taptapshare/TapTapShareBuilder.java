// Stand-in for the TapTap share SDK's TapTapShareBuilder (com.taptapshare): collects what to share and
// builds the share, which hands it to the TapTap app; that app is not here, so share answers -1
// ("TapTap not installed").
package com.taptapshare;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {

    private String appId;
    private String title;
    private String contents;
    private String hashtagIds;
    private String groupLabelId;
    private ArrayList<Uri> footerImageUrls;
    private String failUrl;

    public TapTapShareBuilder addAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        this.contents = contents;
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        this.hashtagIds = hashtagIds;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        this.footerImageUrls = footerImageUrls;
        return this;
    }

    public TapTapShareBuilder addFailUrl(String failUrl) {
        this.failUrl = failUrl;
        return this;
    }

    public Share build() {
        return new Share();
    }

    /** A built share. */
    public static class Share {
        /** 0 started, -1 TapTap not installed, -2 TapTap too old: here always -1. */
        public int share(Activity activity) {
            return -1;
        }
    }
}
