// Stand-in for the TapTap SDK's TapGameUtil (com.tds.common.utils): store calls that go through the
// TapTap app. That app is not here: the review page can't open in it, and an update falls back to the
// game's TapTap web page in a browser.
package com.tds.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class TapGameUtil {

    public static boolean openReviewInTapTap(Activity activity, String appId) {
        return false;
    }

    public static boolean updateGameAndFailToWebInTapTap(Activity activity, String appId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.taptap.cn/app/" + appId));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
