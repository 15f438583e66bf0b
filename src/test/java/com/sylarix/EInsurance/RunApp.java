package com.sylarix.EInsurance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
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
 * and a screenshot of the last screen there).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    public static void main(String[] args) {
        String png = System.getProperty("run.png", "");
        if (!png.isEmpty()) System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        long ms = (long) (Double.parseDouble(System.getProperty("run.seconds", "3")) * 1000);
        AppDriver app = new AppDriver();
        app.out = System.out;
        app.launch().settle(ms);
        for (String step : System.getProperty("run.steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("> " + step.trim());
            int screens = app.log.size();
            app.steps(step).settle(ms);
            if (app.log.size() == screens) System.out.print(app.screen()); // a new screen was printed as it opened
        }
        String png = System.getProperty("run.png", "");
        if (!png.isEmpty()) {
            View root = app.current().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + png);
        }
    }
}
