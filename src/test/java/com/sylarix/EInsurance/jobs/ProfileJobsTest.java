/*
 * Drives the app through AppDriver on Robolectric and checks the "my" tab and the profile screens
 * reached from it against the test backend at AppDriver.server. Covered here are the camera
 * portrait upload and its display, the permission and storage checks for picture sources, nickname
 * changes, the credentials and bank card views, feedback with a picture, the about-us pages and
 * the hotline. Most tests log in, tap through screens by view id, then check toasts, view texts,
 * intents handed to outside apps and what the backend stored. The tests share the backend,
 * GlobalValueManager's cached user, ImageLoader's memory cache and the "cos.host" system property,
 * so quiet() runs after each test.
 */
package com.sylarix.EInsurance.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.EInsurance.AppDriver;
import com.sylarix.EInsurance.activity.AboutUsActivity;
import com.sylarix.EInsurance.activity.CredentialsChangeActivity;
import com.sylarix.EInsurance.activity.FeedbackActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.NicknameChangeActivity;
import com.sylarix.EInsurance.activity.PersonalBankCardActivity;
import com.sylarix.EInsurance.activity.PersonalInfoActivity;
import com.sylarix.EInsurance.bean.Parterner;
import com.sylarix.EInsurance.bean.UserInfo;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import com.sylarix.EInsurance.manager.ProfileManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My profile and portrait, nickname, credentials, feedback, about us, hotline. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    public void quiet() {
        AppDriver.quiet(); // nothing of this test lands in the next one's start
    }

    /**
     * The application context, used to reach the cached user list and the login session.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** Logged in, on the "my" tab, then the profile screen. */
    private static AppDriver profile(String phone, String password) {
        // Callers whose screen asks for storage answer that request next with "allow" or "deny",
        // as the tests do.
        return new AppDriver().enterApp().login(phone, password)
                .steps("click tab_personal_layout; click personal_user_portrait_iv");
    }

    /** The request the current screen handed to an outside app (camera, gallery, crop). */
    private static ShadowActivity.IntentForResult handed(AppDriver app) {
        // Each call pops queued start-for-result intents off the current activity's shadow and
        // drops those it skips. A later call sees only requests made after this one, and the
        // result is null once the queue holds nothing but permission requests.
        ShadowActivity.IntentForResult next;
        do { // permission requests are not outside apps
            next = shadowOf(app.current()).getNextStartedActivityForResult();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()));
        return next;
    }

    /**
     * Assumes the cached user list holds at least one user, as it should after login.
     */
    private UserInfo cachedUser() {
        return GlobalValueManager.getInstance(context).getUserInfoList().get(0);
    }

    /**
     * Reads the whole body at the URL in 8 KB chunks, so fetched bytes can be compared with the
     * bytes that were uploaded.
     */
    private static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The loop ends on -1 at end of stream, and also on a read of 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void profileShowsAndCameraPortraitIsUploadedAndShown() throws Exception {
        AppDriver app = profile("13800000002", "pass1234").steps("allow"); // the screen's own storage request
        assertTrue(app.current() instanceof PersonalInfoActivity);
        // These expected values are the backend's test data for this account.
        assertEquals("李华", app.text("tv_personal_info_name"));
        assertEquals("女", app.text("tv_personal_info_sex"));
        assertEquals("NO0002", app.text("tv_personal_agentno"));

        app.steps("click rl_personal_info_portrait; click ll_camera; allow");
        ShadowActivity.IntentForResult camera = handed(app);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Without the output URI and the write grant, the camera app would have nowhere to write
        // the photo.
        assertTrue(photo != null && (camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        app.steps("answer"); // the photo is taken

        ShadowActivity.IntentForResult crop = handed(app);
        // The crop request must take the camera's output URI as its input, and asks for an output
        // width of 150.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(150, crop.intent.getIntExtra("outputX", 0));
        app.steps("answer").settle(1000); // the crop app writes its output

        // uploaded to the object store, reported with updateHeadPic, back on the "my" tab
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof MainActivity);
        String url = cachedUser().getHeadPortrait(); // as the "my" tab's refresh got it from the backend
        // The URL must sit under the test server's base URL plus the bucket path. The URL is the
        // assertion message, so a failure prints it.
        assertTrue(url, url.startsWith(AppDriver.server.baseUrl() + "/YOUR_BUCKET/"));
        // head/head.png on external storage is the cropped file; its bytes must match what the URL
        // serves back.
        byte[] uploaded = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "head/head.png").toPath());
        assertArrayEquals(uploaded, get(url));
        // the portrait was loaded from that URL into the image views (cache keys are url_WxH)
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_")));

        // again, with the object store out of reach: the screen says so and stays
        String cos = System.getProperty("cos.host");
        System.setProperty("cos.host", "127.0.0.1:1");
        try {
            // Runs the whole path again from the "my" tab: open profile, open portrait options,
            // camera, then one answer each for the camera and the crop.
            app.steps("click personal_user_portrait_iv; click rl_personal_info_portrait; click ll_camera; answer; answer").settle(1000);
            assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
            assertTrue(app.current() instanceof PersonalInfoActivity);
        } finally {
            System.setProperty("cos.host", cos);
        }
    }

    @Test
    public void pictureSourcesNeedPermissionsAndStorage() {
        AppDriver app = profile("13800000001", "abc12345"); // nothing granted yet
        app.steps("deny"); // the screen's own storage request

        app.steps("click rl_personal_info_portrait; click ll_camera");
        // Denying the camera request ends with a toast, and so does denying the SD card request.
        app.steps("deny");
        assertEquals("请允许打开相机！！", ShadowToast.getTextOfLatestToast());
        app.steps("click rl_personal_info_portrait; click ll_photo");
        app.steps("deny");
        assertEquals("请允许操作SDCard！！", ShadowToast.getTextOfLatestToast());
        // Neither denial started an outside app, so only permission requests were queued and
        // handed gives null.
        assertNull(handed(app));

        app.steps("click rl_personal_info_portrait; click ll_photo");
        app.steps("allow");
        ShadowActivity.IntentForResult gallery = handed(app);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());

        // With storage removed, the camera path stops with the no-SD-card toast even after
        // permission is allowed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.steps("click rl_personal_info_portrait; click ll_camera");
        app.steps("allow");
        assertEquals("设备没有SD卡！", ShadowToast.getTextOfLatestToast());
        assertNull(handed(app));
    }

    @Test
    public void nicknameChangedHereOrElsewhereShowsEmptyRefused() throws Exception {
        AppDriver app = profile("13800000002", "pass1234").click("rl_personal_nick_name");
        assertTrue(app.current() instanceof NicknameChangeActivity);
        app.click("btn_change");
        // An empty nickname and a blank one ("   ") are refused the same way, and the screen stays
        // open.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_nickname_changed_info", "   ").click("btn_change");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof NicknameChangeActivity);

        // The suffix is 0 to 99999, so runs seldom reuse a name. For example, nanoTime 123456789
        // gives 56789 and the name "昵称56789".
        String name = "昵称" + System.nanoTime() % 100000;
        app.type("et_nickname_changed_info", name).click("btn_change");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof PersonalInfoActivity);
        assertEquals(name, app.text("tv_personal_name"));

        // changed on another device with the same account, then the profile is pulled down
        String elsewhere = "别处改" + System.nanoTime() % 100000;
        // Posts straight to the backend with the app's own session as Authorization, the way a
        // second device on account A0002 would.
        HttpURLConnection http = (HttpURLConnection) new URL(AppDriver.server.baseUrl() + "/updateNickName").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", ProfileManager.getInstance().getSession(context));
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"data\":{\"agentCode\":\"A0002\",\"nickName\":\"" + elsewhere + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
        // in place of a pull-down gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(app.view("wr_fresh"))).onRefresh();
        app.settle(500);
        // The refresh must update both the screen and the cached user.
        assertEquals(elsewhere, app.text("tv_personal_name"));
        assertEquals(elsewhere, cachedUser().getNickname());
    }

    @Test
    public void credentialsAndBankCardAreShown() {
        AppDriver app = profile("13800000001", "abc12345");
        assertEquals("已认证", app.text("tv_personal_credentials"));
        app.click("rl_personal_credentials");
        assertTrue(app.current() instanceof CredentialsChangeActivity);
        assertEquals("张明", app.text("tv_name"));
        // The masked licence keeps the first 4 and last 4 characters and puts 6 stars between
        // them. The ID card keeps the first 3 and last 4.
        assertEquals("0201******0001", app.text("tv_licence")); // 02010000000000000001
        assertEquals("110******1234", app.text("tv_idcard")); // 110101199001011234
        app.click("btn_change");
        assertTrue(app.current() instanceof PersonalInfoActivity);

        UserInfo user = cachedUser();
        app.click("rl_personal_bankcard");
        assertTrue(app.current() instanceof PersonalBankCardActivity);
        // Expected values come from the cached user rather than fixed text, so they follow
        // whatever the backend returned at login.
        assertEquals(user.getUserName(), app.text("et_bankcarduser"));
        assertEquals(user.getAccountNo(), app.text("et_bankcard_number"));
        assertEquals(user.getBankName(), app.text("tv_bankcard_type"));
        // Guards against the card number matching only because both sides are empty.
        assertFalse(app.text("et_bankcard_number").isEmpty());
    }

    @Test
    public void feedbackWithTypeTextAndPictureIsSentEmptyRefused() throws Exception {
        // Reaches feedback from the "my" tab without going through the profile screen.
        AppDriver app = new AppDriver().enterApp().login("13800000001", "abc12345")
                .steps("click tab_personal_layout; click fb_rl");
        assertTrue(app.current() instanceof FeedbackActivity);
        RadioGroup types = (RadioGroup) app.view("rg_feedback_type");
        assertEquals(2, types.getChildCount());
        // The second type is the one checked below; the backend should record it as "F02".
        assertEquals("问题反馈", ((RadioButton) types.getChildAt(1)).getText().toString());
        app.click("btn_feedback_submit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof FeedbackActivity);

        app.click("tv_feedback_addimg");
        ShadowActivity.IntentForResult gallery = handed(app);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        app.steps("answer"); // a picture of the phone's camera folder
        assertEquals(View.VISIBLE, app.view("iv_feedback_img1").getVisibility());
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // The picture's bytes are read from the first file listed in the camera folder. They are
        // compared with the uploaded image below.
        byte[] picture = Files.readAllBytes(shots[0].toPath());

        String text = "反馈" + System.nanoTime();
        types.getChildAt(1).performClick();
        app.type("et_feedback_content", text).click("btn_feedback_submit");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof MainActivity);
        // Other feedback may already be stored on the shared backend, so the entry is found by its
        // unique content. get() throws if nothing matched.
        JSONObject sent = AppDriver.server.feedbacks().stream()
                .filter(f -> text.equals(f.getString("content"))).findFirst().get();
        assertEquals("A0001", sent.getString("agentCode"));
        assertEquals("F02", sent.getString("types"));
        assertArrayEquals(picture, get(sent.getString("imgUrls")));
    }

    @Test
    public void aboutUsShowsCompanyAndPartners() {
        // About us is opened without logging in.
        AppDriver app = new AppDriver().enterApp().steps("click tab_personal_layout; click zz_rl");
        assertTrue(app.current() instanceof AboutUsActivity);
        assertEquals("当前版本 v1.0", app.text("tv_company_version"));
        app.click("rb_about_partner");
        // Choosing the partner radio button moves the pager to page 1.
        assertEquals(1, ((ViewPager) app.view("aboutus_pager_tips")).getCurrentItem());
        assertTrue(((RadioButton) app.view("rb_about_partner")).isChecked());
        GridView grid = (GridView) app.view("gvPaterner");
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("示例财险", ((Parterner) grid.getAdapter().getItem(1)).getCompName());
        app.click("back_ib");
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void hotlineDialsTheShownNumberOnceAllowed() {
        AppDriver app = new AppDriver().enterApp().steps("click tab_personal_layout");
        assertEquals("4000-00-0000", app.text("contactus_tv"));
        app.steps("click personal_conntact_rl; deny");
        // The log length is taken after the first call was denied. Clicking again adds nothing to
        // the log until "allow" is answered.
        int screens = app.log.size();
        app.steps("click personal_conntact_rl");
        assertEquals(screens, app.log.size()); // nothing dialled
        app.steps("allow");
        // The dialled URI carries the shown number without its dashes: "4000-00-0000" becomes
        // "tel:4000000000".
        assertEquals("intent action=android.intent.action.CALL data=tel:4000000000", app.log.get(app.log.size() - 1));
    }
}
