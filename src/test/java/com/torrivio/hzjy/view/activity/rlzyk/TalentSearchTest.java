/*
 * Drives the talent search screens end to end against the test server. Each test first saves
 * people and résumés through direct server calls, then logs in a unit or person and walks the
 * screens by clicks. Each launched activity is started from the intent its parent recorded.
 * Searches run from the RlzykActivity form into ResumeSearchActivity, whose rows open
 * ResumeDetailActivity, where favouriting and inviting happen. Effects are checked on both sides:
 * the unit's lists, then the person's viewers and messages after logging in as the person, which
 * swaps the session held in UserData.
 */
package com.torrivio.hzjy.view.activity.rlzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.hyfw.InterviewActivity;
import com.torrivio.hzjy.view.activity.hyfw.MessageActivity;
import com.torrivio.hzjy.view.activity.hyfw.ResumeReadActivity;
import com.torrivio.hzjy.view.activity.hyfw.TalentCollectActivity;
import com.torrivio.hzjy.view.activity.me.LoginActivity;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 39 to 42: a unit searches résumés, reads one, favourites it and invites the person. */
public class TalentSearchTest extends ScreenSteps {

    /**
     * Named values for the man argument of resume, so each call reads as the person's sex rather
     * than a bare boolean.
     */
    private static final boolean MAN = true, WOMAN = false;

    /** A person with a résumé saved as the résumé screens send it; returns the résumé's id. */
    private String resume(String mobile, String name, boolean man, String education, String salary,
            String openness) throws Exception {
        // Builds an identity number that differs per person: for mobile 13900000011, substring(9)
        // adds "11" and a man adds "10", so the 14 fixed characters grow to 18. The man flag
        // enters the résumé only through these last two characters, and the mobile must have at
        // least ten characters.
        registerPerson(mobile, "secret1", name, "33010219900101" + mobile.substring(9) + (man ? "10" : "20"));
        // Logs the person in by a direct server call, not the login screen, only to read aac001,
        // which both résumé calls below need.
        String aac001 = call("/mobile/userlogin.do", "username", mobile, "password", "secret1").getString("aac001");
        // Saves the résumé's basic part with an empty cccw10 and takes the cccw10 the answer
        // carries. Education and openness go in here; later tests expect education "21" to show as
        // 大学本科 and openness "1" as 全部公开.
        String cccw10 = call("/mobile/saveBPI.do", "oper", "save", "cccw10", "", "aac001", aac001, "aac003", name,
                "cccw1l", openness, "cccw13", "3", "cccw14", "2", "aac011", education, "aae015", "", "acb208", "0",
                "acc0f4", "330106", "aac009", "1", "aac030", mobile, "cccw15", "", "cccw16", "", "cccw1p", "",
                "cccw1q", "", "cccw1f", ":不限").getString("cccw10");
        // Attaches the job intention to that cccw10: the category 软件开发, which the rows show, and
        // the salary code. The tests expect salary "4" to show as 5000-8000元.
        call("/mobile/saveCcw4.do", "aac001", aac001, "cccw10", cccw10, "cccw40", "null",
                "cccw43", "0101*:软件开发,:不限,:不限", "aae006", "西湖区", "cccw1g", "1", "aab022", "01",
                "cccw1j", salary, "cccw1k", "1");
        return cccw10;
    }

    /** Registers the unit hr01 and logs it in. */
    private void unitLogsIn() throws Exception {
        // Logs in through the login screen after registering, so UserData holds the unit's
        // session, which the favourite and invite buttons check.
        registerUnit("hr01", "secret1", "杭州云帆科技有限公司");
        logIn("hr01", "secret1");
    }

    /**
     * Rows live in the inner ListView of the pull-to-refresh widget, so counts and rows are read
     * there.
     */
    private static ListView results(ResumeSearchActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pullrefresh)).getRefreshableView();
    }

    /** Runs the form's search and waits for the result screen's first answer. */
    private static ResumeSearchActivity search(RlzykActivity form) throws Exception {
        // The tap only records the started intent, so the result screen has to be built from it
        // here. That must happen before waitForAnswer, whose loading dialog belongs to the new
        // screen's request.
        form.findViewById(R.id.search_btn).performClick();
        ResumeSearchActivity screen = start(ResumeSearchActivity.class, started(form, ResumeSearchActivity.class));
        waitForAnswer();
        return screen;
    }

    /** The résumé's detail as a row of the search list opens it. */
    private static ResumeDetailActivity detail(String cccw10) throws Exception {
        // Opens the detail directly with the three extras a search row passes, so a test can skip
        // the search; ccbw20 is left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeDetailActivity.class);
        intent.putExtra("resumeNo", cccw10);
        intent.putExtra("pass_params", "rlzyk");
        intent.putExtra("ccbw20", "");
        ResumeDetailActivity screen = start(ResumeDetailActivity.class, intent);
        // The name shows masked, ending in **, only once the résumé has loaded, so that suffix
        // marks the answer.
        waitFor("the résumé", () -> text(screen, R.id.name).endsWith("**"));
        return screen;
    }

    @Test
    public void job39_aUnitSearchesResumesByEducationFromTheHomePage() throws Exception {
        // The two résumés differ in education. Picking 大学本科 must keep only 张三's, saved with "21",
        // so one row is expected.
        resume("13900000011", "张三", MAN, "21", "4", "1");
        resume("13900000012", "李四", WOMAN, "14", "5", "1");
        unitLogsIn();
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rlzyk_entry).performClick();
        RlzykActivity form = start(RlzykActivity.class, started(main, RlzykActivity.class));
        pick(form, form.findViewById(R.id.education_layout), "大学本科");
        assertEquals("大学本科", text(form, R.id.education_choose));

        // The row shows the masked name and the fields saved by resume. 1-3年 can only come from
        // the work-experience values resume sends alike for every person.
        ListView list = results(search(form));
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("张**", text(row, R.id.name_item));
        assertEquals("大学本科", text(row, R.id.education_item));
        assertEquals("1-3年", text(row, R.id.work_exp_item));
        assertEquals("5000-8000元", text(row, R.id.desire_salary_item));
        assertEquals("软件开发", text(row, R.id.job_intension_item));
    }

    @Test
    public void job40_theUnitReadsAResumeAndThePersonSeesTheUnitAmongItsViewers() throws Exception {
        resume("13900000011", "张三", MAN, "21", "4", "1");
        unitLogsIn();
        // The form is started without the home page and searched with no conditions, so the single
        // résumé is row 0.
        ResumeSearchActivity search = search(start(RlzykActivity.class, new Intent()));
        row(results(search), 0).findViewById(R.id.resume_item_layout).performClick();

        // The view count reads 已有1人浏览 because this unit's opening is the only view so far.
        ResumeDetailActivity screen = start(ResumeDetailActivity.class, started(search, ResumeDetailActivity.class));
        waitFor("the résumé", () -> text(screen, R.id.name).equals("张**"));
        assertEquals("男，", text(screen, R.id.sex));
        assertEquals("大学本科，", text(screen, R.id.education));
        assertEquals("全部公开", text(screen, R.id.open_degree));
        assertEquals("已有1人浏览", text(screen, R.id.review_count));
        assertEquals("软件开发", text(screen, R.id.job_intension_one));
        assertEquals("5000-8000元", text(screen, R.id.desire_salary));
        assertEquals("13900000011", text(screen, R.id.phone));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom).getVisibility());

        // Logging in as the person replaces the unit's session. ResumeReadActivity then lists the
        // units that read this résumé, and the unit from unitLogsIn must be its only row.
        logIn("13900000011", "secret1");
        ResumeReadActivity viewers = start(ResumeReadActivity.class, new Intent());
        ListView units = viewers.findViewById(R.id.pullrefresh);
        waitFor("a viewer", () -> units.getAdapter().getCount() == 1);
        assertEquals("杭州云帆科技有限公司", text(row(units, 0), R.id.company_name));
    }

    @Test
    public void job41_theUnitFavouritesATalentAndRemovesItAgain() throws Exception {
        // The cccw10 is kept so the detail can be opened straight away.
        String cccw10 = resume("13900000011", "张三", MAN, "21", "4", "1");
        unitLogsIn();
        ResumeDetailActivity screen = detail(cccw10);
        screen.findViewById(R.id.fav_layout).performClick();
        waitForToast("收藏成功");

        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The me tab shows the favourite count. It is polled until it reads 1 before the talent
        // pool is opened from it.
        main.findViewById(R.id.me_layout).performClick();
        waitFor("the count", () -> "1".equals(text(main, R.id.talent_favorites_text)));
        main.findViewById(R.id.talent_collect_layout).performClick();
        TalentCollectActivity pool = start(TalentCollectActivity.class, started(main, TalentCollectActivity.class));
        ListView talents = pool.findViewById(R.id.pullrefresh);
        waitFor("a talent", () -> talents.getAdapter().getCount() == 1);
        assertEquals("张**", text(row(talents, 0), R.id.name_item));

        // The same detail screen is tapped again, now turning the favourite off.
        screen.findViewById(R.id.fav_layout).performClick();
        waitForToast("取消收藏成功");
        // A fresh pool screen is opened. An empty list can't be awaited by its count, which starts
        // at zero, so waitForAnswer waits on the loading dialog instead.
        TalentCollectActivity again = start(TalentCollectActivity.class, new Intent());
        waitForAnswer();
        assertEquals(0, ((ListView) again.findViewById(R.id.pullrefresh)).getAdapter().getCount());
    }

    @Test
    public void job42_theUnitInvitesThePersonWhoGetsAMessage() throws Exception {
        String cccw10 = resume("13900000011", "张三", MAN, "21", "4", "1");
        unitLogsIn();
        ResumeDetailActivity screen = detail(cccw10);
        screen.findViewById(R.id.invitation_layout).performClick();
        // The tap does not start the form at once, so the wait polls until an activity has been
        // started.
        waitFor("the form", () -> shadowOf(screen).peekNextStartedActivity() != null);
        InvitationActivity form = start(InvitationActivity.class, started(screen, InvitationActivity.class));
        // The form is prefilled with the full, unmasked name.
        assertEquals("张三", text(form, R.id.recept_man_edit));
        form.findViewById(R.id.interview_time_layout).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month 4 passed here shows as 05 in the field.
        dialog.updateDate(2030, 4, 20);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the chosen date reaches the field before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2030-05-20", text(form, R.id.interview_time_edit));
        ((EditText) form.findViewById(R.id.content_edit)).setText("请带上简历 & 作品，下午两点到前台");
        form.findViewById(R.id.send).performClick();
        waitForToast("面试邀请已发送");
        assertTrue(form.isFinishing());

        // The unit's interview list shows the invitation with the full name and the picked date.
        InterviewActivity interviews = start(InterviewActivity.class, new Intent());
        ListView pending = interviews.findViewById(R.id.interview_listview);
        waitFor("an interview", () -> pending.getAdapter().getCount() == 1);
        assertEquals("张三", text(row(pending, 0), R.id.name));
        assertEquals("2030-05-20", text(row(pending, 0), R.id.interview_date));

        logIn("13900000011", "secret1");
        // The person's inbox gets the message themed 面试邀请. Its content ends with the typed text,
        // ampersand and Chinese punctuation included.
        MessageActivity messages = start(MessageActivity.class, new Intent().putExtra("params", 0));
        ListView inbox = messages.findViewById(R.id.message_listview);
        waitFor("a message", () -> inbox.getAdapter().getCount() == 1);
        assertEquals("面试邀请", text(row(inbox, 0), R.id.theme));
        assertTrue(text(row(inbox, 0), R.id.content).endsWith("请带上简历 & 作品，下午两点到前台"));
    }

    @Test
    public void theFormsSexAndSalaryConditionsNarrowTheSearch() throws Exception {
        // Only 王五 is both a woman and saved with salary "4", so she alone passes both picks. No
        // one logs in for this search.
        resume("13900000011", "张三", MAN, "21", "4", "1");
        resume("13900000012", "李四", WOMAN, "21", "5", "1");
        resume("13900000013", "王五", WOMAN, "21", "4", "1");
        RlzykActivity form = start(RlzykActivity.class, new Intent());
        pick(form, form.findViewById(R.id.work_experience_layout), "女");
        pick(form, form.findViewById(R.id.desired_salary_layout), "5000-8000元");
        ListView list = results(search(form));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王**", text(row(list, 0), R.id.name_item));
    }

    @Test
    public void theResultListPagesUpAndItsPopupsRefilterIt() throws Exception {
        // Eleven résumés fill one page of 10 and one more. For i = 0 the mobile is 13900000110 and
        // for i = 10 it is 13900000120, so all are distinct. Only i = 0 differs, as a woman with
        // education "14".
        for (int i = 0; i < 11; i++) {
            resume("139000001" + (10 + i), "求职者" + i, i == 0 ? WOMAN : MAN, i == 0 ? "14" : "21", "4", "1");
        }
        ResumeSearchActivity screen = search(start(RlzykActivity.class, new Intent()));
        ListView list = results(screen);
        // The first answer holds one page of 10; pulling up fetches the eleventh.
        assertEquals(10, list.getAdapter().getCount());
        pullUp((PullToRefreshListView) screen.findViewById(R.id.pullrefresh));
        waitFor("the second page", () -> list.getAdapter().getCount() == 11);

        // The education button opens a popup whose own field is filled through
        // SelectCategoriesActivity, and its ok button reruns the search. Only 求职者0 has a different
        // education, and every name masks to 求**.
        screen.findViewById(R.id.education_btn).performClick();
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(screen, more.findViewById(R.id.education_layout), "硕士研究生");
        more.findViewById(R.id.ok).performClick();
        list.scrollListBy(300); // before the answer the list is empty, and a scroll reaches no missing row
        waitFor("the master", () -> list.getAdapter().getCount() == 1);
        assertEquals("求**", text(row(list, 0), R.id.name_item));

        // The salary popup's list is chosen from directly, with no picker screen. No résumé has
        // 面议, so the answer is empty and the first child of listview_layout becomes visible.
        screen.findViewById(R.id.desire_salary_btn).performClick();
        View salaries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choose((ListView) salaries.findViewById(R.id.listview_choose), "面议");
        assertEquals("面议", text(screen, R.id.desire_salary_title));
        waitForAnswer();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((ViewGroup) screen.findViewById(R.id.listview_layout)).getChildAt(0).getVisibility());
    }

    @Test
    public void onlyALoggedInUnitMayFavouriteOrInvite() throws Exception {
        // As a guest, both buttons raise the need-login toast and start the login screen. Each
        // round, started takes that login intent from the screen.
        String cccw10 = resume("13900000011", "张三", MAN, "21", "4", "1");
        ResumeDetailActivity guest = detail(cccw10);
        String needLogin = guest.getString(R.string.com_need_login);
        for (int button : new int[] {R.id.fav_layout, R.id.invitation_layout}) {
            guest.findViewById(button).performClick();
            assertEquals(needLogin, ShadowToast.getTextOfLatestToast());
            started(guest, LoginActivity.class);
        }

        // A logged-in person is refused by both buttons. The toast record is reset each round so
        // the earlier round's toast can't pass the check.
        logIn("13900000011", "secret1");
        ResumeDetailActivity person = detail(cccw10);
        for (int button : new int[] {R.id.fav_layout, R.id.invitation_layout}) {
            ShadowToast.reset();
            person.findViewById(button).performClick();
            assertEquals("该功能不属于个人", ShadowToast.getTextOfLatestToast());
        }
        // Neither tap started anything for the person.
        assertEquals(null, shadowOf(person).getNextStartedActivity());
    }

    @Test
    public void theServersRefusalsAreShown() throws Exception {
        String cccw10 = resume("13900000011", "张三", MAN, "21", "4", "1");
        unitLogsIn();
        ResumeDetailActivity screen = detail(cccw10);
        screen.findViewById(R.id.invitation_layout).performClick();
        waitFor("the form", () -> shadowOf(screen).peekNextStartedActivity() != null);
        InvitationActivity form = start(InvitationActivity.class, started(screen, InvitationActivity.class));
        // The form itself refuses a send without an interview time and stays open.
        form.findViewById(R.id.send).performClick();
        waitForToast("请选择面试时间");
        assertFalse(form.isFinishing());

        // The person hides the résumé by setting its openness cccw1l to "0", the field resume
        // saved as "1".
        String aac001 = call("/mobile/userlogin.do", "username", "13900000011", "password", "secret1").getString("aac001");
        call("/mobile/modCccw1l.do", "aac001", aac001, "cccw10", cccw10, "cccw1l", "0");
        // A new detail screen with the same intent gets the refusal toast and leaves the name
        // empty.
        ResumeDetailActivity hidden = start(ResumeDetailActivity.class, screen.getIntent());
        waitForToast("该简历已隐藏");
        assertEquals("", text(hidden, R.id.name));
    }
}
