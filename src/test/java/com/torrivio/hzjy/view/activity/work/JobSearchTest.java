/*
 * Exercises the three ways to the job result list: the quick search from the home page with its
 * keyword history, the search by conditions on the work search tab with its saved list, and the
 * result list's own paging, sorting, distance cut and filters. Each test publishes units and posts
 * on the server, then drives MainActivity, SearchActivity and FindJobsActivity through clicks and
 * key events. Robolectric only records started activities, so each step takes the intent with
 * started and launches the next screen itself; lists fill later, so the checks wait for rows or
 * count text.
 */
package com.torrivio.hzjy.view.activity.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.me.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-13: the quick search, the search by conditions and the result list. */
public class JobSearchTest extends JobSeekerCase {

    @Test
    public void quickSearchFromTheHomePageFindsJobsAndKeepsItsHistoryUntilCleared() throws Exception {
        // Only the first post's name holds Java, so the lowercase keyword must match it regardless
        // of case and leave the sales post out.
        String r = recruit(unit("yunshan", "杭州云杉科技", "01", "120.15", "30.30"), "330106000000");
        post(r, "Java开发工程师", "010102", "6000", "9000");
        post(r, "销售代表", "020101", "3000", "5000");
        MainActivity main = main();
        main.findViewById(R.id.search_entry).performClick();
        SearchActivity search = start(SearchActivity.class, started(main, SearchActivity.class));
        EditText keyword = (EditText) search.findViewById(R.id.keyword_choose);
        keyword.setText("java");
        // Enter submits the search; idling the looper lets the activity start FindJobsActivity
        // before started looks for it.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();

        FindJobsActivity jobs = start(FindJobsActivity.class, started(search, FindJobsActivity.class));
        waitForRows(list(jobs), 1);
        // The title repeats the keyword as typed, in lowercase, not as the post spells it.
        assertEquals("java", text(jobs, R.id.title_text));
        assertEquals("[共找到1个职位]", text(jobs, R.id.count));
        View row = row(list(jobs), 0);
        assertEquals("Java开发工程师", text(row, R.id.job_name));
        assertEquals("杭州云杉科技", text(row, R.id.company_name));
        assertEquals("6000-9000元", text(row, R.id.salary));

        // opened again from the home page, the history lists the keyword and a tap searches it again
        main.findViewById(R.id.search_entry).performClick();
        SearchActivity again = start(SearchActivity.class, started(main, SearchActivity.class));
        ListView history = (ListView) again.findViewById(R.id.listView_search);
        // The history holds the one keyword searched so far, kept across openings of
        // SearchActivity.
        assertEquals(1, history.getAdapter().getCount());
        View entry = row(history, 0);
        assertEquals("java", text(entry, R.id.item_name));
        entry.findViewById(R.id.search_item).performClick();
        FindJobsActivity rerun = start(FindJobsActivity.class, started(again, FindJobsActivity.class));
        waitForRows(list(rerun), 1);

        // with 单位 selected, typing a unit's word and tapping its history row both find the unit's posts
        again.findViewById(R.id.search_company_btn).performClick();
        keyword = (EditText) again.findViewById(R.id.keyword_choose);
        keyword.setText("云杉");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        FindJobsActivity units = start(FindJobsActivity.class, started(again, FindJobsActivity.class));
        // In unit mode 云杉 matches the unit's name, so both of its posts are found, 2, though
        // neither post name holds the word.
        waitFor("the unit's posts", () -> text(units, R.id.count).equals("[共找到2个职位]"));
        main.findViewById(R.id.search_entry).performClick();
        SearchActivity third = start(SearchActivity.class, started(main, SearchActivity.class));
        third.findViewById(R.id.search_company_btn).performClick();
        history = (ListView) third.findViewById(R.id.listView_search);
        // The third SearchActivity, in unit mode, lists two entries, java and 云杉; their order is
        // not relied on, so the row is chosen by its text.
        assertEquals(2, history.getAdapter().getCount());
        entry = text(row(history, 0), R.id.item_name).equals("云杉") ? row(history, 0) : row(history, 1);
        entry.findViewById(R.id.search_item).performClick();
        FindJobsActivity fromHistory = start(FindJobsActivity.class, started(third, FindJobsActivity.class));
        waitFor("the unit's posts again", () -> text(fromHistory, R.id.count).equals("[共找到2个职位]"));

        // Clearing empties the shown history at once and also the next SearchActivity's, so the
        // history itself is removed.
        third.findViewById(R.id.clear_text).performClick();
        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, history.getAdapter().getCount());
        main.findViewById(R.id.search_entry).performClick();
        SearchActivity cleared = start(SearchActivity.class, started(main, SearchActivity.class));
        assertEquals(0, ((ListView) cleared.findViewById(R.id.listView_search)).getAdapter().getCount());
    }

    @Test
    public void searchByConditionsFromTheWorkSearchTabFindsTheMatchingJobAndKeepsTheSearchInTheSavedList() throws Exception {
        String near = unit("yunshan", "杭州云杉科技", "01", "120.15", "30.30");
        String other = unit("qiantang", "钱塘商贸", "04", "120.16", "30.29");
        // Both posts get the same czb330 override, so they differ only by unit, and the industry
        // pick is what leaves one.
        post(recruit(near, "330106000000"), "Java开发工程师", "010102", "6000", "9000", "czb330", "4|");
        // the same post at a unit of another industry
        post(recruit(other, "330106000000"), "Java开发工程师", "010102", "6000", "9000", "czb330", "4|");
        MainActivity main = main();
        main.findViewById(R.id.worksearch_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.keyword_choose)).setText("Java");
        // The profession picker goes three levels deep, one name per level.
        main.findViewById(R.id.profession_btn).performClick();
        pick(main, "计算机/互联网", "软件开发", "Java开发工程师");
        main.findViewById(R.id.industry_btn).performClick();
        pick(main, "计算机/互联网/通信");
        main.findViewById(R.id.workarea_btn).performClick();
        pick(main, "西湖区");
        main.findViewById(R.id.salary_range_btn).performClick();
        pick(main, "5000-8000元");
        main.findViewById(R.id.release_btn).performClick();
        pick(main, "一周内");
        main.findViewById(R.id.education_btn).performClick();
        pick(main, "大学本科");
        main.findViewById(R.id.sex_btn).performClick();
        pick(main, "男");
        main.findViewById(R.id.welfare_btn).performClick();
        pick(main, "五险一金");
        main.findViewById(R.id.person_category_btn).performClick();
        pick(main, "高校毕业生");
        assertEquals("计算机/互联网/通信", text(main, R.id.industry_choose));
        main.findViewById(R.id.search_btn).performClick();
        ListView saved = (ListView) main.findViewById(R.id.listView_search);
        assertEquals(1, saved.getCount()); // the saved list knows of the search it keeps

        // The search started FindJobsActivity; its intent is kept so the result can be handed back
        // later through receiveResult.
        Intent request = started(main, FindJobsActivity.class);
        FindJobsActivity jobs = start(FindJobsActivity.class, request);
        waitForRows(list(jobs), 1);
        // The title joins every choice with +, in the order keyword, profession, industry, area,
        // salary, sex, release time, education, welfare, person category, not the order they were
        // picked; welfare and category each end in 、.
        String title = "Java+Java开发工程师+计算机/互联网/通信+西湖区+5000-8000元+男+一周内+大学本科+五险一金、+高校毕业生、";
        assertEquals(title, text(jobs, R.id.title_text));
        assertEquals("杭州云杉科技", text(row(list(jobs), 0), R.id.company_name));
        assertEquals("[共找到1个职位]", text(jobs, R.id.count));

        // back on the tab, the saved search shows its count and opens the search again
        jobs.finish();
        // Returning RESULT_CANCELED runs MainActivity's return path; after it the saved row shows
        // the title and the count 约1个结果.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(1, saved.getAdapter().getCount());
        View entry = row(saved, 0);
        assertEquals(title, text(entry, R.id.item_name));
        assertEquals("约1个结果", text(entry, R.id.item_result));
        // Tapping the saved row runs the same conditions again and finds the same single post.
        entry.findViewById(R.id.search_item).performClick();
        FindJobsActivity again = start(FindJobsActivity.class, started(main, FindJobsActivity.class));
        waitForRows(list(again), 1);
        assertEquals("杭州云杉科技", text(row(list(again), 0), R.id.company_name));

        // delete_btn clears the saved list with the same toast as the quick search history.
        main.findViewById(R.id.delete_btn).performClick();
        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved.getAdapter().getCount());
    }

    /** Opens the pop-up of this button and taps its row. */
    private static void popupChoice(FindJobsActivity jobs, int button, int position) {
        // The pop-up opened by the button is read from the application shadow's latest pop-up
        // window.
        jobs.findViewById(button).performClick();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        // performItemClick needs the bound row view; position is passed as both the position and
        // the id.
        choices.performItemClick(row(choices, position), position, position);
    }

    @Test
    public void theResultListPagesOnAPullUpAndIsSortedFilteredAndCutByDistanceFromThePhone() throws Exception {
        // the phone is at 30.308323,120.153283 (the location stand-in): one unit about 100 m away, one 8 km away
        String r = recruit(unit("yunshan", "杭州云杉科技", "01", "120.1540", "30.3090"), "330106000000");
        // Ten posts with lows 5100 to 6000 and high 9000, then one at 7000-12000 with a different
        // czb308, all at the near unit; the far unit has one post at 20000-30000.
        for (int i = 1; i <= 10; i++) {
            post(r, "Java开发工程师" + i, "010102", String.valueOf(5000 + i * 100), "9000");
        }
        post(r, "Java测试工程师", "010103", "7000", "12000", "czb308", "14");
        post(recruit(unit("qiantang", "钱塘软件", "01", "120.2100", "30.2500"), "330108000000"),
                "Java架构师", "010102", "20000", "30000");

        FindJobsActivity jobs = results("Java");
        ListView list = list(jobs);
        waitForRows(list, 10);
        // The count covers all 12 though only the first page of 10 is shown.
        assertEquals("[共找到12个职位]", text(jobs, R.id.count));
        list.setSelection(9);
        // Dragging up from y 400 to 200 with row 9, the last, selected loads the second page: 10
        // rows become 12.
        drag(jobs, 400, 200);
        waitForRows(list, 12);
        // a pull down at the top shows the refresh tip until the list is redrawn; it asks for nothing new
        list.setSelection(0);
        drag(jobs, 100, 300);
        // Child 0 of the pull-to-refresh view is taken as the tip at its head.
        TextView tip = (TextView) ((ViewGroup) jobs.findViewById(R.id.pullrefresh)).getChildAt(0);
        assertEquals("正在刷新", tip.getText().toString());
        waitFor("the refresh to end", () -> tip.getText().length() == 0);
        // The pull down asked for nothing new, so the list stays at 12.
        assertEquals(12, list.getAdapter().getCount());

        // Sort option 2 is 月薪最高: Java架构师 at 20000-30000 comes first, then Java测试工程师 at 7000-12000,
        // ahead of the posts topping out at 9000.
        popupChoice(jobs, R.id.sort_btn, 2);
        list.scrollListBy(300); // before the answer the list is empty, and a scroll reaches no missing row
        assertEquals("月薪最高", text(jobs, R.id.sort_title));
        waitForRows(list, 10);
        assertEquals("Java架构师", text(row(list, 0), R.id.job_name));
        assertEquals("Java测试工程师", text(row(list, 1), R.id.job_name));

        // Area option 2 is 1000米: the unit about 8 km away drops out, 12 becomes 11, and the
        // salary sort still puts Java测试工程师 first.
        popupChoice(jobs, R.id.area_btn, 2);
        assertEquals("1000米", text(jobs, R.id.area_title));
        waitFor("the nearby jobs", () -> text(jobs, R.id.count).equals("[共找到11个职位]"));
        assertEquals("Java测试工程师", text(row(list, 0), R.id.job_name));

        // The filter pop-up's own buttons open pickers; pick is given the result activity, then ok
        // applies the choice.
        jobs.findViewById(R.id.filter_btn).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filters.findViewById(R.id.education_btn).performClick();
        pick(jobs, "硕士研究生");
        assertEquals("硕士研究生", text(filters, R.id.education_choose));
        filters.findViewById(R.id.ok).performClick();
        // Only the post with the different czb308 passes the 硕士研究生 filter, so 11 becomes 1.
        waitFor("the filtered jobs", () -> text(jobs, R.id.count).equals("[共找到1个职位]"));
        assertEquals("Java测试工程师", text(row(list, 0), R.id.job_name));
    }
}
