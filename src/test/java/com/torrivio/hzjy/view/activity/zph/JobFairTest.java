/*
 * Drives the job fair screens end to end against the test server: the fair list and its keyword
 * search, a fair's detail, the list of units already signed up, and a unit's sign-up. Some units
 * are signed up straight through the server, so the screens find that state already there when
 * they load it. The guest test rebuilds the detail screen through its lifecycle around a login.
 * Because of this, the detail has to re-read who is logged in when it comes back. The last test
 * covers the form's checks and the fairs that refuse sign-ups.
 */
package com.torrivio.hzjy.view.activity.zph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.InfoJobTestCase;
import com.torrivio.hzjy.view.activity.me.LoginActivity;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 44 and 45: the job fairs from the home page, a fair's detail with its units, and a unit's sign-up. */
public class JobFairTest extends InfoJobTestCase {

    /** Signs a unit up through the server, as that unit's own app would. */
    private void signUp(String login, String name, String fair) throws Exception {
        registerUnit(login, "pw" + login, name);
        // The login answer carries aab001, which is the id the sign-up call names the unit by. The
        // password here must match the one registered just above, which is the login with "pw" in
        // front of it.
        String aab001 = call("/mobile/userlogin.do", "username", login, "password", "pw" + login).getString("aab001");
        call("/mobile/zphbm.do", "acb441", fair, "aab001", aab001, "czb055", "联系人", "czb056", "0571-1");
    }

    /**
     * Opens the fair in the given row by tapping it, then starts the detail screen with the Intent
     * the list screen fired. It returns only once the detail has filled in the fair's name, so
     * callers can read every field right away.
     */
    private static ZphJoinActivity detail(ListView fairs, int row, ZphActivity from) throws Exception {
        row(fairs, row).findViewById(R.id.zph_layout).performClick();
        ZphJoinActivity detail = start(ZphJoinActivity.class, started(from, ZphJoinActivity.class));
        waitFor("the fair's detail", () -> text(detail, R.id.zph_name).length() > 0);
        return detail;
    }

    @Test
    public void aGuestFindsAFairAndSeesItsDetailAndTheUnitsSignedUp() throws Exception {
        signUp("fairunit1", "杭州已报名科技有限公司", "1");
        ZphActivity fairs = fromHome(R.id.zph_entry, ZphActivity.class);
        ListView list = ((PullToRefreshListView) fairs.findViewById(R.id.zph_pullrefresh)).getRefreshableView();
        // The list fills in after its load answers, so the test waits for the three fairs before
        // reading them.
        waitForRows(list, 3);
        assertEquals("高校毕业生专场招聘会|杭州市春季大型人才招聘会|退役士兵专场招聘会", rows(list, R.id.zph_name));

        // None of the three names contains this keyword, so the one row that is kept must match on
        // its address.
        type(fairs, R.id.zph_keyword, "大厅");
        fairs.findViewById(R.id.search).performClick();
        assertEquals(0, list.getCount()); // the list knows its rows are gone before the answer
        waitForRows(list, 1);
        assertEquals("杭州人力资源市场一楼大厅", rows(list, R.id.start_address));

        ZphJoinActivity detail = detail(list, 0, fairs);
        assertEquals("杭州市春季大型人才招聘会", text(detail, R.id.zph_name));
        assertEquals("促进就业 服务发展", text(detail, R.id.theme));
        // The detail shows the list row's start date with the opening hours added after it.
        assertEquals(rows(list, R.id.start_time) + " 09:00-12:00", text(detail, R.id.start_time));
        assertEquals("王老师", text(detail, R.id.link_man));
        assertEquals("0571-85252001", text(detail, R.id.link_phone));
        assertEquals("计划邀请用人单位150家", text(detail, R.id.unit_number));
        // A guest gets the login label on the button rather than the sign-up form.
        assertEquals("单位登录后报名", text(detail, R.id.sign_up_btn));

        detail.findViewById(R.id.already_join_unit).performClick();
        JoinCompanyActivity units = start(JoinCompanyActivity.class, started(detail, JoinCompanyActivity.class));
        assertEquals("杭州已报名科技有限公司", rows((ListView) units.findViewById(R.id.listview_choose), R.id.name_text));
    }

    @Test
    public void aGuestIsSentToLogInAndTheUnitThenSignsUp() throws Exception {
        registerUnit("fairunit2", "secret2", "杭州报名贸易有限公司");
        ZphActivity fairs = start(ZphActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) fairs.findViewById(R.id.zph_pullrefresh)).getRefreshableView();
        waitForRows(list, 3);
        row(list, 1).findViewById(R.id.zph_layout).performClick();
        // The screen is built with a controller rather than start, so the test can stop and
        // restart it around the login. This is how a user who goes to the login screen and then
        // comes back would move.
        ActivityController<ZphJoinActivity> screen = Robolectric.buildActivity(ZphJoinActivity.class,
                started(fairs, ZphJoinActivity.class)).setup();
        ZphJoinActivity detail = screen.get();
        waitFor("the guest's button", () -> text(detail, R.id.sign_up_btn).equals("单位登录后报名"));
        detail.findViewById(R.id.sign_up_btn).performClick();
        // Tapping as a guest must have launched the login screen.
        started(detail, LoginActivity.class);
        screen.pause().stop();
        logIn("fairunit2", "secret2");
        screen.restart().resume();
        // The button changes only if the detail checks the login again on restart or resume.
        waitFor("the unit's form", () -> text(detail, R.id.sign_up_btn).equals("报    名"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.isShow_layout).getVisibility());
        // Before the sign-up the fair still has its full 150 places.
        assertEquals("150", text(detail, R.id.remain_man));

        type(detail, R.id.join_man_edit, "赵经理");
        type(detail, R.id.join_phone_edit, "13800000045");
        type(detail, R.id.join_other_edit, "需要一个展位");
        detail.findViewById(R.id.sign_up_btn).performClick();
        waitForToast("报名成功");
        // A successful sign-up closes the detail screen.
        assertTrue(detail.isFinishing());

        // Opening the same row again loads fresh data. It now shows the unit as signed up, one
        // place fewer (150 to 149), and a button that cannot be tapped.
        ZphJoinActivity again = detail(list, 1, fairs);
        assertEquals("已报名", text(again, R.id.sign_up_btn));
        assertFalse(again.findViewById(R.id.sign_up_btn).isClickable());
        assertEquals("149", text(again, R.id.remain_man));
        again.findViewById(R.id.already_join_unit).performClick();
        // When there are units, the detail passes their names to the next screen in the "units"
        // list extra.
        assertEquals("杭州报名贸易有限公司", started(again, JoinCompanyActivity.class).getStringArrayListExtra("units").get(0));
    }

    @Test
    public void theFormWantsAContactAndAPhoneAndFullOrClosedFairsTakeNoSignUp() throws Exception {
        // Three sign-ups fill this fair, and the checks below expect it in row 0 as full.
        signUp("fullunit1", "满员一号公司", "2");
        signUp("fullunit2", "满员二号公司", "2");
        signUp("fullunit3", "满员三号公司", "2");
        registerUnit("fairunit3", "secret3", "杭州迟到有限公司");
        // Logging in before the list opens means the detail shows the form straight away.
        logIn("fairunit3", "secret3");
        ZphActivity fairs = start(ZphActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) fairs.findViewById(R.id.zph_pullrefresh)).getRefreshableView();
        waitForRows(list, 3);

        ZphJoinActivity open = detail(list, 1, fairs);
        open.findViewById(R.id.already_join_unit).performClick();
        assertEquals("暂无已报名单位", ShadowToast.getTextOfLatestToast());
        open.findViewById(R.id.sign_up_btn).performClick();
        // The form checks the contact first, so with both fields empty only the contact message
        // shows.
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(open, R.id.join_man_edit, "钱经理");
        open.findViewById(R.id.sign_up_btn).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        // Running whatever the failed taps posted to the main thread shows that no finish was
        // queued.
        ShadowLooper.idleMainLooper();
        assertFalse(open.isFinishing());

        ZphJoinActivity full = detail(list, 0, fairs);
        assertEquals("名额已满", text(full, R.id.sign_up_btn));
        assertFalse(full.findViewById(R.id.sign_up_btn).isClickable());
        // A full fair hides the form as well as disabling the button.
        assertEquals(View.GONE, full.findViewById(R.id.isShow_layout).getVisibility());
        ZphJoinActivity closed = detail(list, 2, fairs);
        assertEquals("报名已截止", text(closed, R.id.sign_up_btn));
        assertFalse(closed.findViewById(R.id.sign_up_btn).isClickable());
    }
}
