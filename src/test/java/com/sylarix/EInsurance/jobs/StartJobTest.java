package com.sylarix.EInsurance.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylarix.EInsurance.AppDriver;
import com.sylarix.EInsurance.activity.LogoActivity;
import com.sylarix.EInsurance.activity.MainActivity;
import com.sylarix.EInsurance.activity.PreLogoActivity;
import com.sylarix.EInsurance.activity.SplashActivity;
import com.sylarix.EInsurance.manager.GlobalValueManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choose the environment and enter the app; the first run shows the introduction. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @After
    public void quiet() {
        AppDriver.quiet(); // nothing of this test lands in the next one's start
    }

    @Test
    public void firstRunShowsIntroductionThenMainLaterRunsGoStraightToMain() {
        // No earlier state, so this run counts as the first one.
        AppDriver app = new AppDriver().launch();
        assertTrue(app.current() instanceof PreLogoActivity);

        // Entering is refused until an environment radio button is checked.
        app.click("tv_enter"); // nothing picked yet
        assertEquals("请选择一个环境", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof PreLogoActivity);

        app.click("rb_pro").click("tv_enter");
        assertTrue(app.current() instanceof SplashActivity);
        // 3.5 s outlasts the splash delay before the introduction opens.
        app.settle(3500);
        assertTrue(app.current() instanceof LogoActivity);
        // Splash loaded the risk types and companies from the backend into the shared lists
        GlobalValueManager values = GlobalValueManager.getInstance(app.current());
        assertEquals(2, values.getRiskType().size());
        assertEquals(3, values.getCompany().size());

        // Only the last introduction page, index 2, shows the b_go button.
        app.steps("swipe vp_viewpager 2; click b_go");
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("首页", app.text("tab_home_tv"));
        assertEquals("我的", app.text("tab_personal_tv"));

        // A second launch in the same test: an environment is still chosen each time, but the
        // introduction is skipped.
        AppDriver later = new AppDriver().launch().steps("click rb_sit; click tv_enter; wait 3.5");
        assertTrue(later.current() instanceof MainActivity);
    }
}
