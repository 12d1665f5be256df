package com.torrivio.hzjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.torrivio.hzjy.service.PushService;
import com.torrivio.hzjy.view.activity.map.BasicMapActivity;
import com.torrivio.hzjy.view.fragment.home.HomeFragment;
import com.torrivio.hzjy.view.fragment.me.MeFragment;
import com.torrivio.hzjy.view.fragment.search.WorkSearchFragment;
import com.torrivio.hzjy.view.fragment.setting.SettingFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher: the guide on the first start, then the main screen and its five tabs. */
public class StartPathTest extends AppTestCase {

    @Test
    public void firstStartShowsTheGuideThenTheMainScreenWithItsTabsAndLaterStartsSkipTheGuide() {
        Intent next = afterSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        Button button = (Button) guide.findViewById(R.id.guide_btn);
        for (int page = 0; page < 10 && !guide.isFinishing(); page++) {
            button.performClick();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                started(guide, MainActivity.class)).setup().get();
        assertEquals(PushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(shown(main, "home") instanceof HomeFragment);

        main.findViewById(R.id.worksearch_layout).performClick();
        assertTrue(shown(main, "work") instanceof WorkSearchFragment);
        main.findViewById(R.id.me_layout).performClick();
        assertTrue(shown(main, "me") instanceof MeFragment);
        main.findViewById(R.id.setting_layout).performClick();
        assertTrue(shown(main, "setting") instanceof SettingFragment);
        main.findViewById(R.id.near_layout).performClick();
        started(main, BasicMapActivity.class);
        main.findViewById(R.id.home_layout).performClick();
        assertTrue(shown(main, "home") instanceof HomeFragment);

        // the guide has been seen: the next start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    /** Starts the launcher and lets its two-second animation end. */
    private static Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity main, String tag) {
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(tag, fragment.getTag());
        assertTrue(fragment.isVisible());
        return fragment;
    }
}
