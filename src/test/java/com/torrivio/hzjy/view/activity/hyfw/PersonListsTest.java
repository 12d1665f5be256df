/*
 * Exercises four lists in a logged-in job seeker's member centre: jobs applied for, favourite
 * jobs, followed units, and units that viewed the résumé. Each test seeds two units with one post
 * each and one person through twoUnitsAndAPerson. It then acts on job details through act (apply,
 * favourite or follow) and reaches the list with fromMemberCentre. Rows are checked by position,
 * or by unit name where the order is not pinned. Two tests also cover what the list keeps when a
 * reload or refetch fails; the follow test swaps a server endpoint for a failing one and later
 * puts it back, so those steps must stay in that order.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.work.JobSeekerCase;
import com.torrivio.hzjy.view.activity.work.ViewFlipperActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs 18-21: the person's lists in the member centre. */
public class PersonListsTest extends JobSeekerCase {

    /**
     * Date in yyyy-MM-dd, taken once during setup; it is compared with the apply_date and
     * concern_time shown in the rows.
     */
    private String today;

    /** Two units with a post each; the person logs in. */
    private void twoUnitsAndAPerson(boolean resume) throws Exception {
        // The yunshan post has a salary range of 6000 to 9000; the qiantang post below has an
        // empty upper bound, which the applied list shows as "3000元" rather than as a range.
        post(recruit(unit("yunshan", "杭州云杉科技", "01", "120.1540", "30.3090"), "330106000000"),
                "Java开发工程师", "010102", "6000", "9000");
        post(recruit(unit("qiantang", "钱塘商贸", "04", "120.1600", "30.2900"), "330106000000"),
                "销售代表", "020101", "3000", "");
        // The résumé flag goes straight to person; the apply test and the résumé-viewer test pass
        // true, and the favourite and follow tests pass false.
        person("13900000021", "张三", "330102199001011234", resume);
        logIn(new Intent(), "13900000021");
        today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    /** Opens the job and presses a button of its detail (on the tab that holds it), awaiting the answer. */
    private static void act(String job, int tab, int button, String answer) throws Exception {
        ViewFlipperActivity detail = open(job, job);
        // The tab is clicked first because the button sits on that tab's page: the job detail tab
        // for apply and favourite, the company description tab for follow.
        detail.findViewById(tab).performClick();
        detail.findViewById(button).performClick();
        // Only applying asks for a confirmation, so confirm runs for apply_btn alone; the other
        // buttons go straight on to the request.
        if (button == R.id.apply_btn) {
            confirm();
        }
        // Waiting for the answer toast means the next act or list check starts only after the
        // server has replied.
        waitForToast(answer);
    }

    /** The member centre on the Me tab, and the screen that one of its rows opens. */
    private static <T extends Activity> T fromMemberCentre(int entry, Class<T> screen) {
        MainActivity main = main();
        main.findViewById(R.id.me_layout).performClick();
        // Idling the main looper lets the switch to the Me tab finish before the entry row is
        // looked up and clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(entry).performClick();
        return start(screen, started(main, screen));
    }

    /**
     * Returns the first row whose company_name equals unit. It throws an AssertionError naming the
     * unit when no row matches, so a missing row fails with that name.
     */
    private static View rowShowing(ListView list, String unit) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), R.id.company_name).equals(unit)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row of " + unit);
    }

    /**
     * All four list screens use the same pullrefresh id for their ListView.
     */
    private static ListView rows(Activity screen) {
        return (ListView) screen.findViewById(R.id.pullrefresh);
    }

    @Test
    public void theJobsIAppliedForAreListedAndOpenTheirDetail() throws Exception {
        twoUnitsAndAPerson(true);
        act("Java开发工程师", R.id.job_detail_btn, R.id.apply_btn, "申请成功");
        act("销售代表", R.id.job_detail_btn, R.id.apply_btn, "申请成功");

        JobApplyActivity applied = fromMemberCentre(R.id.job_apply_layout, JobApplyActivity.class);
        waitForRows(rows(applied), 2);
        View first = row(rows(applied), 0);
        // The list is newest first: 销售代表 was applied for last, so it is at index 0.
        assertEquals("销售代表", text(first, R.id.job_name));
        assertEquals("钱塘商贸", text(first, R.id.company_name));
        assertEquals("3000元", text(first, R.id.salary));
        assertEquals(today, text(first, R.id.apply_date));
        // With both bounds set, the salary is shown as a range with the unit "元" appended.
        assertEquals("6000-9000元", text(row(rows(applied), 1), R.id.salary));
        row(rows(applied), 1).findViewById(R.id.job_apply_layout).performClick();
        waitForJob(start(ViewFlipperActivity.class, started(applied, ViewFlipperActivity.class)), "Java开发工程师");
    }

    @Test
    public void myFavouriteJobsAreListedAndTickedOnesAreRemoved() throws Exception {
        twoUnitsAndAPerson(false);
        act("Java开发工程师", R.id.job_detail_btn, R.id.fav_btn, "收藏成功");
        act("销售代表", R.id.job_detail_btn, R.id.fav_btn, "收藏成功");

        JobCollectActivity favourites = fromMemberCentre(R.id.job_collect_layout, JobCollectActivity.class);
        ListView list = rows(favourites);
        waitForRows(list, 2);
        assertEquals("销售代表", text(row(list, 0), R.id.job_name));
        // The edit_text action stays hidden until a row's delete tick is set.
        assertEquals(View.GONE, favourites.findViewById(R.id.edit_text).getVisibility());
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.edit_text).getVisibility());
        // edit_text deletes the ticked rows once the confirmation is accepted.
        favourites.findViewById(R.id.edit_text).performClick();
        confirm();
        waitForToast("删除成功");
        waitForRows(list, 1);
        View left = row(list, 0);
        assertEquals("Java开发工程师", text(left, R.id.job_name));
        // The remaining row is ticked before it is opened, so the later check can show that the
        // reload drops the tick.
        left.findViewById(R.id.delete).performClick();
        left.findViewById(R.id.job_apply_layout).performClick();
        Intent opened = started(favourites, ViewFlipperActivity.class);
        ViewFlipperActivity detail = start(ViewFlipperActivity.class, opened);
        waitForJob(detail, "Java开发工程师");

        // unsaved in its detail: back on the list, the reload shows no old row and keeps no tick
        ShadowToast.reset();
        detail.findViewById(R.id.job_detail_btn).performClick();
        detail.findViewById(R.id.fav_btn).performClick();
        waitForToast("删除成功");
        // A cancelled result from the detail screen makes the list reload. The count is 0 straight
        // away, so the old rows are cleared before the fetch. edit_text is GONE again because the
        // tick was not kept.
        shadowOf(favourites).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals(0, list.getCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.edit_text).getVisibility());
    }

    @Test
    public void theUnitsIFollowAreListedOpenTheirDetailAndCanBeUnfollowed() throws Exception {
        twoUnitsAndAPerson(false);
        act("Java开发工程师", R.id.company_description_btn, R.id.concern_company_layout, "关注成功");
        act("销售代表", R.id.company_description_btn, R.id.concern_company_layout, "关注成功");

        ConcernCompanyActivity followed = fromMemberCentre(R.id.concern_unit_layout, ConcernCompanyActivity.class);
        ListView list = rows(followed);
        waitForRows(list, 2);
        // The unit followed first, 杭州云杉科技, is at index 1, so this list is newest first as well.
        assertEquals("杭州云杉科技", text(row(list, 1), R.id.company_name));
        assertEquals(today, text(row(list, 1), R.id.concern_time));
        row(list, 1).findViewById(R.id.concern_cmp_layout).performClick();
        CompanyInfoActivity unit = start(CompanyInfoActivity.class, started(followed, CompanyInfoActivity.class));
        waitFor("the unit", () -> text(unit, R.id.company_name).equals("杭州云杉科技"));
        assertEquals("私营企业", text(unit, R.id.company_detail_nature));
        assertEquals("20-99人", text(unit, R.id.company_detail_size));
        assertEquals("500万元", text(unit, R.id.company_detail_amout));
        assertEquals("www.yunshan.example", text(unit, R.id.company_detail_website));
        assertEquals("杭州云杉科技的简介", text(unit, R.id.company_detail_description));

        // the list after an unfollow cannot be fetched: only the unfollowed row goes
        Server.Endpoint wdgz = server.on("/mobile/wdgz.do", req -> Server.fail("服务器忙"));
        row(list, 0).findViewById(R.id.cancle_concern).performClick();
        waitForToast("服务器忙");
        // Although the refetch failed, the unfollowed row has already been removed from the list.
        assertEquals(1, list.getCount());
        assertEquals("杭州云杉科技", text(row(list, 0), R.id.company_name));

        server.on("/mobile/wdgz.do", wdgz);
        row(list, 0).findViewById(R.id.cancle_concern).performClick();
        waitForToast("取消关注成功");
        // The no-data view is the first child of listview_layout. It is looked up before the wait,
        // which then polls its visibility.
        View none = ((android.view.ViewGroup) followed.findViewById(R.id.listview_layout)).getChildAt(0);
        waitFor("the no-data view", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }

    @Test
    public void theUnitsThatViewedMyResumeAreListedWithHowTheyFoundIt() throws Exception {
        twoUnitsAndAPerson(true);
        // Logging in through the server yields the person's cccw10 and each unit's aab001, which
        // the view calls below need.
        JSONObject me = call("/mobile/userlogin.do", "username", "13900000021", "password", PASSWORD);
        String cccw10 = me.getString("cccw10");
        String yunshan = call("/mobile/userlogin.do", "username", "yunshan", "password", PASSWORD).getString("aab001");
        String qiantang = call("/mobile/userlogin.do", "username", "qiantang", "password", PASSWORD).getString("aab001");
        // one unit found the résumé in the talent search, the other opened it from its talent pool
        call("/mobile/viewResu.do", "cccw10", cccw10, "ccbw20", "", "aab001", yunshan);
        // putInCbw2 puts the résumé into qiantang's pool and returns the ccbw20; that ccbw20 is
        // passed to viewResu, while yunshan's view passed an empty ccbw20.
        String ccbw20 = call("/mobile/putInCbw2.do", "aab001", qiantang, "cccw10", cccw10, "acb210", "")
                .getString("ccbw20");
        call("/mobile/viewResu.do", "cccw10", cccw10, "ccbw20", ccbw20, "aab001", qiantang);

        ResumeReadActivity viewers = fromMemberCentre(R.id.read_resume_layout, ResumeReadActivity.class);
        ListView list = rows(viewers);
        waitForRows(list, 2);
        // Rows are found by unit name because this test does not fix the order of the viewer list.
        View pool = rowShowing(list, "钱塘商贸");
        assertEquals("私营企业", text(pool, R.id.company_nature));
        // The scale text carries a leading "|" as a separator after the nature.
        assertEquals("|20-99人", text(pool, R.id.company_scale));
        // A view made with a pool ccbw20 shows the check icon; the view with an empty ccbw20 shows
        // the search icon.
        assertEquals(true, showsIcon(pool.findViewById(R.id.look_people), R.drawable.resume_viewed_hr_check));
        View search = rowShowing(list, "杭州云杉科技");
        assertEquals(true, showsIcon(search.findViewById(R.id.look_people), R.drawable.resume_viewed_hr_search));
        search.findViewById(R.id.resume_looked_layout).performClick();
        CompanyInfoActivity unit = start(CompanyInfoActivity.class, started(viewers, CompanyInfoActivity.class));
        waitFor("the unit", () -> text(unit, R.id.company_name).equals("杭州云杉科技"));
    }
}
