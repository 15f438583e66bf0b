/*
 * Drives the app's login, password-reset, password-change, phone-change and log-out screens
 * through AppDriver, and checks them by the toasts they show and by calling the backend directly.
 * Each test first builds an Agent, which registers over plain HTTP using post(), code() and the
 * SMS code the server last recorded, and sets the password through the forgetPwd endpoint. After
 * the UI steps, a direct login or getAgentDetail call through post() shows what really changed on
 * the backend. The tests share only the static Random, and the server that post() starts before
 * its first request.
 */
package com.sylarix.EInsurance.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylarix.EInsurance.AppDriver;
import com.sylarix.EInsurance.activity.FindPwdActivity;
import com.sylarix.EInsurance.activity.LoginByPwActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.SetPasswordActivity;
import com.sylarix.EInsurance.activity.SetPhoneActivity;
import com.sylarix.EInsurance.activity.SettingActivity;
import com.sylarix.EInsurance.manager.ProfileManager;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in with phone and password, reset a forgotten password, change the password
 * and the login phone while logged in, settings and log-out. Each test works on an agent of its own,
 * registered through the stand-in's own endpoints, so the seeded accounts stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @After
    public void quiet() {
        AppDriver.quiet(); // nothing of this test lands in the next one's start
    }

    /**
     * Shared by freePhone() and Agent, so phones, names and card numbers differ from test to test
     * with high likelihood.
     */
    private static final Random RND = new Random();

    /** An agent registered (both steps) through the backend, with this password. */
    private static final class Agent {
        /**
         * The name is 测试, then a character 0 to 9 code points past 甲, then a number from 0 to 999.
         */
        final String phone = freePhone(), name = "测试" + (char) ('甲' + RND.nextInt(10)) + RND.nextInt(1000);
        /**
         * Read from the register reply's pageData, and used afterwards for the photo step and for
         * getAgentDetail.
         */
        final String agentCode;

        Agent(String password) {
            // Ten fixed digits plus eight zero-padded random ones make 18 characters; for 42 the
            // card is 110101199000000042 and the licence code is 0201 followed by
            // 0101199000000042.
            String card = String.format("1101011990%08d", RND.nextInt(100000000));
            // Java evaluates arguments left to right, so code() sends the register SMS (and
            // through post() starts the server) before lastSmsCode(phone) reads it, and the pin
            // code matches that pinCodeId.
            JSONObject r = post("register", null, "name", name, "cardNo", card, "licenceCode", "0201" + card.substring(2),
                    "phoneNum", phone, "pinCodeId", code(phone, "register"), "pinCode", AppDriver.server.lastSmsCode(phone));
            agentCode = data(r).getString("agentCode");
            // Registration has two steps; the agent is finished only after its photo is recorded.
            post("agentPhotoRegister", null, "agentCode", agentCode, "oneSizePhoto", "/img/photo.png");
            // Register takes no password, so it is set afterwards through the forgotten-password
            // endpoint with a second SMS code; the assert stops the test early if that reply's
            // result code differs.
            assertEquals("10031", res(post("forgetPwd", null, "phoneNum", phone, "newPwd", password,
                    "pinCodeId", code(phone, "forgetPwd"), "pinCode", AppDriver.server.lastSmsCode(phone))));
        }
    }

    /**
     * 139 followed by eight zero-padded random digits, so 5 gives 13900000005: always 11 digits.
     */
    private static String freePhone() {
        return "139" + String.format("%08d", RND.nextInt(100000000));
    }

    /**
     * Asks the backend to send a code for this business; only the pinCodeId is returned, and the
     * code itself is read from the server with lastSmsCode.
     */
    private static String code(String phone, String business) {
        return data(post("sendCheckCode", null, "phoneNum", phone, "businessCode", business, "source", "APP"))
                .getString("pinCodeId");
    }

    /** A request to the backend as the app sends it (JSON body, session in Authorization). */
    private static JSONObject post(String path, String session, String... kv) {
        // Called first, so AppDriver.server can be used below.
        AppDriver.startServer();
        JSONObject p = new JSONObject();
        // Arguments go in key, value pairs; an odd count fails on kv[i + 1] with an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        JSONObject body = new JSONObject();
        // Parameters travel wrapped under a data key, as the app sends them.
        body.put("data", p);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server.baseUrl() + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // With no session, as for register and login, the header is left out.
            if (session != null) c.setRequestProperty("Authorization", session);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes the whole reply one token, so next() returns the full
                // body for parsing.
                return JSON.parseObject(s.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            // Any network or parse failure becomes an unchecked exception that fails the test at
            // once.
            throw new IllegalStateException(e);
        }
    }

    private static String res(JSONObject reply) {
        // The res field holds JSON as a string, so it is parsed a second time to reach resultCode.
        return JSON.parseObject(reply.getString("res")).getString("resultCode");
    }

    private static JSONObject data(JSONObject reply) {
        // pageData is also a JSON string and is parsed the same way.
        return JSON.parseObject(reply.getString("pageData"));
    }

    /** The latest toast's text, also for the icon toasts (a card view with the text in a TextView). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : AppDriver.toastText(t);
    }

    /** A code that is not the one last sent to the phone. */
    private static String wrongCode(String phone) {
        // Always differs from the last code sent, even when that code is 000000.
        return "000000".equals(AppDriver.server.lastSmsCode(phone)) ? "111111" : "000000";
    }

    private static AppDriver toPasswordLogin() {
        // From the home screen: the personal tab, then the portrait, then the password login link.
        return new AppDriver().enterApp().steps("click tab_personal_layout; click personal_user_portrait_iv; click login_bymm_tv");
    }

    @Test
    public void passwordLoginKeepsTheSessionAndShowsTheAgent() {
        Agent a = new Agent("abc123");
        AppDriver app = new AppDriver().enterApp().login(a.phone, "abc123");
        assertTrue(app.current() instanceof MainActivity);
        // Read after the login so the session can be sent to the backend directly, proving that
        // the app stored a live one.
        String session = ProfileManager.getInstance().getSession(app.current());
        assertEquals(a.agentCode, data(post("getAgentDetail", session, "agentCode", a.agentCode)).getString("agentCode"));

        app.click("tab_personal_layout");
        assertEquals(a.name, app.text("personal_user_name_tv"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeThenLogInWorks() {
        Agent a = new Agent("old123");
        AppDriver app = toPasswordLogin().click("forget_pwd_tv");
        assertTrue(app.current() instanceof FindPwdActivity);
        app.type("login_account_et", a.phone).click("tv_getverifycode");
        assertEquals("验证码已发送，请注意查收", toast());
        app.steps("sms verifycode_et " + a.phone).type("new_pwd_et", "new456").click("find_btn");
        assertEquals("密码修改成功", toast());
        assertTrue(app.current() instanceof LoginByPwActivity); // the reset screen has closed

        // The pause gives the login request time to return before the screen is checked.
        app.type("login_account_et", a.phone).type("login_pwd_et", "new456").click("login_btn").settle(1500);
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void passwordLoginAndResetCheckTheirFieldsAndTheServersAnswer() {
        Agent a = new Agent("abc123");
        AppDriver app = toPasswordLogin();
        // Counting toasts shows that the click with no password produced none at all.
        int toasts = ShadowToast.shownToastCount();
        app.type("login_account_et", a.phone).click("login_btn"); // no password: the button does nothing
        assertEquals(toasts, ShadowToast.shownToastCount());
        app.type("login_account_et", "1380000").type("login_pwd_et", "abc123").click("login_btn");
        assertEquals("请输入正确的手机号码", toast());
        app.type("login_account_et", a.phone).type("login_pwd_et", "123456").click("login_btn");
        assertEquals("密码须为6-18位字母和数字组合", toast());
        app.type("login_account_et", freePhone()).type("login_pwd_et", "abc123").click("login_btn").settle(500);
        assertEquals("该手机号尚未注册", toast());
        app.type("login_account_et", a.phone).type("login_pwd_et", "abc124").click("login_btn").settle(500);
        assertEquals("密码错误", toast());
        assertTrue(app.current() instanceof LoginByPwActivity);
        // The failed logins leave no session stored.
        assertEquals("", ProfileManager.getInstance().getSession(app.current()));

        app.click("forget_pwd_tv").click("tv_getverifycode");
        assertEquals("请输入手机号码", toast());
        app.type("login_account_et", a.phone).click("find_btn");
        assertEquals("请输入验证码", toast());
        // Only fills the field, so the next check to fail is the missing new password.
        app.type("verifycode_et", "000000").click("find_btn");
        assertEquals("请输入新密码", toast());
        app.type("new_pwd_et", "ab12").click("find_btn");
        assertEquals("密码须为6-18位字母和数字组合", toast());
        // A fresh code is sent first, so wrongCode compares against the newest one on the server.
        app.click("tv_getverifycode").type("verifycode_et", wrongCode(a.phone)).type("new_pwd_et", "new456").click("find_btn");
        assertEquals("验证码错误或已失效", toast());
        assertTrue(app.current() instanceof FindPwdActivity);
        // The old password gets the same result code the other tests get after a valid login, so
        // the failed reset left it unchanged.
        assertEquals("44005", res(post("login", null, "phoneNum", a.phone, "loginCode", "02", "passWord", "abc123")));
    }

    @Test
    public void passwordIsChangedWhileLoggedIn() {
        Agent a = new Agent("abc123");
        AppDriver app = new AppDriver().enterApp().login(a.phone, "abc123")
                .steps("click tab_personal_layout; click setting_rl; click rl_setpassword");
        assertTrue(app.current() instanceof SetPasswordActivity);
        app.click("tv_getverifycode");
        assertEquals("验证码已发送，请注意查收", toast());
        app.steps("sms identify_et " + a.phone)
                .type("input_newpw_et", "xyz789").type("input_comfirmpw_et", "xyz789").click("reset_pwd_commit_btn");
        assertEquals("修改成功", toast());
        // The new password now gets the result code of a valid login, and the old one gets a
        // different code.
        assertEquals("44005", res(post("login", null, "phoneNum", a.phone, "loginCode", "02", "passWord", "xyz789")));
        assertEquals("44002", res(post("login", null, "phoneNum", a.phone, "loginCode", "02", "passWord", "abc123")));
    }

    @Test
    public void loginPhoneIsChangedWhileLoggedIn() {
        Agent a = new Agent("abc123");
        String phone = freePhone();
        AppDriver app = new AppDriver().enterApp().login(a.phone, "abc123")
                .steps("click tab_personal_layout; click setting_rl; click rl_setphone");
        assertTrue(app.current() instanceof SetPhoneActivity);
        app.type("phone_number_et", phone).click("tv_getverifycode");
        assertEquals("验证码已发送，请注意查收", toast());
        app.steps("sms identify_et " + phone).click("reset_phone_commit_btn");
        assertEquals("修改成功", toast());
        // The new phone logs in with the same password, and the old phone now gets a different
        // result code.
        assertEquals("44005", res(post("login", null, "phoneNum", phone, "loginCode", "02", "passWord", "abc123")));
        assertEquals("44001", res(post("login", null, "phoneNum", a.phone, "loginCode", "02", "passWord", "abc123")));
    }

    @Test
    public void passwordAndPhoneChangesCheckTheirFieldsAndTheCode() {
        Agent a = new Agent("abc123");
        AppDriver app = new AppDriver().enterApp().login(a.phone, "abc123")
                .steps("click tab_personal_layout; click setting_rl; click rl_setpassword");
        app.type("input_newpw_et", "xyz789").type("input_comfirmpw_et", "xyz789").click("reset_pwd_commit_btn");
        assertEquals("验证码不能为空", toast());
        app.type("identify_et", "123456").type("input_newpw_et", "xy7").type("input_comfirmpw_et", "xy7").click("reset_pwd_commit_btn");
        assertEquals("密码须为6-18位字母和数字组合", toast());
        // identify_et keeps 123456 from the previous step, so only the mismatch of the two
        // passwords is reported.
        app.type("input_newpw_et", "xyz789").type("input_comfirmpw_et", "xyz780").click("reset_pwd_commit_btn");
        assertEquals("两次输入的密码不一致", toast());
        // input_newpw_et still holds xyz789, so only the confirmation is retyped and the wrong
        // code is the one error left.
        app.click("tv_getverifycode").type("identify_et", wrongCode(a.phone)).type("input_comfirmpw_et", "xyz789")
                .click("reset_pwd_commit_btn");
        assertEquals("验证码错误或已过期", toast());

        String phone = freePhone();
        // back() returns to the settings screen, where the phone change is opened next.
        app.back().click("rl_setphone").type("phone_number_et", "1391234").click("tv_getverifycode");
        assertEquals("请输入正确的手机号码", toast());
        // A phone that an account already uses is refused before any code is sent.
        app.type("phone_number_et", "13800000002").click("tv_getverifycode");
        assertEquals("该手机号已注册", toast());
        app.type("phone_number_et", phone).click("reset_phone_commit_btn");
        assertEquals("验证码不能为空", toast());
        app.click("tv_getverifycode").type("identify_et", wrongCode(phone)).click("reset_phone_commit_btn");
        assertEquals("验证码错误或已过期", toast());
        // nothing changed on the backend
        assertEquals("44005", res(post("login", null, "phoneNum", a.phone, "loginCode", "02", "passWord", "abc123")));
    }

    @Test
    public void logOutEndsTheSessionOnBothSides() {
        Agent a = new Agent("abc123");
        AppDriver app = new AppDriver().enterApp().login(a.phone, "abc123").steps("click tab_personal_layout; click setting_rl");
        assertTrue(app.current() instanceof SettingActivity);
        // Kept from before the log-out so it can be tried against the backend afterwards.
        String session = ProfileManager.getInstance().getSession(app.current());
        app.click("btn_logout");
        assertEquals("确定退出当前账号吗？", app.text("dialog_message"));
        app.click("dialog_confirm").settle(500);
        assertEquals("已退出登录", toast());
        assertTrue(app.current() instanceof MainActivity);
        app.click("tab_personal_layout");
        assertEquals("请点击头像登录", app.text("personal_user_name_tv"));
        // The old session is refused on the backend too, not just cleared in the app.
        assertEquals("401", post("getAgentDetail", session, "agentCode", a.agentCode).getString("code"));

        app.click("setting_rl"); // logged out: no log-out button, the password change asks to log in
        assertEquals(View.GONE, app.view("btn_logout").getVisibility());
        app.click("rl_setpassword");
        assertTrue(app.current() instanceof SettingActivity);
        assertEquals("若您已有账户，请直接登录。", app.text("dialog_message_2"));
        // The activity log shows the password screen was never started.
        assertFalse(app.log.contains("SetPasswordActivity"));
    }
}
