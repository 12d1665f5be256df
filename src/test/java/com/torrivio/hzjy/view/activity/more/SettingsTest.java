/*
 * Checks the settings tab's notification switches, the push service, feedback and the update
 * check. The push tests run the service the main screen asked for, advance the main looper ten
 * minutes per poll and read notifications through the notification manager's shadow. Server state
 * for these tests is set up with call requests. The person test's steps must stay in order: a poll
 * before login, then login and a letter, a poll with push off, and a poll with push back on.
 * Feedback is checked against each local refusal before a valid form is sent and read back from
 * the feedback agent.
 */
package com.torrivio.hzjy.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.service.PushService;
import com.torrivio.hzjy.view.activity.InfoJobTestCase;
import com.torrivio.hzjy.view.activity.hyfw.MessageActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 53 to 55 from the settings tab: the notification switches and the push service, feedback, the update check. */
public class SettingsTest extends InfoJobTestCase {

    /**
     * Fixed order of the switch views; the string built from them has one character per switch, in
     * this order.
     */
    private static final int[] SWITCHES = {R.id.push_notice_img, R.id.interview_invitation_img, R.id.favorite_img,
            R.id.who_resume_look_img, R.id.concern_company_img, R.id.clean_cache_img};

    /**
     * Encodes each switch as 1 when checked and 0 when not, so all six on reads 111111.
     */
    private static String switches(SysSettingActivity screen) {
        StringBuilder sb = new StringBuilder();
        for (int id : SWITCHES) {
            sb.append(((CheckBox) screen.findViewById(id)).isChecked() ? '1' : '0');
        }
        return sb.toString();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** Runs the service that the main screen's start asked for, as Android would. */
    private static PushService startedPushService() {
        // The main screen's start must have requested PushService. The test builds the service and
        // calls startCommand with flags 0 and start id 1, as the system would.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, intent).create();
        service.startCommand(0, 1);
        return service.get();
    }

    /** Lets the service's period pass, so that it polls again. */
    private static void nextPoll() {
        // Advances the main looper by ten minutes without waiting in real time.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
    }

    private static String notice() {
        List<Notification> all = notifications().getAllNotifications();
        // One notice yields its text, and any other count yields a text such as 0 notices, so an
        // extra notice fails the comparison.
        return all.size() == 1 ? shadowOf(all.get(0)).getContentText().toString() : all.size() + " notices";
    }

    @Test
    public void theSwitchesKeepTheirStateWhenTheScreenOpensAgain() {
        SysSettingActivity screen = start(SysSettingActivity.class, fromSettings(R.id.system_setting_layout, SysSettingActivity.class));
        // All six switches start on.
        assertEquals("111111", switches(screen));
        screen.findViewById(R.id.push_notice_img).performClick();
        screen.findViewById(R.id.favorite_img).performClick();
        screen.finish();
        // Clicking push_notice_img (first) and favorite_img (third) turns off positions 1 and 3,
        // giving 010111. The new screen must read the state kept after the old one finished.
        assertEquals("010111", switches(start(SysSettingActivity.class, new Intent())));
    }

    @Test
    public void withPushOnTheLoggedInUnitIsToldItsMessageCount() throws Exception {
        registerUnit("pushunit", "secret53", "杭州推送有限公司");
        logIn("pushunit", "secret53");
        main();
        startedPushService();
        waitFor("the notice", () -> notifications().getAllNotifications().size() == 1);
        Notification notice = notifications().getAllNotifications().get(0);
        assertEquals("您有1条消息", shadowOf(notice).getContentText().toString());
        // This unit's notice opens MessageActivity with params 1; the person's notice in the next
        // test carries 0.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("params", -1));
    }

    @Test
    public void aPersonLoggedInDuringTheSessionIsToldAtTheNextPollButNotWhilePushIsOff() throws Exception {
        registerPerson("13900000053", "secret53", "孙推送", "330102199005051234");
        // Server-side setup: the person's aac001 from login feeds saveBPI. The cccw10 it returns
        // and the unit's aab001 are then used to send letters.
        String aac001 = call("/mobile/userlogin.do", "username", "13900000053", "password", "secret53").getString("aac001");
        String cccw10 = call("/mobile/saveBPI.do", "oper", "save", "aac001", aac001).getString("cccw10");
        registerUnit("letterunit", "secret54", "杭州面试有限公司");
        String aab001 = call("/mobile/userlogin.do", "username", "letterunit", "password", "secret54").getString("aab001");
        MainActivity main = main();
        PushService service = startedPushService();
        nextPoll();
        // Before anyone logs in on the phone, a poll brings no notice.
        assertEquals("0 notices", notice());

        // a guest logs in on the Me tab without 记住密码, then a unit invites them
        main.findViewById(R.id.me_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) main.findViewById(R.id.remember_btn)).isChecked());
        type(main, R.id.account_edit, "13900000053");
        type(main, R.id.password_et, "secret53");
        main.findViewById(R.id.login_btn).performClick();
        waitForToast("登录成功");
        // A letter from the unit to the person's cccw10 is the message the next poll reports.
        call("/mobile/sendLetter.do", "aab001", aab001, "cccw10", cccw10, "ccbw63", "2030-01-02", "ccbw65", "带上简历");
        nextPoll();
        waitFor("the notice", () -> notice().equals("您有1条消息"));
        Notification first = notifications().getAllNotifications().get(0);
        assertEquals(0, shadowOf(first.contentIntent).getSavedIntent().getIntExtra("params", -1));

        // push off: a new message brings no notice; back on: the next poll tells of both
        SysSettingActivity settings = start(SysSettingActivity.class, new Intent());
        settings.findViewById(R.id.push_notice_img).performClick();
        call("/mobile/sendLetter.do", "aab001", aab001, "cccw10", cccw10, "ccbw63", "2030-01-03", "ccbw65", "复试");
        nextPoll();
        // The sleep and idle give a late notice time to arrive. The unchanged count then shows
        // that push off held the notice back, not that it was slow.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("您有1条消息", notice());
        settings.findViewById(R.id.push_notice_img).performClick();
        nextPoll();
        // With push back on, a single notice reports both letters.
        waitFor("the second notice", () -> notice().equals("您有2条消息"));
        // The service keeps running through all the polls.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void feedbackIsCheckedThenSentThroughUmengWithTheSuccessToast() throws Exception {
        FeedBackActivity feedback = start(FeedBackActivity.class, fromSettings(R.id.feed_back_btn, FeedBackActivity.class));
        // The four refusals line up with the four forms below: blank content, blank email, empty
        // QQ, then an email with no @.
        String[] refusals = {feedback.getString(R.string.feedback_content_valid), feedback.getString(R.string.email_content_valid),
                feedback.getString(R.string.qq_content_valid), "请输入正确的邮箱！"};
        String[][] forms = {{"  ", "a@b.example", "123"}, {"找不到夜班岗位", " ", "123"}, {"找不到夜班岗位", "a@b.example", ""},
                {"找不到夜班岗位", "a.b.example", "123"}};
        for (int i = 0; i < forms.length; i++) {
            type(feedback, R.id.feed_back_edit, forms[i][0]);
            type(feedback, R.id.email_edit, forms[i][1]);
            type(feedback, R.id.qq_edit, forms[i][2]);
            feedback.findViewById(R.id.feed_back_btn).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("193", text(feedback, R.id.feed_back_text));
        // No refused form closes the screen.
        assertFalse(feedback.isFinishing());

        // The content field keeps the last form's text, so only the email and QQ are replaced.
        type(feedback, R.id.email_edit, "zhang@mail.example");
        type(feedback, R.id.qq_edit, "10086");
        feedback.findViewById(R.id.feed_back_btn).performClick();
        waitForToast(feedback.getString(R.string.feedback_success_msg));
        assertTrue(feedback.isFinishing());
        // The private agent field is read by reflection to reach the conversation the reply was
        // added to.
        Field agent = FeedBackActivity.class.getDeclaredField("agent");
        agent.setAccessible(true);
        List<Reply> sent = ((FeedbackAgent) agent.get(feedback)).getDefaultConversation().getReplyList();
        // The sent reply joins content, email and QQ behind their labels, separated by two spaces
        // and <br>.
        assertEquals("咨询内容：找不到夜班岗位  <br>邮箱：zhang@mail.example  <br>QQ：10086", sent.get(0).content);
    }

    @Test
    public void theUpdateCheckSaysThisIsTheLatestVersion() throws Exception {
        settingsTab().findViewById(R.id.version_update_layout).performClick();
        waitForToast("当前已经是最新版了");
    }
}
