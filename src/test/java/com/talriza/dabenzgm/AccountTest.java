/*
 * Drives the login, register and password-reset screens under Robolectric against the stub server
 * inherited from MallTestBase, checking both the toasts shown and what the server stored. Helpers
 * such as type, click, waitFor, open, follow and toast come from the base class. Screens that hand
 * back results are fed those results by hand with receiveResult, and waitFor covers the replies
 * that arrive asynchronously.
 */
package com.talriza.dabenzgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.talriza.dabenzgm.activity.LoginActivity;
import com.talriza.dabenzgm.activity.MainActivity;
import com.talriza.dabenzgm.activity.RegisterActivity;
import com.talriza.dabenzgm.activity.RestPasswrodActivity;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.utils.SpUtil;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Login, register with the sent code and an invite code, forget and reset password. */
public class AccountTest extends MallTestBase {
    /**
     * The number that every test here registers, logs in or resets; the Mine name asserted later
     * ends with its last four digits.
     */
    private static final String MOBILE = "13800000002";

    /**
     * Waits for the send button to become disabled, taken as the sign that the code request went
     * out, so the server holds a code to read back.
     */
    private void sendCode(Activity page) {
        type(page, R.id.et_account, MOBILE);
        Button send = page.findViewById(R.id.btn_send_code);
        click(send);
        waitFor(() -> !send.isEnabled());
    }

    /**
     * Commits once without a code to check the local refusal, then again with the code the server
     * recorded for MOBILE, and finally checks that the server holds the new password.
     */
    private void changePassword(RestPasswrodActivity page, String password) {
        sendCode(page);
        type(page, R.id.et_pwd, password);
        click(page.findViewById(R.id.btn_commit));
        assertEquals("请输入验证码", toast());
        type(page, R.id.et_verif_code, server.code(MOBILE));
        click(page.findViewById(R.id.btn_commit));
        waitForToast("密码修改成功");
        assertEquals(password, server.user(MOBILE).password);
    }

    /**
     * Assumes the account field is already filled; success shows as the page finishing with
     * RESULT_OK.
     */
    private static void logIn(LoginActivity login, String password) {
        type(login, R.id.et_pwd, password);
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** Mine without a token opens login; a wrong password shows the server's message, a right one stores a token the server knows. */
    @Test
    public void loginFromMineStoresTheToken() throws IOException {
        // Registers through the Retrofit service directly, outside any screen, so the test starts
        // with a known account.
        RetrofitService service = RequestUtil.getRetrofitService();
        service.getVerifCode(MOBILE).execute();
        service.register(MOBILE, PASSWORD, "", server.code(MOBILE)).execute();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.rbtn_mine));
        assertEquals("请先登录", toast());
        // Mine starts login for a result; this same request intent is handed back later through
        // receiveResult.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = open(LoginActivity.class, request);
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号！", toast());
        type(login, R.id.et_account, MOBILE);
        // A wrong password must show the server's message and keep the page open.
        type(login, R.id.et_pwd, "wrong1");
        click(login.findViewById(R.id.btn_login));
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        logIn(login, PASSWORD);

        // The stored token has to be one the server accepts: asking for the user's info with it
        // returns this mobile.
        String token = SpUtil.geToken(login);
        assertEquals(MOBILE, service.userInfo(token).execute().body().getData().getMobile());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // Cycled through pause and resume before reading the name, which the next assertion relies
        // on to show the logged-in user.
        controller.pause().resume();
        assertEquals("用户0002", text(main, R.id.tv_user_name));
    }

    /** Register from login: a bad phone and the unchecked agreement are refused; the sent code registers the user under the inviter. */
    @Test
    public void registerWithSentCodeAndInvite() {
        // signIn creates the inviter's account, whose invite code the new user enters.
        String invite = signIn("13800000003").getInvite();
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.tv_register));
        RegisterActivity register = follow(login, RegisterActivity.class);
        // Ten digits beginning with 2 fail the phone check before any code is sent.
        type(register, R.id.et_account, "2380000000");
        click(register.findViewById(R.id.btn_send_code));
        assertEquals("手机号不正确", toast());
        sendCode(register);
        type(register, R.id.et_verif_code, server.code(MOBILE));
        type(register, R.id.et_pwd, PASSWORD);
        type(register, R.id.et_invite_code, invite);
        click(register.findViewById(R.id.btn_register));
        // All fields are filled, but the unchecked agreement still blocks registering.
        assertEquals("请先同意用户协议", toast());
        click(register.findViewById(R.id.cb_accept));
        click(register.findViewById(R.id.btn_register));
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        assertEquals(PASSWORD, server.user(MOBILE).password);
        // The invite code links the new user to the inviter as parent, and the inviter ends with a
        // score of 10 after this one registration.
        assertEquals(server.user("13800000003").id, server.user(MOBILE).parent);
        assertEquals(10, server.user("13800000003").score);
    }

    /** Reset from Mine leads to a fresh login; forget from that login goes back, and the newest password logs in. */
    @Test
    public void resetFromMineThenForgetFromLogin() {
        signIn(MOBILE);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_mine));
        click(main.findViewById(R.id.rl_modify_pwd));
        RestPasswrodActivity reset = follow(main, RestPasswrodActivity.class);
        changePassword(reset, "newpass2");
        // After a reset from Mine, login starts with the clear-task and new-task flags, so the old
        // stack, Mine included, is gone.
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());

        LoginActivity login = open(LoginActivity.class, next);
        // The login page comes pre-filled with the mobile that was reset.
        assertEquals(MOBILE, text(login, R.id.et_account));
        click(login.findViewById(R.id.tv_forget));
        RestPasswrodActivity forget = follow(login, RestPasswrodActivity.class);
        changePassword(forget, "third33");
        // From forget, success only finishes, returning to the waiting login page, where the
        // newest password must work.
        assertTrue(forget.isFinishing());
        logIn(login, "third33");
    }
}
