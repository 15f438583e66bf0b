/*
 * Tests of the app's account flows, each driven end to end through AppDriver against the backend
 * it exposes as AppDriver.server, with Robolectric shadows standing in for the parts of Android
 * the flows touch: toasts, dialogs, the download manager, the package manager and started
 * activities. Every test enters the app, taps and types by view id, waits with settle(ms) for
 * server replies, then checks the screen, the latest toast or stored login state. The server is
 * static and shared by all tests, so a test that changes its latest version puts it back in a
 * finally block. The helpers at the end build fresh phone and ID numbers, fake a finished download
 * and read toasts and links.
 */
package com.sylarix.EInsurance.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import com.sylarix.EInsurance.AppDriver;
import com.sylarix.EInsurance.activity.DocActivity;
import com.sylarix.EInsurance.activity.LoginActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.PreLogoActivity;
import com.sylarix.EInsurance.activity.RegistSuccessActivity;
import com.sylarix.EInsurance.activity.RegisterActivity;
import com.sylarix.EInsurance.activity.RegisterTwoActivity;
import com.sylarix.EInsurance.activity.RemotePDFActivity;
import com.sylarix.EInsurance.activity.SimpleDialogActivity;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Check for a new version, download and install it; exit; register
 * as an agent; log in with phone and SMS code; and the forced log-out of CommonTask (401).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit runs this after every test, including one that failed, so a failing test still leaves
     * the driver quiet for the next.
     */
    @After
    public void quiet() {
        AppDriver.quiet(); // nothing of this test lands in the next one's start
    }

    /**
     * Must equal the application id: it is used to build the settings data URI, the file provider
     * authority and the package info lookups below.
     */
    private static final String PKG = "com.sylarix.EInsurance";
    /**
     * Unseeded, so each run registers different phone and ID numbers and does not collide with
     * values a previous run put on the server.
     */
    private final Random random = new Random();

    // ---- a new version ----------------------------------------------------------------------------

    @Test
    public void newVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // A server version the app treats as newer makes the update prompt appear on entry; the
        // finally block restores the installed version because the server outlives this test.
        AppDriver.server.setLatestVersion("1.0.5");
        try {
            AppDriver app = new AppDriver().enterApp();
            assertEquals("温馨提示", app.text("dialog_title"));
            assertEquals("系统检测到新版本", app.text("dialog_message"));

            // installing unknown apps is not allowed yet: the app sends the user to that setting
            app.click("dialog_confirm");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the posted work on the main looper so the started activity is recorded before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the shadow's queue, so each later call
            // sees only newer starts.
            Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
            assertEquals("package:" + PKG, settings.getDataString());

            // allowed; back on the home page the prompt comes again, and now the download starts
            PackageManager pm = app.current().getPackageManager();
            // With installs now allowed, the next confirm goes to the download instead of to
            // settings.
            shadowOf(pm).setCanRequestPackageInstalls(true);
            // Leaving the home tab and coming back triggers the version check again, which shows
            // the prompt that is then confirmed.
            app.steps("click tab_personal_layout; click tab_home_layout; click dialog_confirm");
            ShadowDownloadManager.ShadowRequest download = lastDownload(app);
            assertEquals(GlobalValueManager.apkUrl, download.getUri().toString());
            File apk = new File(download.getDestination().getPath());
            // The app downloads into its own external Download directory under the fixed name
            // update.apk; the installer URI checked below is derived from that same path.
            assertEquals(new File(app.current().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk"), apk);

            assertTrue(app.view("pb").isShown()); // the progress dialog

            // the download manager fetches the release (signed like the installed app) and reports it done
            Signature ours = new Signature("3082010a0282010100c0ffee");
            // Installed app and archive get the same signer, which is the case in which the app
            // hands the file on to the installer.
            downloaded(app, apk, ours, ours);
            Intent installer = completeDownload(app, download);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The content URI is made of the file provider authority (package plus
            // ".fileprovider"), its external_files root and the path Download/update.apk.
            assertEquals("content://" + PKG + ".fileprovider/external_files/Download/update.apk", installer.getDataString());
            // Without the read grant the installer could not open the content URI.
            assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            // Reads the real installed version so later tests start with no update pending.
            AppDriver.server.setLatestVersion(installedVersion());
        }
    }

    @Test
    public void updateRefusesForeignSignedDownloadPromptsAgainAndCloseExits() throws Exception {
        AppDriver.server.setLatestVersion("1.0.5");
        try {
            // Set before entering, so the first confirm already starts the download and no
            // settings screen comes between.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            AppDriver app = new AppDriver().enterApp().click("dialog_confirm");
            ShadowDownloadManager.ShadowRequest download = lastDownload(app);
            downloaded(app, new File(download.getDestination().getPath()),
                    new Signature("3082010a0282010100c0ffee"), new Signature("3082010a0282010100badbad"));
            // No activity was started after the broadcast, so completeDownload returns null.
            assertNull(completeDownload(app, download)); // not the installed app's signer: no install

            // the update is still due: the prompt comes again, and 关闭 closes the app
            app.steps("click tab_personal_layout; click tab_home_layout");
            assertEquals("系统检测到新版本", app.text("dialog_message"));
            app.click("dialog_cancel");
            // Cancelling a still due update finishes the current screen rather than leaving it
            // open.
            assertTrue(app.current().isFinishing());
        } finally {
            AppDriver.server.setLatestVersion(installedVersion());
        }
    }

    /**
     * Reads versionName of the app's own package from the package manager, the value the server is
     * reset to.
     */
    private static String installedVersion() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
    }

    /**
     * Returns the most recently enqueued request, at index count minus one, after asserting that
     * at least one exists.
     */
    private static ShadowDownloadManager.ShadowRequest lastDownload(AppDriver app) {
        ShadowDownloadManager downloads =
                shadowOf((DownloadManager) app.current().getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue(downloads.getRequestCount() > 0);
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
    }

    /** Plays the download manager: writes the file, signed by signer (the installed app by installed). */
    private static void downloaded(AppDriver app, File apk,
                                   Signature installed, Signature signer) throws Exception {
        // The Download directory may not exist yet in the test file system.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The bytes only give the file a size; what the app learns about the archive comes
            // from setPackageArchiveInfo below, keyed by this path.
            out.write(new byte[2048]);
        }
        PackageManager pm = app.current().getPackageManager();
        // Replaces the signatures recorded for the installed package, so the app compares the
        // archive against the installed value given here.
        shadowOf(pm).getInternalMutablePackageInfo(PKG).signatures = new Signature[]{installed};
        PackageInfo archive = new PackageInfo();
        archive.packageName = PKG;
        archive.signatures = new Signature[]{signer};
        // Registered for this exact path, so a getPackageArchiveInfo call on the downloaded file
        // returns this package and signer.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
    }

    /** The download manager's completion broadcast; returns what the app then hands on (the installer), or null. */
    private static Intent completeDownload(AppDriver app, ShadowDownloadManager.ShadowRequest download) {
        // The id must match the enqueued request, otherwise the app has no download of its own to
        // finish.
        app.current().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getId()));
        // Delivers the broadcast and runs whatever the receiver posts before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---- exit -------------------------------------------------------------------------------------

    @Test
    public void backTwiceExitsTheApp() {
        // A single back on the main screen only shows the toast; the screen stays open and
        // unfinished.
        AppDriver app = new AppDriver().enterApp().back();
        assertEquals("再按一次退出程序", toast());
        assertTrue(app.current() instanceof MainActivity);
        assertFalse(app.current().isFinishing());

        app.back(); // within 2 s: every screen is finished
        // After the second back the driver's current screen is the first one in the stack, and it
        // is finishing too.
        assertTrue(app.current() instanceof PreLogoActivity);
        assertTrue(app.current().isFinishing());
    }

    // ---- register ---------------------------------------------------------------------------------

    @Test
    public void registerAsAgentWithSmsCodeAndOneInchPhoto() throws Exception {
        // The portrait on the personal tab opens the login screen, whose register link leads here.
        AppDriver app = new AppDriver().enterApp()
                .steps("click tab_personal_layout; click personal_user_portrait_iv; click tv_register");
        assertTrue(app.current() instanceof RegisterActivity);

        // the two contract links
        clickLink(app, "《示例保险经纪有限公司代理合同》");
        assertTrue(app.current() instanceof RemotePDFActivity);
        // The first link opens its document in a WebView with the id webView, so it can be found
        // by id.
        assertEquals(GlobalValueManager.Pdf_url, shadowOf((WebView) app.view("webView")).getLastLoadedUrl());
        app.click("remotepdf_back_ib");
        clickLink(app, "《示例承诺书》");
        assertTrue(app.current() instanceof DocActivity);
        // The second screen's WebView is found by walking the view tree instead of by id.
        assertEquals(GlobalValueManager.Doc_url, shadowOf(findWebView(app.current())).getLastLoadedUrl());
        app.back();
        assertTrue(app.current() instanceof RegisterActivity);

        String phone = newPhone();
        app.type("truename_et", "赵新").type("id_card_et", newIdCard()).type("certificate_number_et", "L" + phone)
                .type("phone_number_et", phone).click("tv_getverifycode").settle(500);
        assertEquals("验证码已发送，请注意查收", toast());
        // The sms step takes a field id and a phone number; it comes after the code was sent for
        // that phone.
        app.steps("sms identify_et " + phone).click("btn_register").settle(700);
        assertEquals("提交成功", toast());

        // step two: a one-inch photo from the gallery, cropped, uploaded, registered
        assertTrue(app.current() instanceof RegisterTwoActivity);
        app.steps("click iv_onesize_photo; click ll_photo");
        // The driver logs each intent it sees; the newest entry must be the gallery pick started
        // by the photo option.
        assertTrue(app.log.get(app.log.size() - 1).startsWith("intent action=" + Intent.ACTION_PICK));
        app.steps("answer"); // the gallery's picture, then the crop screen's output
        assertTrue(app.log.get(app.log.size() - 1).startsWith("intent action=com.android.camera.action.CROP"));
        // The second answer returns the cropped result; submitting then uploads and registers,
        // which takes the longest wait here.
        app.steps("answer; click btn_registertwo_submit").settle(1000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof RegistSuccessActivity);
        app.click("check_confirm");

        // the new agent's registration is complete: an SMS log-in opens the main screen with the name
        app.click("tv_login").type("login_account_et", phone).click("tv_getverifycode").settle(500);
        app.steps("sms login_yzm_et " + phone).click("login_btn").settle(1500);
        assertTrue(app.current() instanceof MainActivity);
        // The personal tab loads the profile from the server, hence the wait before reading the
        // name.
        assertEquals("赵新", app.click("tab_personal_layout").settle(500).text("personal_user_name_tv"));
    }

    @Test
    public void registerChecksFieldsTakenValuesAndTheCode() {
        AppDriver app = new AppDriver().enterApp()
                .steps("click tab_personal_layout; click personal_user_portrait_iv; click tv_register");
        // Focusing the code field before any code was requested raises a toast at once.
        app.view("identify_et").requestFocus(); // before any code was asked for
        assertEquals("请先获取验证码", toast());

        // checked in order on 注册: name, ID number, phone, code
        String[][] cases = {
                {"", "", "", "", "请输入真实姓名"},
                {"Zhao1", "", "", "", "姓名格式不正确"},
                {"赵新", "", "", "", "请输入身份证号码"},
                {"赵新", "11010119950505001", "", "", "身份证号码格式不正确"},
                {"赵新", "110101199505050012", "", "", "请输入手机号码"},
                {"赵新", "110101199505050012", "12900000000", "", "手机号码格式不正确"},
                {"赵新", "110101199505050012", "13900000000", "", "请输入验证码"}};
        // Every case must leave the user on the register screen.
        for (String[] c : cases) {
            app.type("truename_et", c[0]).type("id_card_et", c[1]).type("phone_number_et", c[2])
                    .type("identify_et", c[3]).click("btn_register");
            assertEquals(c[4], toast());
            assertTrue(app.current() instanceof RegisterActivity);
        }

        // leaving the ID field with a number already registered: the server says so, focus returns
        app.type("id_card_et", "110101199001011234");
        app.view("id_card_et").requestFocus();
        app.view("phone_number_et").requestFocus();
        app.settle(500);
        assertEquals("该身份证号已注册", toast());
        assertTrue(app.view("id_card_et").hasFocus());

        // a wrong code is refused by the server; the screen stays
        String phone = newPhone();
        app.type("id_card_et", newIdCard()).type("certificate_number_et", "L" + phone).type("phone_number_et", phone)
                .click("tv_getverifycode").settle(500);
        String code = AppDriver.server.lastSmsCode(phone);
        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        app.type("identify_et", code.equals("000000") ? "111111" : "000000").click("btn_register").settle(700);
        assertEquals("验证码错误或已过期", toast());
        assertTrue(app.current() instanceof RegisterActivity);

        // with the agreement unticked 注册 sends nothing; ticked again, the same code registers
        app.steps("sms identify_et " + phone + "; click iv_check; click btn_register").settle(700);
        assertTrue(app.current() instanceof RegisterActivity);
        // Ticking again lets the same code register, so the unticked attempt did not spend it.
        app.steps("click iv_check; click btn_register").settle(700);
        assertEquals("提交成功", toast());
        assertTrue(app.current() instanceof RegisterTwoActivity);
    }

    // ---- SMS log-in -------------------------------------------------------------------------------

    @Test
    public void logInWithPhoneAndSmsCode() {
        AppDriver app = new AppDriver().enterApp().steps("click tab_personal_layout; click personal_user_portrait_iv");
        assertTrue(app.current() instanceof LoginActivity);
        app.type("login_account_et", "13800000002").click("tv_getverifycode").settle(500);
        assertEquals("验证码已发送，请注意查收", toast());
        // After sending, the button counts down and shows its remaining seconds.
        assertEquals("60秒后可重新获取", app.text("tv_getverifycode"));

        app.steps("sms login_yzm_et 13800000002").click("login_btn").settle(1500);
        assertEquals("登录成功", toast());
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("李华", app.click("tab_personal_layout").settle(500).text("personal_user_name_tv"));
        // Logging in stores the key_is_login flag and the agent code; both are read back from the
        // app's own managers.
        assertTrue(GlobalValueManager.getInstance(app.current()).getBoolean(app.current(), "key_is_login"));
        assertEquals("A0002", ProfileManager.getInstance().getAgentCode(app.current()));
    }

    @Test
    public void smsLogInChecksPhoneAndCodeAndSendsUnfinishedRegistrationToStepTwo() {
        AppDriver app = new AppDriver().enterApp().steps("click tab_personal_layout; click personal_user_portrait_iv");
        // Ten digits are refused on the spot, without waiting for the server.
        app.type("login_account_et", "1380000000").click("tv_getverifycode");
        assertEquals("请输入正确的手机号码", toast());
        app.type("login_account_et", "13912345678").click("tv_getverifycode").settle(500);
        assertEquals("该手机号尚未注册", toast());

        // the button does nothing while the code is empty; a wrong code is refused
        app.type("login_account_et", "13800000002").click("tv_getverifycode").settle(500);
        // Cleared so assertNull proves the empty-code click shows no toast at all.
        ShadowToast.reset();
        app.click("login_btn");
        assertNull(ShadowToast.getLatestToast());
        String code = AppDriver.server.lastSmsCode("13800000002");
        // Same trick as in registration: a code certain to be wrong.
        app.type("login_yzm_et", code.equals("000000") ? "111111" : "000000").click("login_btn").settle(700);
        assertEquals("验证码错误或已过期", toast());
        assertTrue(app.current() instanceof LoginActivity);
        assertFalse(GlobalValueManager.getInstance(app.current()).getBoolean(app.current(), "key_is_login"));

        // an agent without the step-two photo is sent to step two, not logged in
        app.type("login_account_et", "13800000003").type("login_yzm_et", "").click("tv_getverifycode").settle(500);
        app.steps("sms login_yzm_et 13800000003").click("login_btn").settle(1000);
        assertEquals("请完善注册信息", toast());
        assertTrue(app.current() instanceof RegisterTwoActivity);
        // Step two gets the agent's code as the agentcode extra instead of a login.
        assertEquals("A0003", app.current().getIntent().getStringExtra("agentcode"));
        assertFalse(GlobalValueManager.getInstance(app.current()).getBoolean(app.current(), "key_is_login"));
    }

    // ---- CommonTask's forced exit -------------------------------------------------------------------

    @Test
    public void sessionTheBackendNoLongerKnowsLogsOut() {
        // Logs in with password through the driver, so a session exists before the server drops
        // it.
        AppDriver app = new AppDriver().enterApp().login("13800000002", "pass1234");
        assertTrue(GlobalValueManager.getInstance(app.current()).getBoolean(app.current(), "key_is_login"));

        // The server forgets every session of this phone, so the next authenticated request gets
        // 401.
        AppDriver.server.endSessions("13800000002");
        app.click("tab_personal_layout").settle(700); // the "my" tab fetches the profile: 401
        assertTrue(app.current() instanceof SimpleDialogActivity);
        assertEquals("登录已失效，请重新登录", app.text("dialog_message"));
        assertFalse(GlobalValueManager.getInstance(app.current()).getBoolean(app.current(), "key_is_login"));
        // The forced exit clears both the login flag and the stored session, which becomes an
        // empty string.
        assertEquals("", ProfileManager.getInstance().getSession(app.current()));

        app.click("dialog_ok");
        assertTrue(app.current() instanceof LoginActivity);
        app.click("ib_back");
        assertTrue(app.current() instanceof MainActivity);
        // Back on the main screen the personal tab shows the logged-out text.
        assertEquals("请点击头像登录", app.text("personal_user_name_tv"));
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private String newPhone() {
        // 139 followed by eight zero-padded digits: nextInt giving 42 yields 13900000042, always
        // 11 digits.
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    /** A well-formed 18-character ID number nobody has registered yet. */
    private String newIdCard() {
        // A fixed 10 character prefix, two digits 01 to 12, two digits 10 to 27, three zero-padded
        // digits and one digit: 18 characters. With nextInt values 4, 0, 7 and 3 the tail is 0510
        // 0073.
        return "1101011990" + String.format("%02d%02d", 1 + random.nextInt(12), 10 + random.nextInt(18))
                + String.format("%03d", random.nextInt(1000)) + random.nextInt(10);
    }

    /** Taps the link with this text in the agreement line. */
    private static void clickLink(AppDriver app, String link) {
        // The agreement line is a Spanned whose linked titles carry ClickableSpans.
        TextView read = (TextView) app.view("tv_read");
        Spanned text = (Spanned) read.getText();
        int at = text.toString().indexOf(link);
        // Looks only at the link's first character and clicks the first span there, as a tap
        // would.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(read);
        // Gives the started document screen time to come up before the caller checks it.
        app.settle(300);
    }

    private static WebView findWebView(Activity a) {
        // Searches from the window's decor view, so the WebView is found wherever the layout puts
        // it.
        return findWebView(a.getWindow().getDecorView());
    }

    /**
     * Depth first in child order: returns the first WebView met, or null when the tree has none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The latest toast's text, also for the icon toasts (a card view with the text in a TextView). */
    private static String toast() {
        // Null when no toast was shown since the shadow was last reset.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : AppDriver.toastText(t);
    }
}
