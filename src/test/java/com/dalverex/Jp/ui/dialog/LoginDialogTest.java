/*
 * Robolectric tests that play through the SDK login windows as a player would, typing and clicking
 * with the LoginTestBase helpers against the test backend. They cover phone-code registration with
 * password and real name, password login with remember and saved records, the minors' page and
 * password reset, TapTap login, the protocol switch, the four-second auto login with its fallback,
 * and logout. Server answers arrive asynchronously, so most steps wait on the main looper. page()
 * tells which view LoginDialog is showing.
 */
package com.dalverex.Jp.ui.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.ui.LoginTestBase;
import com.dalverex.Jp.ui.view.*;
import com.dalverex.Jp.utils.AccountSQLiteHelper;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginDialogTest extends LoginTestBase {

    // Phone and code; new account sets a password, then the real name; logged in and remembered
    @Test
    public void phoneCodeNewAccount() {
        initSdk();
        login();
        // An empty phone field is refused locally with a toast before any request is sent.
        click("tv_get_code");
        assertEquals(tip("hg_tip_phone_empty"), toast());
        type("et_phone", P);
        click("tv_ok");
        assertEquals(tip("hg_tip_verify_code_empty"), toast());
        // codeLogin types the code the backend stored for this phone.
        codeLogin(P);
        // A phone the backend has not seen is a new account, so the password page follows.
        waitUntil(() -> page() == SetPwdView.class);
        type("et_pwd1", "pw1");
        // Mismatched passwords are refused with a toast, and the page stays open.
        type("et_pwd2", "pw2");
        click("tv_ok");
        assertEquals(tip("hg_tip_pwd_diff"), toast());
        type("et_pwd2", "pw1");
        click("tv_ok");
        waitUntil(() -> page() == RealNameView.class);
        click("tv_ok");
        assertEquals(tip("hg_tip_real_name_empty"), toast());
        realName(ADULT);
        waitUntil(() -> uid != null);
        // On success the window closes, the float icon shows and the phone becomes the latest
        // saved account.
        assertNull(page());
        assertTrue(FloatIconView.getInstance(activity).isShowing());
        assertEquals(tip("hg_tip_login_success"), toast());
        assertEquals(P, new AccountSQLiteHelper(activity).queryLatestAccount().getPhone());
    }

    // Password page: wrong password, no network, show/hide, remember or not, the records popup
    @Test
    public void passwordLogin() {
        initSdk();
        // register leaves an adult account with password pw1 saved locally and logged in.
        register("pw1");
        DalverexSDK.getInstance().logout();
        login();
        click("tv_go_pwd_login");
        assertEquals(PhonePwdLoginView.class, page());
        // The password page is prefilled from the saved account's phone and remembered password.
        assertEquals(P, text("et_phone"));
        assertEquals("pw1", text("et_pwd"));
        type("et_pwd", "bad");
        click("tv_ok");
        waitUntil(() -> failed != null);
        // For a wrong password, the listener gets the toast text behind a fixed failure prefix.
        assertEquals("登录失败:" + toast(), failed);
        String pwdLoginUrl = HttpConfig.PwdLoginUrl;
        HttpConfig.PwdLoginUrl = "http://127.0.0.1:1/"; // nothing listens there: a network error
        failed = null;
        click("tv_ok");
        waitUntil(() -> failed != null);
        assertEquals("登录失败，请检查网络。", toast());
        // The URL is a static field, so it is restored before the next login to keep later steps
        // and tests working.
        HttpConfig.PwdLoginUrl = pwdLoginUrl;
        TextView pwd = (TextView) v("et_pwd");
        click("iv_show_pwd");
        // Each eye-icon click swaps between plain and masked text.
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click("iv_show_pwd");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // not remembered
        click("iv_remember_pwd");
        type("et_pwd", "pw1");
        click("tv_ok");
        waitUntil(() -> uid != null);
        // With remember off, the saved account keeps an empty password, and the next password page
        // shows none.
        assertEquals("", new AccountSQLiteHelper(activity).queryLatestAccount().getPassword());
        DalverexSDK.getInstance().logout();
        login();
        assertEquals("", text("et_pwd"));
        // remembered
        click("iv_remember_pwd");
        type("et_pwd", "pw1");
        click("tv_ok");
        waitUntil(() -> uid != null);
        DalverexSDK.getInstance().logout();
        login();
        assertEquals("pw1", text("et_pwd"));
        // records: pick, then delete
        type("et_phone", "");
        click("iv_show_record");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's first row is the single saved account.
        View row = ((ViewGroup) popup.getContentView()).getChildAt(0);
        row.findViewById(id("tv_phone")).performClick();
        assertEquals(P, text("et_phone"));
        assertFalse(popup.isShowing());
        click("iv_show_record");
        // Deleting the last record closes the popup, clears the field, hides the records button
        // and empties the account table.
        row.findViewById(id("tv_delete")).performClick();
        assertFalse(popup.isShowing());
        assertEquals("", text("et_phone"));
        assertEquals(View.GONE, v("iv_show_record").getVisibility());
        assertTrue(new AccountSQLiteHelper(activity).queryAccountList().isEmpty());
    }

    /**
     * Resolves a view id by resource name for views outside the dialogs, such as popup rows, which
     * v() does not search.
     */
    private int id(String name) {
        return ResUtil.getId(activity, "id", name);
    }

    // A minor ends on the minors' page and the login fails; the forgot-password page resets the password
    @Test
    public void minorAndForgotPassword() {
        initSdk();
        login();
        codeLogin(P);
        waitUntil(() -> page() == SetPwdView.class);
        // Skipping the password goes straight to the real-name page.
        click("tv_skip");
        // MINOR is an ID card whose birth year is ten years before the current year.
        realName(MINOR);
        waitUntil(() -> page() == LimitAgeView.class);
        // Confirming the minors' page closes the window and reports a failure, never a uid.
        click("tv_ok");
        assertNotNull(failed);
        assertNull(uid);
        assertNull(page());

        login();
        click("tv_go_pwd_login");
        click("tv_forget_pwd");
        // Back from forgot-password returns to the password page.
        click("tv_back");
        assertEquals(PhonePwdLoginView.class, page());
        click("tv_forget_pwd");
        type("et_phone", P);
        click("tv_get_code");
        // Waits for the code-sent toast, because the backend holds the code only after that
        // request.
        waitUntil(() -> tip("hg_tip_code_sent").equals(toast()));
        type("et_verify", backend.codes.get(P));
        type("et_pwd", "np");
        click("tv_ok");
        // A successful reset returns to the password page with a success toast.
        waitUntil(() -> page() == PhonePwdLoginView.class);
        assertEquals(tip("hg_tip_reset_pwd_success"), toast());
        type("et_pwd", "np");
        click("tv_ok");
        // The new password logs in, but the account is still a minor, so the minors' page shows
        // again.
        waitUntil(() -> page() == LimitAgeView.class);
    }

    // TapTap login, then auto login with the remembered sign-in; hidden when switched off
    @Test
    public void tapLogin() {
        initSdk();
        login();
        // TapTap login needs no phone, but a new account still goes through the real-name page.
        click("iv_tap_login");
        realName(ADULT);
        waitUntil(() -> uid != null);
        String first = uid;
        login();
        // A remembered TapTap account shows a fixed player name on the auto-login page.
        assertEquals("TapTap玩家", text("tv_user_name"));
        // After four seconds of looper time the auto login runs and returns the same uid.
        idleFor(4000);
        waitUntil(() -> uid != null);
        assertEquals(first, uid);

        // With the TapTap switch turned off, the next initialisation hides the button.
        backend.settings.setProperty("taptapLoginSwitch", "0");
        initSdk();
        login();
        // INVISIBLE hides the TapTap button but keeps its space in the layout.
        assertEquals(View.INVISIBLE, v("iv_tap_login").getVisibility());
    }

    // Protocol shown when the server says so; refused while unticked; the links open the pages
    @Test
    public void protocol() {
        initSdk();
        login();
        // LoginTestBase turns the protocol off before each test, so it starts hidden.
        assertEquals(View.GONE, v("ll_protocol").getVisibility());
        backend.settings.setProperty("show_privacy_policy", "1");
        // Initialisation runs again so that the changed setting takes effect.
        initSdk();
        login();
        assertEquals(View.VISIBLE, v("ll_protocol").getVisibility());
        type("et_phone", P);
        click("tv_get_code");
        // While the box is unticked, the code request is blocked with a toast.
        assertEquals(tip("hg_tip_uncheck_protocol"), toast());
        TextView tv = (TextView) v("tv_protocol");
        Spanned links = (Spanned) tv.getText();
        // Offset 8 lies in the first link span, which opens the user agreement. Offset 15 lies in
        // the second, which opens the privacy policy.
        links.getSpans(8, 9, ClickableSpan.class)[0].onClick(tv);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(HttpConfig.UserProtocolUrl, page.getDataString());
        links.getSpans(15, 16, ClickableSpan.class)[0].onClick(tv);
        assertEquals(HttpConfig.PrivacyPolicyUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        // Once the box is ticked, the normal code login goes through.
        click("iv_check_protocol");
        codeLogin(P);
        waitUntil(() -> page() == SetPwdView.class);
    }

    // Auto login after 4 s (types 1, 2); change account; a failed auto login falls back
    @Test
    public void autoLogin() throws Exception {
        initSdk();
        register("pw1");
        login();
        // The remembered phone is masked, keeping its first three and last four digits.
        assertEquals("138****5678", text("tv_user_name"));
        idleFor(4000);
        waitUntil(() -> uid != null);
        assertTrue(FloatIconView.getInstance(activity).isShowing());

        login();
        // After a code login, changing account opens the code page. After a password login it
        // opens the password page.
        click("tv_change_account");
        assertEquals(PhoneCodeLoginView.class, page());
        click("tv_go_pwd_login");
        type("et_pwd", "pw1");
        click("tv_ok");
        waitUntil(() -> uid != null);
        login();
        click("tv_change_account");
        assertEquals(PhonePwdLoginView.class, page());
        // The password page keeps the last password, so clicking OK alone logs in.
        click("tv_ok");
        waitUntil(() -> uid != null);
        login();
        // A remembered password login also auto-logs in after four seconds.
        idleFor(4000);
        waitUntil(() -> uid != null);

        // Resetting the backend forgets the account, so the next auto login fails.
        backend.reset();
        login();
        idleFor(4000);
        waitUntil(() -> page() == PhonePwdLoginView.class);
        // The failed auto login sets the stored type to 0. The 9 is only the default for a missing
        // key.
        assertEquals(0, new SPHelper(activity, "LoginMemory").get("auto_login_type", 9));
    }

    // Logout clears the stored login, tells the global listener; next login shows the window
    @Test
    public void logout() {
        initSdk();
        final int[] type = new int[1];
        // The global listener records the type of each logout it hears.
        DalverexSDK.getInstance().setGlobalLogoutListener((t, msg) -> type[0] = t);
        register("pw1");
        DalverexSDK.getInstance().logout();
        // logout() reports type 1 to the global listener and hides the float icon.
        assertEquals(1, type[0]);
        assertFalse(FloatIconView.getInstance(activity).isShowing());
        // With the stored phone removed, the next login shows the code page instead of
        // auto-logging in.
        assertFalse(new SPHelper(activity, "LoginMemory").contains("auto_login_phone"));
        login();
        assertEquals(PhoneCodeLoginView.class, page());
    }
}
