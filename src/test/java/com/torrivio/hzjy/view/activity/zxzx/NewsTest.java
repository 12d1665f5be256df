/*
 * Checks the news screens against the test server: the first page of the list, a keyword search,
 * and paging by pulling up. It also covers the empty view for a search that finds nothing and how
 * closing the search brings the list back. A news item's page is filled from the id the list row
 * passes, and an unknown id gives a message instead.
 */
package com.torrivio.hzjy.view.activity.zxzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.InfoJobTestCase;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

/** Job 43: the news list from the home page, its keyword search and paging, and a news item's page. */
public class NewsTest extends InfoJobTestCase {

    @Test
    public void aKeywordSearchFindsTheNewsAndARowOpensItsPage() throws Exception {
        ZxzxActivity news = fromHome(R.id.zxzx_entry, ZxzxActivity.class);
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.zxzx_pullrefresh)).getRefreshableView();
        // Four items arrive with the default page size.
        waitForRows(list, 4);
        assertEquals("杭州市发布春季就业援助月活动安排", text(row(list, 0), R.id.title_name));

        type(news, R.id.zxzx_keyword, "见习");
        // The cancle view is the one whose tap runs the keyword search.
        news.findViewById(R.id.cancle).performClick();
        assertEquals(0, list.getCount()); // the list knows its rows are gone before the answer
        waitForRows(list, 1);
        assertEquals("高校毕业生就业见习补贴申领说明", rows(list, R.id.title_name));

        row(list, 0).findViewById(R.id.zxzx_layout).performClick();
        Intent opened = started(news, ZxDetailActivity.class);
        // The row passes its news id as a string extra, which the detail loads by.
        assertEquals("2", opened.getStringExtra("id"));
        ZxDetailActivity item = start(ZxDetailActivity.class, opened);
        waitFor("the news item", () -> text(item, R.id.detail_title).equals("高校毕业生就业见习补贴申领说明"));
        assertEquals("就业促进处", text(item, R.id.detail_author));
        assertEquals("杭州就业", text(item, R.id.detail_source));
        assertEquals(rows(list, R.id.release_time), text(item, R.id.detail_release_date));
        assertTrue(text(item, R.id.detail_content).startsWith("在本市见习基地参加就业见习的高校毕业生"));
    }

    @Test
    public void pullingUpPagesToTheEndAndAMissOrAnUnknownItemSaySo() throws Exception {
        // With three items to a page, the four items span two pages.
        server.store().pageSize = 3;
        ZxzxActivity news = start(ZxzxActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) news.findViewById(R.id.zxzx_pullrefresh);
        ListView list = pull.getRefreshableView();
        waitForRows(list, 3);
        pullUp(pull);
        waitForRows(list, 4);
        assertEquals("职业技能培训补贴目录更新", text(row(list, 3), R.id.title_name));
        // The second pull-up finds nothing beyond the fourth item, so the count stays at 4.
        pullUp(pull);
        assertEquals(4, list.getAdapter().getCount());

        type(news, R.id.zxzx_keyword, "招聘会");
        news.findViewById(R.id.cancle).performClick();
        waitFor("the empty view", () -> news.findViewById(R.id.search_none).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        // Closing the search brings back the unfiltered first page of three and hides the empty
        // view.
        news.findViewById(R.id.close).performClick();
        waitForRows(list, 3);
        assertEquals(View.GONE, news.findViewById(R.id.search_none).getVisibility());

        // No news item has id "99", so the page can only report that it does not exist.
        start(ZxDetailActivity.class, new Intent().putExtra("id", "99"));
        waitForToast("资讯不存在");
    }
}
