package com.sylarix.EInsurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * Drives the app as a person would, under Robolectric, against the in-process stand-in backend:
 * starts the manifest's launcher activity, follows startActivity() hops (a stack of screens, results
 * handed back on finish), and takes simple steps: click or type into a view by id, click a list row,
 * back, wait. Used by the launcher runner (RunApp) and by the job tests.
 */
public class AppDriver {
    public static StubServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    public final List<String> log = new ArrayList<>();
    /** Where each new screen is printed once it has settled (the launcher sets it). */
    public java.io.PrintStream out;

    /** Starts the stand-in backend once per JVM and points the app's requests at it. */
    public static StubServer startServer() {
        if (server == null) server = StubServer.start(0);
        System.setProperty("einsurance.host", server.baseUrl());
        System.setProperty("cos.host", server.baseUrl().substring("http://".length())); // the COS stand-in's bucket host
        return server;
    }

    public AppDriver launch() {
        startServer();
        try { // FileProvider keeps the roots it found in a static cache, but each test has new directories
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    /** From the start to the main screen, as on a first run: environment, splash, introduction. */
    public AppDriver enterApp() {
        return launch().steps("click rb_pro; click tv_enter; wait 3.5; swipe vp_viewpager 2; click b_go; wait 1");
    }

    /** From the main screen: the "my" tab, the portrait, password log-in; back on the main screen. */
    public AppDriver login(String phone, String password) {
        return steps("click tab_personal_layout; click personal_user_portrait_iv; click login_bymm_tv")
                .type("login_account_et", phone).type("login_pwd_et", password).click("login_btn").settle(1500);
    }

    /** Starts one screen directly (its caller's part already done), as the app would with this intent. */
    private int depth;

    public AppDriver start(Intent intent, int requestCode) {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            depth = stack.size();
            requestCodes.add(requestCode);
            log.add(cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(300);
        if (out != null && stack.size() == depth) out.print(screen());
        return this;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper and the background requests run for about ms milliseconds, following hops. */
    public AppDriver settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock keeps pace
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        return this;
    }

    private void follow() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            int code = -1;
            for (ActivityController<? extends Activity> c : stack) {
                ShadowActivity.IntentForResult r = shadowOf(c.get()).getNextStartedActivityForResult();
                if (r != null && next.getComponent().equals(r.intent.getComponent())) code = r.requestCode;
            }
            start(next, code);
            return;
        }
        if (next != null) log.add("intent " + next);
        if (stack.size() > 1 && current().isFinishing()) {
            Activity done = current();
            int code = requestCodes.get(requestCodes.size() - 1);
            while (stack.size() > 1 && current().isFinishing()) { // screens finished beneath go too
                stack.remove(stack.size() - 1).pause().stop().destroy();
                requestCodes.remove(requestCodes.size() - 1);
            }
            if (current().isFinishing()) return; // the app has closed
            ShadowActivity s = shadowOf(done);
            if (code >= 0) shadowOf(current()).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
            stack.get(stack.size() - 1).restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view with this id name in the showing popup, else the showing dialog, else the current screen. */
    public View view(String id) {
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(res) != null) {
            return popup.getContentView().findViewById(res);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(res) != null) return dialog.findViewById(res);
        View v = current().findViewById(res);
        if (v == null) throw new IllegalArgumentException("no view " + id + " on " + current().getClass().getSimpleName());
        return v;
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    public AppDriver click(String id) {
        view(id).performClick();
        return settle(300);
    }

    public AppDriver type(String id, String text) {
        ((TextView) view(id)).setText(text);
        return settle(50);
    }

    /** Clicks row n (counting header rows as the list does) of the list with this id. */
    public AppDriver item(String id, int n) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        if (list instanceof AbsListView) shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildCount() > n ? list.getChildAt(n) : null, n, list.getItemIdAtPosition(n));
        return settle(300);
    }

    public AppDriver back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
        else { // the Back key as a person presses it: onKeyDown / onKeyUp, which end in onBackPressed
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return settle(300);
    }

    /** Runs steps such as "click rb_pro; type et_phone 13800000001; item lv 1; swipe vp 2; back; wait 4". */
    public AppDriver steps(String steps) {
        for (String step : steps.split(";")) {
            String[] w = step.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "click": click(w[1]); break;
                case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                case "item": item(w[1], Integer.parseInt(w[2])); break;
                case "swipe": ((ViewPager) view(w[1])).setCurrentItem(Integer.parseInt(w[2]), false); settle(300); break;
                case "back": back(); break;
                case "wait": settle((long) (Double.parseDouble(w[1]) * 1000)); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        return this;
    }

    /** The current screen's visible views, one a line, with ids and texts. */
    public String screen() {
        StringBuilder out = new StringBuilder("=== " + current().getClass().getName()
                + "  title=\"" + current().getTitle() + "\"\n");
        dump(current().getWindow().getDecorView(), "", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("--- dialog\n");
            dump(dialog.getWindow().getDecorView(), "", out);
        }
        return out.toString();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return; // off screen
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a resource name
            }
        }
        if (v instanceof TextView) out.append("  \"").append(((TextView) v).getText()).append('"');
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
