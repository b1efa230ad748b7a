/*
 * Robolectric tests of app start. The launcher splash opens the guide on first start and
 * MainActivity after that. The guide's button enters main only from its last page. Backing out of
 * the splash cancels its delayed navigation, and the first back press on main shows a prompt
 * instead of exiting.
 */
package com.caldador.maifangbei;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.caldador.maifangbei.activity.GuideActivity;
import com.caldador.maifangbei.activity.MainActivity;
import com.caldador.maifangbei.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * The shadow of this application records every activity started across launches within one
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity and gives the screen that the splash opens. */
    private Intent launch() throws Exception {
        // Checks that the manifest's launcher entry is the splash.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Backend.start(launcher);
        // Advances the main looper three seconds so the splash's delayed step runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // The next started intent is the screen the splash chose.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideAndLaterStartsGoToMain() throws Exception {
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
        // A second launch in the same test sees state left by the first, so it goes straight to
        // main.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void lastGuidePageButtonEntersMain() throws Exception {
        // A fresh launch yields the guide intent, started here as the system would.
        GuideActivity guide = Backend.start(launch());
        View button = guide.findViewById(R.id.textView);
        button.performClick();
        // On the first page the button opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3);
        // On the page at index 3 the button opens main and finishes the guide.
        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed before the delay ends, and then the activity is destroyed.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Nothing starts even after three seconds pass.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstBackPressOnMainAsksForASecond() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown returns true, consuming the first back press, and the activity stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
