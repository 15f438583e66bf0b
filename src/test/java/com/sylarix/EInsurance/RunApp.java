package com.sylarix.EInsurance;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app outside of the unit tests: starts the stand-in backend in-process, starts the
 * manifest's launcher activity under Robolectric, follows startActivity() hops and prints each
 * screen's visible views. Not picked up by surefire (name does not match *Test).
 *
 * System properties: run.seconds (time per screen, default 3), run.steps (a person's part, e.g.
 * "click rb_pro; click tv_enter; wait 4"; see AppDriver.steps), run.png (if set: GraphicsMode NATIVE
 * and a screenshot of the last screen there, with its showing dialog or popup).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    public static void main(String[] args) {
        String png = System.getProperty("run.png", "");
        // Robolectric picks the graphics mode when it sets up the test's environment, so this has
        // to be set before the class runs.
        if (!png.isEmpty()) System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // run.seconds may be fractional: "1.5" waits 1500 ms per screen.
        long ms = (long) (Double.parseDouble(System.getProperty("run.seconds", "3")) * 1000);
        AppDriver app = new AppDriver();
        app.out = System.out;
        app.launch().settle(ms);
        for (String step : System.getProperty("run.steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("> " + step.trim());
            // The count of logged screens before the step. If it grew, the new screen was already
            // printed as it opened; if not, the current screen is printed again so the step's
            // effect still shows.
            int screens = app.log.size();
            app.steps(step).settle(ms);
            if (app.log.size() == screens) System.out.print(app.screen()); // a new screen was printed as it opened
        }
        String png = System.getProperty("run.png", "");
        if (!png.isEmpty()) {
            View root = app.current().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = AppDriver.showingDialog(); // the showing dialog and popup, over the screen as their windows lie
            PopupWindow popup = AppDriver.showingPopup();
            // The dialog is drawn first, so a popup showing at the same time lands on top of it.
            for (View w : new View[] {dialog != null ? dialog.getWindow().getDecorView() : null,
                    popup != null ? popup.getContentView().getRootView() : null}) {
                if (w == null) continue;
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                // The dim is painted over everything drawn so far, before the window itself: a
                // dimAmount of 0.6 gives alpha 153.
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                Rect at = new Rect(), screen = new Rect(0, 0, root.getWidth(), root.getHeight());
                // Places a w×h window in the screen by its gravity and x/y offsets. CENTER with
                // 600x400 on 1080x1920 gives left 240, top 760.
                Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) Gravity.applyDisplay(lp.gravity, screen, at); // kept on screen
                canvas.save();
                canvas.translate(at.left, at.top);
                w.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + png);
        }
    }
}
