/*
 * Checks the outlet search screen: a paged outlet list, a drawer of areas with per-area counts, a
 * keyword box, and a detail screen with a map marker and a walking route. The drawer's counts add
 * up to the rows listed: 8 with no keyword, 2 with 街道. Tests change the server's page size, and
 * its answer for /mobile/wdcx.do, to check paging and failure.
 */
package com.torrivio.hzjy.view.activity.wdcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.InfoJobTestCase;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import server.Server;

/** Job 48: service outlets from the home page by area and keyword, one outlet on the map, and the walk to it. */
public class OutletTest extends InfoJobTestCase {

    @Test
    public void anOutletPickedByAreaShowsOnTheMapWithTheWalkToIt() throws Exception {
        WdcxActivity outlets = fromHome(R.id.wdcx_entry, WdcxActivity.class);
        ListView list = ((PullToRefreshListView) outlets.findViewById(R.id.pullrefresh)).getRefreshableView();
        ListView areas = (ListView) outlets.findViewById(R.id.menu_listView);
        // At the default page size, all 8 outlets come in the first answer.
        waitForRows(list, 8);
        outlets.findViewById(R.id.menu_text).performClick();
        DrawerLayout drawer = (DrawerLayout) outlets.findViewById(R.id.drawerLayout);
        // Polls at most 60 frames of 16 ms, about a second, and stops as soon as the drawer is
        // open.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll(); // the slide moves on each frame drawn, and Robolectric draws none
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("上城区(2)|下城区(1)|江干区(1)|拱墅区(1)|西湖区(2)|滨江区(1)|萧山区(0)|余杭区(0)", rows(areas, R.id.area_name));

        // Row 4 is 西湖区, counted 2, so two outlets list.
        row(areas, 4).findViewById(R.id.area_layout).performClick();
        waitForRows(list, 2);
        assertEquals("西湖区就业服务中心|翠苑街道社区服务站", rows(list, R.id.wd_name));

        row(list, 0).findViewById(R.id.wd_layout).performClick();
        WdDetailActivity detail = start(WdDetailActivity.class, started(outlets, WdDetailActivity.class));
        assertEquals("西湖区就业服务中心", text(detail, R.id.title_text));
        assertEquals("0571-87979001", text(detail, R.id.phone));
        assertEquals("杭州市西湖区文三路", text(detail, R.id.address));
        // The map's first overlay is the outlet's marker, which must sit at the stored coordinates
        // to within 1e-9.
        Marker place = (Marker) ((MapView) detail.findViewById(R.id.map)).getMap().getOverlays().get(0);
        assertEquals(30.2831, place.getPosition().latitude, 1e-9);
        assertEquals(120.1380, place.getPosition().longitude, 1e-9);

        detail.findViewById(R.id.route_btn).performClick();
        waitFor("the route", () -> shadowOf(detail).peekNextStartedActivity() != null);
        RouteDetailActivity route = start(RouteDetailActivity.class, started(detail, RouteDetailActivity.class));
        assertEquals("详细线路", text(route, R.id.title_text));
        // rows joins the steps with |, so splitting gives three: two walks whose metres may vary,
        // then the end.
        String[] steps = rows((ListView) route.findViewById(R.id.listview_choose), R.id.name_text).split("\\|");
        assertEquals(3, steps.length);
        assertTrue(steps[0], steps[0].matches("向南步行约\\d+米"));
        assertTrue(steps[1], steps[1].matches("向西步行约\\d+米"));
        assertEquals("到达终点", steps[2]);
    }

    @Test
    public void aKeywordCountsPerAreaPagingStopsAtTheEndAndAMissShowsNoData() throws Exception {
        // With pages of 3, the 8 outlets come as 3, 6 and 8 rows, and a fourth pull must add
        // nothing.
        server.store().pageSize = 3;
        WdcxActivity outlets = start(WdcxActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) outlets.findViewById(R.id.pullrefresh);
        ListView list = pull.getRefreshableView();
        waitForRows(list, 3);
        pullUp(pull);
        waitForRows(list, 6);
        pullUp(pull);
        waitForRows(list, 8);
        pullUp(pull);
        assertEquals(8, list.getAdapter().getCount());

        type(outlets, R.id.keyword_choose, "街道");
        // Scrolls the list back to its top and lets the looper settle before searching.
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        outlets.findViewById(R.id.search).performClick();
        // before the answer the list is empty and knows it (a scroll reaches no missing row); the drawer keeps its areas
        ListView areas = (ListView) outlets.findViewById(R.id.menu_listView);
        list.scrollListBy(200);
        assertEquals(8, areas.getCount());
        waitForRows(list, 2);
        assertEquals("湖滨街道社区服务站|翠苑街道社区服务站", rows(list, R.id.wd_name));
        // The counts add up to the 2 rows listed, one in 上城区 and one in 西湖区.
        assertEquals("上城区(1)|下城区(0)|江干区(0)|拱墅区(0)|西湖区(1)|滨江区(0)|萧山区(0)|余杭区(0)",
                rows(areas, R.id.area_name));

        // 机场 matches no outlet, so the list empties and the no-data view shows com_data_none.
        type(outlets, R.id.keyword_choose, "机场");
        outlets.findViewById(R.id.search).performClick();
        View none = ((android.view.ViewGroup) outlets.findViewById(R.id.listview_layout)).getChildAt(0);
        waitFor("the no-data view", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(outlets.getString(R.string.com_data_none), text(none, R.id.text));
        assertEquals(0, list.getAdapter().getCount());

        // a search that fails leaves the drawer's areas
        server.on("/mobile/wdcx.do", req -> Server.fail("服务器忙"));
        outlets.findViewById(R.id.search).performClick();
        waitForToast("获取数据失败");
        assertEquals(8, areas.getCount());
    }

    @Test
    public void laterPagesKeepTheKeywordAndAreaOfTheFirstPage() throws Exception {
        // With pages of 1, each pull adds exactly one outlet, so the filter of every later page
        // can be seen.
        server.store().pageSize = 1;
        WdcxActivity outlets = start(WdcxActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) outlets.findViewById(R.id.pullrefresh);
        ListView list = pull.getRefreshableView();
        ListView areas = (ListView) outlets.findViewById(R.id.menu_listView);
        waitForRows(areas, 8);
        row(areas, 4).findViewById(R.id.area_layout).performClick();
        waitFor("西湖区", () -> rows(list, R.id.wd_name).equals("西湖区就业服务中心"));
        // a search drops the picked area, for its later pages too
        type(outlets, R.id.keyword_choose, "街道");
        outlets.findViewById(R.id.search).performClick();
        // One row per page: the pull brings the second keyword hit, which lies outside 西湖区.
        waitForRows(list, 1);
        pullUp(pull);
        waitForRows(list, 2);
        assertEquals("湖滨街道社区服务站|翠苑街道社区服务站", rows(list, R.id.wd_name));
        // an area picked with a keyword left in the box lists the area's outlets, page after page
        row(areas, 0).findViewById(R.id.area_layout).performClick();
        // 上城区就业服务中心 has no 街道 in its name, so the keyword is not applied. The pull then adds the
        // area's other outlet.
        waitFor("上城区", () -> rows(list, R.id.wd_name).equals("上城区就业服务中心"));
        pullUp(pull);
        waitForRows(list, 2);
        assertEquals("上城区就业服务中心|湖滨街道社区服务站", rows(list, R.id.wd_name));
    }
}
