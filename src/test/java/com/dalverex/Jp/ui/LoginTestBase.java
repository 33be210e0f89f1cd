package com.dalverex.Jp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.SdkTestBase;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.utils.ResUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** A player at the login windows: finds views in the showing dialogs, types, clicks. */
public abstract class LoginTestBase extends SdkTestBase {

    protected static final String P = "13812345678";
    protected static final String ADULT = "110101199001011234";
    protected static final String MINOR = "110101" + (LocalDate.now().getYear() - 10) + "01011234";

    protected String uid, failed;
    protected final LoginListener listener = new LoginListener() {
        public void onSuccess(String sdkUid, String userName) {
            uid = sdkUid;
        }

        public void onFailed(String errMsg) {
            failed = errMsg;
        }
    };

    /** The protocol box has a test of its own; the other login tests run without it. */
    @Before
    public void noProtocol() {
        backend.settings.setProperty("show_privacy_policy", "0");
    }

    protected void login() {
        uid = failed = null;
        DalverexSDK.getInstance().login(activity, listener);
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in the newest showing dialog that has one. */
    protected View v(String id) {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            View view = ds.get(i).isShowing() ? ds.get(i).findViewById(ResUtil.getId(activity, "id", id)) : null;
            if (view != null) return view;
        }
        return null;
    }

    protected String text(String id) {
        return ((TextView) v(id)).getText().toString();
    }

    protected void type(String id, String s) {
        ((TextView) v(id)).setText(s);
    }

    protected void click(String id) {
        v(id).performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String tip(String name) {
        return ResUtil.getString(activity, name);
    }

    /** The page LoginDialog shows now, or null. */
    protected Class<?> page() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        View c = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        return c instanceof ViewGroup && ((ViewGroup) c).getChildCount() > 0 ? ((ViewGroup) c).getChildAt(0).getClass() : null;
    }

    /** On the code page: asks for a code and logs in with it. */
    protected void codeLogin(String phone) {
        type("et_phone", phone);
        click("tv_get_code");
        waitUntil(() -> text("tv_get_code").endsWith("秒"));
        type("et_verify", backend.codes.get(phone));
        click("tv_ok");
    }

    protected void realName(String idCard) {
        waitUntil(() -> v("et_id_card") != null);
        type("et_name", "张三");
        type("et_id_card", idCard);
        click("tv_ok");
    }

    /** A new adult account with a password, logged in by phone code. */
    protected void register(String pwd) {
        login();
        codeLogin(P);
        waitUntil(() -> v("et_pwd1") != null);
        type("et_pwd1", pwd);
        type("et_pwd2", pwd);
        click("tv_ok");
        realName(ADULT);
        waitUntil(() -> uid != null);
    }
}
