/*
 * Checks the pages reached from the settings tab: help, about us, common problems, the shake
 * screen and the guide. Each page screen is opened from the intent its row started, and its title
 * is checked. The address its WebView loaded is then fetched over HTTP to confirm the server
 * serves matching HTML. The shake test drives the accelerometer through Robolectric's sensor
 * shadow. The guide test walks the first run from the splash screen before opening the guide again
 * from settings.
 */
package com.torrivio.hzjy.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.widget.Button;

import com.torrivio.hzjy.GuideActivity;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.SplashActivity;
import com.torrivio.hzjy.view.activity.InfoJobTestCase;
import com.torrivio.hzjy.view.activity.shake.ShakeActivity;
import com.torrivio.hzjy.view.activity.work.FindJobsActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Jobs 56 to 60 from the settings tab: help, about us with its two pages and the website, common problems, shake, guide. */
public class MorePagesTest extends InfoJobTestCase {

    /** Opens the page screen a row started, checks its title and returns the address its WebView asked for. */
    private static String pageOf(Activity from, Class<? extends Activity> type, String title) {
        // The page is started from the intent the row launched, as returned by started for this
        // type.
        Activity page = start(type, started(from, type));
        assertEquals(title, text(page, R.id.title_text));
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** What the server answers to a page's address. */
    private static String get(String url) throws Exception {
        // A real HTTP request to the server: status 200 and an HTML content type are asserted
        // before the body is read as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theUsageHelpLoadsTheServersHelpPage() throws Exception {
        MainActivity main = settingsTab();
        main.findViewById(R.id.use_help_btn).performClick();
        String url = pageOf(main, HelpActivity.class, "使用帮助");
        // The help address ends in the #wap fragment.
        assertEquals(System.getProperty("hzjy.server") + "/help/index.html#wap", url);
        assertTrue(get(url).contains("<title>使用帮助</title>"));
    }

    @Test
    public void aboutUsOpensThePrivacyPromiseTheAgreementAndTheWebsite() throws Exception {
        AboutUsActivity about = start(AboutUsActivity.class, fromSettings(R.id.about_us_btn, AboutUsActivity.class));
        about.findViewById(R.id.privacy_promises_layout).performClick();
        String privacy = pageOf(about, PrivacyPromisesActivity.class, "隐私承诺");
        assertEquals(System.getProperty("hzjy.server") + "/agreement/accord3.html", privacy);
        assertTrue(get(privacy).contains("<title>个人隐私承诺</title>"));
        about.findViewById(R.id.protocal_layout).performClick();
        String agreement = pageOf(about, ProtocalActivity.class, "用户协议");
        assertEquals(System.getProperty("hzjy.server") + "/agreement/accord4.html", agreement);
        assertTrue(get(agreement).contains("<title>用户协议</title>"));

        // The website row starts an ACTION_VIEW intent for the site rather than an in-app page.
        about.findViewById(R.id.web_address_btn).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.jobportal.example", site.getDataString());
    }

    @Test
    public void commonProblemsLoadsThePortalsPage() throws Exception {
        MainActivity main = settingsTab();
        main.findViewById(R.id.problem_btn).performClick();
        String url = pageOf(main, ProblemActivity.class, "常见问题");
        // This page's address is built from the hzjy.portal property rather than hzjy.server.
        assertEquals(System.getProperty("hzjy.portal") + "/portal/help/help.do?tpl=tpl.rh-gr", url);
        assertTrue(get(url).contains("<title>常见问题</title>"));
    }

    @Test
    public void aShakeOpensTheJobListAndAStillPhoneDoesNot() throws Exception {
        // One posted job gives the list its expected count of one.
        post(unit("shakeunit", "杭州摇一摇有限公司", "01"), "330106000000", "010101", "测试工程师", "21", "6000", "9000");
        // Only create runs here, so the accelerometer can be added to the sensor shadow before the
        // screen starts and resumes.
        ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class,
                fromSettings(R.id.shake_layout, ShakeActivity.class)).create();
        ShakeActivity shake = controller.get();
        SensorManager sensors = (SensorManager) shake.getSystemService(Activity.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        controller.start().resume().visible();
        // The screen must be registered as a listener once resumed, or the events below would
        // reach nobody.
        assertTrue(shadow.hasListener(shake));

        // Near-still readings, about one g on z alone, must start nothing. The second event, with
        // 18 on x and 6 on y, counts as a shake.
        shadow.sendSensorEventToListeners(event(accelerometer, 0.3f, 0.2f, 9.8f));
        assertNull(shadowOf(shake).getNextStartedActivity());
        shadow.sendSensorEventToListeners(event(accelerometer, 18f, 6f, 9.8f));
        Intent list = started(shake, FindJobsActivity.class);
        // The shake opens the list with an empty keyword, which the list titles as all jobs.
        assertEquals("", list.getStringExtra("keyword"));
        FindJobsActivity jobs = start(FindJobsActivity.class, list);
        assertEquals("全部职位", text(jobs, R.id.title_text));
        waitFor("the job list", () -> text(jobs, R.id.count).equals("[共找到1个职位]"));
    }

    private static SensorEvent event(Sensor sensor, float x, float y, float z) {
        // Each event gets the fixed timestamp 1.
        return SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).setTimestamp(1).build();
    }

    @Test
    public void theGuideOpenedFromSettingsClosesAtItsEnd() {
        // setup runs the splash screen through its lifecycle. Idling two seconds of looper time
        // lets its pending work run, so the guide is started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        GuideActivity first = start(GuideActivity.class, started(splash, GuideActivity.class));
        // Clicks through the first-run guide until it finishes, capped at ten clicks so a guide
        // that never closes cannot loop forever.
        for (int page = 0; page < 10 && !first.isFinishing(); page++) {
            first.findViewById(R.id.guide_btn).performClick();
        }
        MainActivity main = start(MainActivity.class, started(first, MainActivity.class));
        main.findViewById(R.id.setting_layout).performClick();
        // Runs the work posted by switching to the settings tab before help_btn is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.help_btn).performClick();

        GuideActivity guide = start(GuideActivity.class, started(main, GuideActivity.class));
        Button next = (Button) guide.findViewById(R.id.guide_btn);
        int pages = 1;
        // Counts pages until the button reads 开始使用, capped at ten. pages starts at 1 for the page
        // shown on opening, so 3 means two clicks.
        while (pages < 10 && !next.getText().toString().equals("开始使用")) {
            next.performClick();
            pages++;
        }
        assertEquals(3, pages);
        next.performClick();
        assertTrue(guide.isFinishing());
        // Opened from settings, the guide closes on its last click without starting the main
        // screen again.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
