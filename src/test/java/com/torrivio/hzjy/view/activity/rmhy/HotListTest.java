/*
 * Checks the hot lists reached from the home page, after three public posts are saved for two
 * units. The hot post list and the hot industry list each open FindJobsActivity, which filters by
 * the extras of the intent it gets. The top rows of each list are checked, then one row from each
 * is tapped and the jobs screen is built from the intent that tap started.
 */
package com.torrivio.hzjy.view.activity.rmhy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.InfoJobTestCase;
import com.torrivio.hzjy.view.activity.work.FindJobsActivity;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

/** Job 46: hot posts and hot industries from the home page, each opening its matching jobs. */
public class HotListTest extends InfoJobTestCase {

    @Test
    public void hotPostsAndIndustriesRankThePublicJobsAndOpenThem() throws Exception {
        String it = unit("hotunit1", "杭州热门软件有限公司", "01");
        post(it, "330106000000", "010101", "Java后端工程师", "21", "8000", "12000");
        post(it, "330106000000", "010101", "前端工程师", "21", "7000", "10000");
        post(unit("hotunit2", "杭州热门酒店有限公司", "05"), "330102000000", "020101", "客房销售", "31", "4000", "6000");

        RmhyActivity hot = fromHome(R.id.rmhy_entry, RmhyActivity.class);
        ListView posts = (ListView) hot.findViewById(R.id.hot_post_pullrefresh);
        ListView industries = (ListView) hot.findViewById(R.id.hot_industry_pullrefresh);
        // The lists have fixed lengths, 10 posts and 13 industries, whatever was saved, so the
        // wait checks both counts together.
        waitFor("both lists", () -> posts.getAdapter().getCount() == 10 && industries.getAdapter().getCount() == 13);
        assertEquals("软件工程师", text(row(posts, 0), R.id.hot_post_name));
        assertEquals("销售代表", text(row(posts, 1), R.id.hot_post_name));

        // A post row opens the jobs list with its code in hydm and typeChoose 2. Both posts saved
        // under 010101 come back, each from hotunit1.
        row(posts, 0).findViewById(R.id.hot_post_item).performClick();
        Intent opened = started(hot, FindJobsActivity.class);
        assertEquals("010101", opened.getStringExtra("hydm"));
        assertEquals(2, opened.getIntExtra("typeChoose", 0));
        FindJobsActivity jobs = start(FindJobsActivity.class, opened);
        ListView list = ((PullToRefreshListView) jobs.findViewById(R.id.pullrefresh)).getRefreshableView();
        waitForRows(list, 2);
        assertEquals("软件工程师", text(jobs, R.id.title_text));
        assertEquals("[共找到2个职位]", text(jobs, R.id.count));
        assertEquals("杭州热门软件有限公司|杭州热门软件有限公司", rows(list, R.id.company_name));

        // The industry tab shows its layout and hides the post layout. An industry row opens jobs
        // with typeChoose 1, and only the hotel's post lists.
        hot.findViewById(R.id.hot_industry_btn).performClick();
        assertEquals(View.VISIBLE, hot.findViewById(R.id.hot_industry_layout).getVisibility());
        assertEquals(View.GONE, hot.findViewById(R.id.hot_post_layout).getVisibility());
        assertEquals("计算机/互联网/通信", text(row(industries, 0), R.id.hot_post_name));
        assertEquals("住宿/餐饮", text(row(industries, 1), R.id.hot_post_name));
        row(industries, 1).findViewById(R.id.hot_post_item).performClick();
        opened = started(hot, FindJobsActivity.class);
        assertEquals(1, opened.getIntExtra("typeChoose", 0));
        FindJobsActivity hotel = start(FindJobsActivity.class, opened);
        ListView hotelJobs = ((PullToRefreshListView) hotel.findViewById(R.id.pullrefresh)).getRefreshableView();
        waitForRows(hotelJobs, 1);
        assertEquals("住宿/餐饮", text(hotel, R.id.title_text));
        assertEquals("客房销售", rows(hotelJobs, R.id.job_name));
    }
}
