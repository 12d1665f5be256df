/*
 * Covers a unit's list of posts that are recruiting, the detail screen of one post, and the empty
 * state of three of the unit centre's lists. The first test makes a recruitment with one submitted
 * post and one post given an empty third argument. It then expects a counter of one and a single
 * row, so only the submitted post counts. The second test opens each of the three screens for a
 * unit with no data and waits for the no-data view.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;

import org.junit.Test;

/** Job 33: the unit's jobs now recruiting, and one job's detail. */
public class EmployJobTest extends UnitTestCase {

    @Test
    public void theUnitSeesItsSubmittedPostsAndOpensOne() throws Exception {
        String recruit = recruit(unit("hzunit33", "杭州测试科技有限公司"));
        post(recruit, "Java开发工程师", "1");
        post(recruit, "草稿岗位", "");
        MainActivity main = unitCentre("hzunit33");
        // The counters load asynchronously, so the test polls until the recruiting count reads 1.
        waitFor("counters", () -> "1".equals(text(main, R.id.employ_job_num_text)));

        main.findViewById(R.id.employ_job_num_layout).performClick();
        EmployJobActivity jobs = start(EmployJobActivity.class, started(main, EmployJobActivity.class));
        ListView list = jobs.findViewById(R.id.pullrefresh);
        // The list also fills from a request, so its adapter is polled until it holds one row.
        waitFor("job rows", () -> list.getAdapter().getCount() == 1);
        View row = rows(list).get(0);
        assertEquals("Java开发工程师", text(row, R.id.job_name));
        assertEquals("男", text(row, R.id.sex));
        assertEquals("20-35岁", text(row, R.id.age));
        assertEquals("3", text(row, R.id.employ_number));
        assertEquals("上城区", text(row, R.id.address));

        // The click target is the row's inner layout, which opens the detail screen from the list
        // screen.
        row.findViewById(R.id.employ_job_layout).performClick();
        JobInfoActivity info = start(JobInfoActivity.class, started(jobs, JobInfoActivity.class));
        assertEquals("Java开发工程师", text(info, R.id.job_name));
        assertEquals("大学本科", text(info, R.id.education));
        assertEquals("6000-9000元", text(info, R.id.salary));
        assertEquals("写Java", text(info, R.id.zwms));
        assertEquals("张经理", text(info, R.id.lxr));
        assertEquals("0571-88886666", text(info, R.id.lxdh));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theUnitsEmptyListsShowTheNoDataView() throws Exception {
        unit("hzunit33b", "杭州测试科技有限公司");
        MainActivity main = unitCentre("hzunit33b");
        // entries and screens are parallel arrays: the layout at index i opens the screen class at
        // index i.
        int[] entries = {R.id.employ_job_num_layout, R.id.talent_collect_layout, R.id.interview_manage_layout};
        Class<?>[] screens = {EmployJobActivity.class, TalentCollectActivity.class, InterviewActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // The Class<?> array loses the type argument, which forces the unchecked casts that
            // the annotation above silences.
            Activity screen = start((Class<Activity>) screens[i], started(main, (Class<Activity>) screens[i]));
            ViewGroup layout = screen.findViewById(R.id.listview_layout);
            // The first child of listview_layout is the no-data view, and it becomes visible once
            // the empty response has been handled.
            waitFor("no-data view", () -> layout.getChildAt(0).getVisibility() == View.VISIBLE);
        }
    }
}
