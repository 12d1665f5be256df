/*
 * Drives the app under Robolectric from the launcher through the guide to the main screen, and
 * checks the main screen's tabs, the back key and the silent login at start. afterSplash builds
 * the splash screen, lets its delay run out and returns the intent it started. shown applies
 * queued fragment transactions before it reads the fragment in the content area. The first test
 * needs the guide to be marked as seen, because its last start must go straight to the main
 * screen. The third test changes the shared UserData singleton and the LoginUserManager entries
 * between its two starts.
 */
package com.torrivio.hzjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.torrivio.hzjy.service.PushService;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;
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
import org.robolectric.shadows.ShadowToast;

/** The launcher: the guide on the first start, then the main screen and its five tabs. */
public class StartPathTest extends AppTestCase {

    @Test
    public void firstStartShowsTheGuideThenTheMainScreenWithItsTabsAndLaterStartsSkipTheGuide() {
        // On a fresh install the first start leads to the guide.
        Intent next = afterSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // setup() creates, starts and resumes the guide, so its views exist before the button is
        // looked up.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        Button button = (Button) guide.findViewById(R.id.guide_btn);
        // The guide is clicked until it finishes itself, and the limit of ten pages keeps the loop
        // bounded.
        for (int page = 0; page < 10 && !guide.isFinishing(); page++) {
            button.performClick();
        }
        // The main screen is built from the intent the guide started, as it would be on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                started(guide, MainActivity.class)).setup().get();
        // The push service is read from the application's queue of started services.
        assertEquals(PushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(shown(main, "home") instanceof HomeFragment);

        // Each tab click is followed by shown, which checks the tag and the visibility of the
        // fragment now in the content area.
        main.findViewById(R.id.worksearch_layout).performClick();
        assertTrue(shown(main, "work") instanceof WorkSearchFragment);
        main.findViewById(R.id.me_layout).performClick();
        assertTrue(shown(main, "me") instanceof MeFragment);
        main.findViewById(R.id.setting_layout).performClick();
        assertTrue(shown(main, "setting") instanceof SettingFragment);
        // The nearby tab opens the map screen instead of swapping a fragment.
        main.findViewById(R.id.near_layout).performClick();
        started(main, BasicMapActivity.class);
        main.findViewById(R.id.home_layout).performClick();
        assertTrue(shown(main, "home") instanceof HomeFragment);

        // the guide has been seen: the next start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void theNearbyTabKeepsTheShownTabHighlightedAndBackAsksForASecondPress() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.me_layout).performClick();
        // This runs twice, so a repeated nearby click must still leave the tab that was shown
        // before it highlighted.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.near_layout).performClick();
            started(main, BasicMapActivity.class);
            assertTrue(shown(main, "me") instanceof MeFragment);
            // The shown tab's label and the home label are compared as ARGB ints, and each must
            // keep its own colour.
            assertEquals(0xff2e8b57, ((TextView) main.findViewById(R.id.me_text)).getCurrentTextColor());
            assertEquals(0xff888888, ((TextView) main.findViewById(R.id.home_text)).getCurrentTextColor());
        }

        // One back press only shows the toast and leaves the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theLastRememberedAccountLogsInSilentlyAtStartAndAnUnrememberedOneIsOnlyFilledIn() throws Exception {
        registerPerson("13900000091", "secret#1", "陈一", "330102199001011234");
        // The account is stored as remembered and then marked as the last login, which is what the
        // start checks.
        LoginUserManager.addLogin("13900000091", "secret#1", "0", true);
        LoginUserManager.reSetIsLastLogin("13900000091");
        afterSplash();
        // The silent login finishes asynchronously, so the test polls until the singleton reports
        // it is ready.
        waitFor("the silent login", () -> UserData.getInstance().isReadyLogin);
        assertEquals("陈一", UserData.getInstance().mName);
        assertNotInAnAddress("secret");

        // Both the stored row and the loaded entry at index 0 lose their remember flag, so the
        // next start fills in the user name without logging in.
        UserData.getInstance().reset();
        LoginUserManager.reSetRemUser("13900000091", false);
        LoginUserManager.get(0).setRemLogin(false);
        afterSplash();
        // The looper is idled so that any login this start would trigger has already run before
        // the assertions.
        ShadowLooper.idleMainLooper();
        assertFalse(UserData.getInstance().isReadyLogin);
        assertEquals("13900000091", UserData.getInstance().mUserName);
    }

    /** Starts the launcher and lets its two-second animation end. */
    private static Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper two seconds runs the delayed step that finishes the splash
        // screen and starts the next one.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // getNextStartedActivity takes the next intent from the shadow's queue, so each call
        // returns one start.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity main, String tag) {
        // A tab click only queues the fragment commit, so the looper is idled and the pending
        // transactions are executed before the fragment is read.
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(tag, fragment.getTag());
        assertTrue(fragment.isVisible());
        return fragment;
    }
}
