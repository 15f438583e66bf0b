package com.sylarix.EInsurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.sylarix.EInsurance.view.LeftSlideRemoveListView;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/**
 * Drives the app as a person would, under Robolectric, against the in-process stand-in backend:
 * starts the manifest's launcher activity, follows startActivity() hops (a stack of screens, results
 * handed back on finish), and takes a person's steps (see steps()). What the app shows outside its
 * screens is printed as it happens when out is set: toasts, the system's permission prompt, and the
 * intents that go to other apps (camera, gallery, crop, dialler, browser, installer, settings, share).
 * Used by the launcher runner (RunApp) and by the job tests.
 */
public class AppDriver {
    /**
     * Shared by every driver in the JVM. startServer sets it once, and it is kept across tests.
     */
    public static StubServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    public final List<String> log = new ArrayList<>();
    /** Where each new screen is printed once it has settled (the launcher sets it). */
    public java.io.PrintStream out;
    /** The system's permission prompt while it shows, and the screen that asked. */
    private Intent prompt;
    private Activity prompter;
    /** The last request for a result that went to another app (camera, gallery, crop), and its screen. */
    private Intent asked;
    private Activity asker;
    private int toastsSeen;

    /** Starts the stand-in backend once per JVM and points the app's requests at it. */
    public static StubServer startServer() {
        if (server == null) server = StubServer.start(0);
        // Both properties are set on every call, whether the server is new or already running.
        System.setProperty("einsurance.host", server.baseUrl());
        System.setProperty("cos.host", server.baseUrl().substring("http://".length())); // the COS stand-in's bucket host
        return server;
    }

    /**
     * For a test's end: lets the requests still under way answer and the screens take their answers and
     * draw (at most 5 s), then closes every window, so that no frame of this test's screens runs in the
     * next one's start, before its application exists.
     */
    public static void quiet() {
        // AsyncTask's shared pool. Its active and queued counts tell whether background work is
        // still running; the cast assumes it is a ThreadPoolExecutor.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        do {
            // Each round moves the app's clock 20 ms and gives real threads 20 ms of wall time to
            // finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        // One more 200 ms, so answers posted by the last tasks are handled and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        // Removing with immediate set tears each window down now, not on a later frame.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null) windows.removeView(root, true);
        }
    }

    public AppDriver launch() {
        startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage, its usual folders
        for (String dir : new String[] {Environment.DIRECTORY_DCIM + "/Camera", Environment.DIRECTORY_DOWNLOADS,
                Environment.DIRECTORY_PICTURES}) {
            new File(Environment.getExternalStorageDirectory(), dir).mkdirs();
        }
        try { // FileProvider keeps the roots it found in a static cache, but each test has new directories
            // Reads a private field of the support library. If the field is not there, this throws
            // IllegalStateException.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Contacts.rows.clear(); // the phone book: empty until the person adds contacts (step "contact")
        // Registered under the real contacts authority, so the app's contact queries land in
        // Contacts below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The launcher screen has request code -1: no screen receives its result.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    /** The phone's contacts as the contacts provider hands them out: display name and number. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so steps can add rows before the provider instance exists; launch clears it.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets all rows in the order they were added, whatever its projection,
            // selection or sort order. The columns are always these two.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] r : rows) c.addRow(r);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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
        // The screen below is paused and stopped, as when a new screen covers it.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the screen through create, start, post-create, resume and visible.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            // The stack size after this push. A start nested inside settle below raises it, so
            // only the last screen started is printed.
            depth = stack.size();
            // Runs parallel to stack: entry i is the code the screen at i was started with, -1
            // when no result is wanted.
            requestCodes.add(requestCode);
            log.add(cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // May follow further hops started during onCreate, pushing more screens.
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
            if (!stack.isEmpty()) animate(current().getWindow().getDecorView());
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever the loop left queued for the current time.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        return this;
    }

    /** Runs the scroll animations a drawn frame would (pager pages, wheels, list headers); Robolectric draws no frames. */
    private static void animate(View v) {
        // computeScroll advances Scroller-driven motion, which a draw pass would otherwise do.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) animate(((ViewGroup) v).getChildAt(i));
        }
    }

    private void follow() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        if (toasts.size() < toastsSeen) toastsSeen = 0; // a test reset them
        while (toastsSeen < toasts.size()) print("--- toast: " + toastText(toasts.get(toastsSeen++)) + "\n");
        Intent next = shadowOf(app).getNextStartedActivity();
        // Only this app's own screens are pushed; intents to other packages fall through and are
        // logged below.
        if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            int code = -1;
            // Each screen's record for a result is consumed here. The last screen whose record
            // names the same component sets the code.
            for (ActivityController<? extends Activity> c : stack) {
                ShadowActivity.IntentForResult r = shadowOf(c.get()).getNextStartedActivityForResult();
                if (r != null && next.getComponent().equals(r.intent.getComponent())) code = r.requestCode;
            }
            start(next, code);
            // One hop per call; settle's loop calls follow again for the next.
            return;
        }
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            prompt = next;
            prompter = current();
            boolean granted = true; // a phone asks again only for what is not granted yet
            for (String p : next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
                granted &= app.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            }
            // Everything is already granted: answered at once as allowed, and no prompt is
            // printed.
            if (granted) answerPrompt(true);
            else print(promptLine());
        } else if (next != null) {
            String intent = describe(next);
            log.add("intent " + intent);
            ShadowActivity.IntentForResult r = shadowOf(current()).peekNextStartedActivityForResult();
            // Identity check. Only this very intent, sent for a result with a non-negative code,
            // can later be answered by answer().
            if (r != null && r.intent == next && r.requestCode >= 0) {
                asked = next;
                asker = current();
            }
            print("--- to another app" + (asked == next ? " (for a result: answer)" : "") + ": " + intent + "\n");
        }
        // Needs at least two screens; a finishing root screen is never popped.
        if (stack.size() > 1 && current().isFinishing()) {
            Activity done = current();
            // The code of the topmost finishing screen decides whether a result is delivered.
            // Screens finished beneath it deliver nothing.
            int code = requestCodes.get(requestCodes.size() - 1);
            while (stack.size() > 1 && current().isFinishing()) { // screens finished beneath go too
                stack.remove(stack.size() - 1).pause().stop().destroy();
                requestCodes.remove(requestCodes.size() - 1);
            }
            if (current().isFinishing()) return; // the app has closed
            ShadowActivity s = shadowOf(done);
            // The result goes to the screen now on top, with the finished screen's own intent as
            // the request.
            if (code >= 0) shadowOf(current()).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
            // restart and resume bring the uncovered screen back, as returning to it does.
            stack.get(stack.size() - 1).restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The dialog that shows now (the latest one, if still showing), or null. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The popup that shows now (the latest one, if still showing), or null. */
    public static PopupWindow showingPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The view with this id name in the showing popup, else the showing dialog, else the current screen. */
    public View view(String id) {
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        PopupWindow popup = showingPopup();
        if (popup != null && popup.getContentView().findViewById(res) != null) return popup.getContentView().findViewById(res);
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.findViewById(res) != null) return dialog.findViewById(res);
        View v = shown(current().getWindow().getDecorView(), res); // the one on screen where pages repeat ids
        // Falls back to a hidden or off-screen view, so fields not yet scrolled into view can
        // still be typed into.
        if (v == null) v = current().findViewById(res);
        if (v == null) throw new IllegalArgumentException("no view " + id + " on " + current().getClass().getSimpleName());
        return v;
    }

    private static View shown(View v, int res) {
        // An invisible branch is skipped as a whole. The first visible match in depth-first order
        // wins.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return null;
        if (v.getId() == res) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), res);
                if (found != null) return found;
            }
        }
        return null;
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    public AppDriver click(String id) {
        view(id).performClick();
        // 300 ms lets requests started by the click run and the hops they cause be followed.
        return settle(300);
    }

    public AppDriver type(String id, String text) {
        ((TextView) view(id)).setText(text);
        return settle(50);
    }

    /** Clicks row n (counting header rows as the list does) of the list with this id. */
    public AppDriver item(String id, int n) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        // Runs pending main-looper work first, so the list has laid out its rows before a child is
        // picked.
        if (list instanceof AbsListView) shadowOf(Looper.getMainLooper()).idle();
        // A row not laid out yet is clicked with a null view. Position n still counts header rows.
        list.performItemClick(list.getChildCount() > n ? list.getChildAt(n) : null, n, list.getItemIdAtPosition(n));
        return settle(300);
    }

    public AppDriver back() {
        Dialog dialog = showingDialog();
        // A showing dialog takes Back first.
        if (dialog != null) dialog.onBackPressed();
        else { // the Back key as a person presses it: onKeyDown / onKeyUp, which end in onBackPressed
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return settle(300);
    }

    /**
     * Runs steps such as "contact Wei Amy 13711110433; click rb_pro; type et_phone 13800000001; sms et_code 13800000001; item lv 1;
     * text 确定; swipe vp 2; slide lv 1; tap lv 1; scroll sv; allow; answer; back; wait 4" (see README).
     */
    public AppDriver steps(String steps) {
        for (String step : steps.split(";")) {
            // At most three words: the step, its target, and the rest, which may hold spaces, e.g.
            // "type et_name Wei Amy".
            String[] w = step.trim().split("\\s+", 3);
            // Empty pieces, from ";;" or a trailing ";", are skipped.
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "click": click(w[1]); break;
                case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                // Types the code the server last sent to that phone number.
                case "sms": type(w[1], server.lastSmsCode(w[2])); break;
                case "contact": // "contact Wei Amy 137 1111 0433": the name, then the number from its first digit or +
                    // Splits at the first space after which only digits, spaces, + and - remain,
                    // starting with a digit or +. E.g. "Wei Amy 137 1111 0433" gives {"Wei Amy",
                    // "137 1111 0433"}.
                    Contacts.rows.add(step.trim().substring(7).trim().split(" (?=[+\\d][\\d +-]*$)", 2));
                    break;
                case "item": item(w[1], Integer.parseInt(w[2])); break;
                case "text": // "text 确定", or "text 2 北京市" for the second view showing it
                    // Only a digits-only first word followed by more text is an index. "text 10"
                    // alone clicks a view showing "10".
                    boolean nth = w.length > 2 && w[1].matches("\\d+");
                    // substring(4) drops the word "text" and keeps any spaces inside the text.
                    clickText(nth ? w[2] : step.trim().substring(4).trim(), nth ? Integer.parseInt(w[1]) : 1);
                    break;
                // Changes the page without smooth scrolling, then settles.
                case "swipe": ((ViewPager) view(w[1])).setCurrentItem(Integer.parseInt(w[2]), false); settle(300); break;
                case "slide": slide(w[1], Integer.parseInt(w[2])); break;
                case "tap": tap(w[1], Integer.parseInt(w[2])); break;
                case "scroll": scroll(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                case "allow": answerPrompt(true); break;
                case "deny": answerPrompt(false); break;
                case "answer": answer(); break;
                case "back": back(); break;
                // Seconds, fractions allowed: "wait 3.5" settles 3500 ms.
                case "wait": settle((long) (Double.parseDouble(w[1]) * 1000)); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        return this;
    }

    /** Clicks the n-th showing view with this text (popup, then dialog, then screen): itself, its clickable parent or its list row. */
    public AppDriver clickText(String text, int n) {
        List<View> found = new ArrayList<>();
        PopupWindow popup = showingPopup();
        Dialog dialog = showingDialog();
        if (popup != null) withText(popup.getContentView(), text, found);
        if (dialog != null) withText(dialog.getWindow().getDecorView(), text, found);
        withText(current().getWindow().getDecorView(), text, found);
        // n counts from 1, over the popup, the dialog and the screen in that order, each
        // depth-first.
        if (found.size() < n) throw new IllegalArgumentException("no view " + (n > 1 ? n + " " : "") + "shows \"" + text + "\" on " + current().getClass().getSimpleName());
        View v = found.get(n - 1);
        // Walks up from the view. The first clickable ancestor is clicked; failing that, the row
        // of an enclosing list; at the window root, the view itself.
        for (View c = v; ; c = (View) c.getParent()) {
            if (c.isClickable()) {
                c.performClick();
                break;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int at = list.getPositionForView(c);
                list.performItemClick(c, at, list.getItemIdAtPosition(at));
                break;
            }
            if (!(c.getParent() instanceof View)) {
                v.performClick();
                break;
            }
        }
        return settle(300);
    }

    private static void withText(View v, String text, List<View> found) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withText(((ViewGroup) v).getChildAt(i), text, found);
        }
    }

    /** Swipes row n (header rows counted) of the list to the left with a finger. */
    public AppDriver slide(String id, int n) {
        AbsListView list = (AbsListView) view(id);
        // getChildAt counts from the first visible row, so position n is shifted by it. A row off
        // screen gives null.
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        // Starts 20 px inside the right edge and moves left 100 px, then 400 px, so the list sees
        // a drag before the lift.
        float y = (row.getTop() + row.getBottom()) / 2f, x = row.getRight() - 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 400, y);
        touch(list, MotionEvent.ACTION_UP, x - 400, y);
        return settle(400);
    }

    /** Taps the right end of row n of the list, where a slid row shows its button. */
    public AppDriver tap(String id, int n) {
        AbsListView list = (AbsListView) view(id);
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        float y = (row.getTop() + row.getBottom()) / 2f;
        // 10 px inside the row's right end.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 10, y);
        touch(list, MotionEvent.ACTION_UP, row.getRight() - 10, y);
        return settle(400);
    }

    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Recycled after dispatch, so views must not keep the event.
        e.recycle();
    }

    /** Scrolls the list or scroll view that is or holds the view down by dy pixels (0: its height), up when dy is negative. */
    public AppDriver scroll(String id, int dy) {
        View v = view(id);
        // Climbs to the first list, or to the first ancestor that can scroll in the direction
        // asked. It stops at the root even if nothing can scroll.
        while (!(v instanceof AbsListView) && !v.canScrollVertically(dy < 0 ? -1 : 1) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // dy 0 means one height of the view found, not of the view named.
        if (dy == 0) dy = v.getHeight();
        // A list moves its rows with scrollListBy; scrollBy would only shift its content.
        if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(dy);
        else v.scrollBy(0, dy);
        return settle(300);
    }

    /** The person's answer to the showing permission prompt: all allowed (and kept, as a phone does) or all denied. */
    public AppDriver answerPrompt(boolean allow) {
        if (prompt == null) throw new IllegalStateException("no permission prompt shows");
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granted permissions pass later checks, so follow answers the same request at once the
        // next time.
        if (allow) shadowOf(app).grantPermissions(names);
        Intent asking = prompt;
        // Cleared before the result is handed over, so a prompt raised while the screen handles it
        // is kept.
        prompt = null;
        // The permission result comes back the way the framework returns it, as names and results
        // extras under RESULT_OK.
        shadowOf(prompter).receiveResult(asking, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return settle(300);
    }

    /**
     * The other app that the screen last asked for a result answers OK: a camera or crop app writes a
     * small picture to the file the request names (EXTRA_OUTPUT); a gallery hands a picture from DCIM/Camera.
     */
    public AppDriver answer() {
        if (asked == null) throw new IllegalStateException("no other app was asked for a result");
        // A camera or crop request names its file. A gallery request does not, and the answer then
        // carries the new file as its data.
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        if (output == null) {
            output = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_DCIM + "/Camera/IMG_" + System.currentTimeMillis() + ".png"));
            result.setData(output);
        }
        // A 150×150 picture of one colour. PNG ignores the quality argument.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        // Written through the content resolver, so both file: and content: (FileProvider) outputs
        // work.
        try (OutputStream file = app.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Intent request = asked;
        // Cleared before the answer, so a new request made while handling it is kept.
        asked = null;
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, result);
        return settle(300);
    }

    private void print(String s) {
        if (out != null) out.print(s);
    }

    /** A toast's text, also of the app's icon toasts (a card with the text in a TextView). */
    public static String toastText(Toast toast) {
        // A plain toast keeps its text in the shadow's "text" field. A toast with its own view has
        // none there, and its TextViews are read instead.
        String text = ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text");
        if (text != null && !text.isEmpty()) return text;
        StringBuilder s = new StringBuilder();
        texts(toast.getView(), s);
        // The texts are joined by spaces, and the trailing space is trimmed.
        return s.toString().trim();
    }

    private static void texts(View v, StringBuilder s) {
        if (v instanceof TextView) s.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** An intent for another app: action, data, type, target and extras. */
    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder("action=" + i.getAction());
        if (i.getData() != null) s.append(" data=").append(i.getData());
        if (i.getType() != null) s.append(" type=").append(i.getType());
        if (i.getComponent() != null) s.append(" to=").append(i.getComponent().flattenToShortString());
        else if (i.getPackage() != null) s.append(" to=").append(i.getPackage());
        Bundle extras = i.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Nested intents, such as a chooser's target, are described in brackets.
                s.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return s.toString();
    }

    /** The current screen's visible views, one a line, with ids and texts. */
    public String screen() {
        StringBuilder out = new StringBuilder("=== " + current().getClass().getName()
                + "  title=\"" + current().getTitle() + "\"\n");
        dump(current().getWindow().getDecorView(), "", out);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            out.append("--- dialog\n");
            dump(dialog.getWindow().getDecorView(), "", out);
        }
        PopupWindow popup = showingPopup();
        if (popup != null) {
            out.append("--- popup\n");
            dump(popup.getContentView(), "", out);
        }
        // A prompt still unanswered is printed with the screen.
        if (prompt != null) out.append(promptLine());
        return out.toString();
    }

    private String promptLine() {
        return "--- permission prompt: " + String.join(", ",
                prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + "  (allow / deny)\n";
    }

    private static void dump(View v, String indent, StringBuilder out) {
        // off screen; a page has no height here, since Robolectric does not lay pages out
        if (v.getVisibility() != View.VISIBLE || !(v instanceof WebView || v.getGlobalVisibleRect(new Rect()))) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                String name = v.getResources().getResourceEntryName(v.getId());
                out.append(" #").append(name);
            } catch (RuntimeException ignored) {
                // id without a resource name
            }
        }
        if (v instanceof TextView) out.append("  \"").append(((TextView) v).getText()).append('"');
        if (v instanceof WebView) out.append("  url=").append(shadowOf((WebView) v).getLastLoadedUrl());
        out.append('\n');
        // A row moved left inside LeftSlideRemoveListView has uncovered the button behind it,
        // which the "tap" step reaches.
        if (v.getTranslationX() < 0 && v.getParent() instanceof LeftSlideRemoveListView) {
            out.append(indent).append("[删除]  (the row's button, uncovered: tap)\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
