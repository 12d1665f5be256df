/*
 * Checks the rules behind searching and acting on jobs: how saved searches merge and keep their
 * counts, how the result list pages, which users may apply, favourite or follow, which server
 * refusals reach the screen, and how a swipe moves between results. Posts are published straight
 * to the server endpoints through the JobSeekerCase helpers, while the person's side goes through
 * the app's views, waiting on toasts and text because answers arrive later. search and swipe are
 * this file's own gesture helpers.
 */
package com.torrivio.hzjy.view.activity.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.hyfw.ConcernCompanyActivity;
import com.torrivio.hzjy.view.activity.me.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules jobs 12-17 rest on: saved searches, paging, who may act on a job, the server's refusals, swipes. */
public class JobRulesTest extends JobSeekerCase {

    /** Searches from the work search tab as it stands, then comes back to it. */
    private static void search(MainActivity main) throws Exception {
        main.findViewById(R.id.search_btn).performClick();
        Intent request = started(main, FindJobsActivity.class);
        FindJobsActivity jobs = start(FindJobsActivity.class, request);
        waitFor("the results", () -> text(jobs, R.id.count).startsWith("[共找到"));
        jobs.finish();
        // Robolectric does not return to the caller by itself; receiveResult with the same request
        // intent hands RESULT_CANCELED to MainActivity as coming back would, and the saved list
        // checks after each search rest on it.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void aSavedSearchIsKeptOnceWithItsLatestCountAndASearchInAnotherIndustryIsKeptApart() throws Exception {
        // Two units in different industries, 01 and 04, each with one post whose name holds Java,
        // so the keyword alone finds 2.
        post(recruit(unit("yunshan", "杭州云杉科技", "01", "120.15", "30.30"), "330106000000"),
                "Java开发工程师", "010102", "6000", "9000");
        post(recruit(unit("qiantang", "钱塘商贸", "04", "120.16", "30.29"), "330106000000"),
                "Java销售代表", "020101", "3000", "5000");
        MainActivity main = main();
        main.findViewById(R.id.worksearch_layout).performClick();
        // Runs the tab switch's queued work before the keyword field is filled.
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.keyword_choose)).setText("Java");
        search(main);
        // The same conditions searched twice leave one saved entry, holding the latest count, 2.
        search(main);
        ListView saved = (ListView) main.findViewById(R.id.listView_search);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("约2个结果", text(row(saved, 0), R.id.item_result));

        main.findViewById(R.id.industry_btn).performClick();
        pick(main, "计算机/互联网/通信");
        // With an industry added the search differs, so a second entry is kept after the first:
        // row 0 still says 2, row 1 says 1 because the industry leaves one post.
        search(main);
        assertEquals(2, saved.getAdapter().getCount());
        assertEquals("约2个结果", text(row(saved, 0), R.id.item_result));
        assertEquals("约1个结果", text(row(saved, 1), R.id.item_result));
    }

    @Test
    public void pagesFollowOnUntilTheLastAndASearchWithoutMatchesShowsNone() throws Exception {
        String r = recruit(unit("yunshan", "杭州云杉科技", "01", "120.15", "30.30"), "330106000000");
        // 21 posts make two full pages of 10 plus one row.
        for (int i = 1; i <= 21; i++) {
            post(r, "Java开发工程师" + i, "010102", "6000", "9000");
        }
        FindJobsActivity jobs = results("Java");
        ListView list = list(jobs);
        waitForRows(list, 10);
        // Child 2 of the pull-to-refresh view is taken as the tip at its foot; it is empty while
        // no load runs.
        TextView tip = (TextView) ((ViewGroup) jobs.findViewById(R.id.pullrefresh)).getChildAt(2);
        // Each pull up from the last row loads a page: 10 becomes 20, then 21; the third pull at
        // the end adds nothing and the list stays at 21.
        for (int rows : new int[] {20, 21, 21}) {
            list.setSelection(list.getAdapter().getCount() - 1);
            drag(jobs, 300, 100);
            waitFor("the load to end", () -> tip.getText().length() == 0);
            waitForRows(list, rows);
        }
        // Posts come newest first, so the first one posted, Java开发工程师1, is the last row, index 20.
        assertEquals("Java开发工程师1", text(row(list, 20), R.id.job_name));
        assertEquals("[共找到21个职位]", text(jobs, R.id.count));

        FindJobsActivity none = results("厨师");
        waitFor("the answer", () -> text(none, R.id.count).equals("[共找到0个职位]"));
        assertEquals(0, list(none).getAdapter().getCount());
    }

    private void oneJob() throws Exception {
        post(recruit(unit("yunshan", "杭州云杉科技", "01", "120.15", "30.30"), "330106000000"),
                "Java开发工程师", "010102", "6000", "9000");
    }

    @Test
    public void aGuestIsSentToLogInAndAUnitIsRefusedFavouritesAndFollows() throws Exception {
        oneJob();
        ViewFlipperActivity detail = open("Java", "Java开发工程师");
        // Each pair is a tab and the button on it: favourite on the job tab, follow on the unit
        // tab.
        int[][] tabAndButton = {{R.id.job_detail_btn, R.id.fav_btn}, {R.id.company_description_btn, R.id.concern_company_layout}};
        for (int[] press : tabAndButton) {
            detail.findViewById(press[0]).performClick();
            detail.findViewById(press[1]).performClick();
            assertEquals("该功能需要登录", ShadowToast.getTextOfLatestToast());
            // started takes the LoginActivity intent each guest press produced, so the null check
            // at the end only sees what the unit's presses started.
            started(detail, LoginActivity.class);
        }

        // yunshan is the unit's login, so from here the user is a unit.
        logIn(new Intent(), "yunshan");
        for (int[] press : new int[][] {{R.id.job_detail_btn, R.id.apply_btn}, tabAndButton[0], tabAndButton[1]}) {
            // Cleared before each press so the assertion cannot pass on the previous press's
            // toast.
            ShadowToast.reset();
            detail.findViewById(press[0]).performClick();
            detail.findViewById(press[1]).performClick();
            assertEquals("该功能不属于企业", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void theServersRefusalsAreShown() throws Exception {
        oneJob();
        // false: the person has no résumé, so the first application is refused.
        person("13900000031", "张三", "330102199001011234", false);
        logIn(new Intent(), "13900000031");
        ViewFlipperActivity detail = open("Java", "Java开发工程师");
        detail.findViewById(R.id.apply_btn).performClick();
        confirm();
        waitForToast("请先填写简历");

        // Saves a bare résumé under the person's aac001, read from a fresh login; after it the
        // same apply succeeds and a repeat is refused.
        call("/mobile/saveBPI.do", "oper", "save", "cccw10", "", "aac001",
                call("/mobile/userlogin.do", "username", "13900000031", "password", PASSWORD).getString("aac001"),
                "aac003", "张三", "cccw1l", "1", "acc0f4", "", "cccw1f", ":不限");
        detail.findViewById(R.id.apply_btn).performClick();
        confirm();
        waitForToast("申请成功");
        detail.findViewById(R.id.apply_btn).performClick();
        confirm();
        waitForToast("您已申请过该职位");

        // the unit deletes the post while its detail is open elsewhere
        String r = call("/mobile/zpxxDetails.do", "aab001", call("/mobile/userlogin.do", "username", "yunshan",
                "password", PASSWORD).getString("aab001")).getJSONArray("data").getJSONObject(0).getString("czb201");
        // The unit owns one recruitment with one post, so index 0 of the first answer is its
        // czb201 and of this answer the post's czb301.
        String id = call("/mobile/gwxxDetails.do", "czb201", r).getJSONArray("data").getJSONObject(0).getString("czb301");
        call("/mobile/delGwxx.do", "czb301", id);
        // The open detail still shows the deleted post; its favourite tap is refused, and opening
        // a detail by post_id is refused the same way.
        detail.findViewById(R.id.fav_btn).performClick();
        waitForToast("职位不存在");
        Intent again = new Intent();
        again.putExtra("post_id", id);
        start(ViewFlipperActivity.class, again);
        waitForToast("职位不存在");
    }

    private static void swipe(ViewFlipperActivity detail, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Three points from the start x to the end x at height 200, 40 ms apart; from 400 to 100
        // the middle is 250, a leftward swipe.
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 40 * i, actions[i], xs[i], 200, 0);
            detail.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the queued work of the swipe run before the caller starts waiting.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSwipeShowsTheNextOrPreviousJobAndFollowingThenActsOnTheUnitShown() throws Exception {
        // Posted before oneJob, so in the newest-first results the sales post follows Java开发工程师
        // and a left swipe reaches it.
        post(recruit(unit("qiantang", "钱塘商贸", "04", "120.16", "30.29"), "330106000000"),
                "Java销售代表", "020101", "3000", "5000");
        oneJob();
        person("13900000032", "李四", "330102199202022345", false);
        logIn(new Intent(), "13900000032");
        ViewFlipperActivity detail = open("Java", "Java开发工程师");
        swipe(detail, 400, 100);
        waitForJob(detail, "Java销售代表");
        // A second left swipe from the last result shows a toast instead of moving.
        swipe(detail, 400, 100);
        waitForToast("已经是最后一个职位");

        detail.findViewById(R.id.company_description_btn).performClick();
        detail.findViewById(R.id.concern_company_layout).performClick();
        waitForToast("关注成功");
        // Following acts on the unit of the job shown after the swipe, 钱塘商贸, not the one first
        // opened; the followed list proves it.
        ListView followed = (ListView) start(ConcernCompanyActivity.class, new Intent()).findViewById(R.id.pullrefresh);
        waitForRows(followed, 1);
        assertEquals("钱塘商贸", text(row(followed, 0), R.id.company_name));

        // Right swipes go back the same way and stop at the first result.
        swipe(detail, 100, 400);
        waitForJob(detail, "Java开发工程师");
        swipe(detail, 100, 400);
        waitForToast("已经是第一个职位");
    }
}
