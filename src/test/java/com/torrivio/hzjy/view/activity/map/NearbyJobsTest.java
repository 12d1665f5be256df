/*
 * Runs the nearby-jobs screens end to end against the replacement server, with units placed at
 * known points and posts submitted under them. The helpers build this data, open the map from the
 * main screen's taps and wait until both the job answer and the address have arrived. They then
 * read the map's job markers by their extra info and open the list or detail screen that a tap
 * started. The fix comes from the "hzjy.location" system property when it is set, so the one test
 * that changes it restores it afterwards. Every test expects posts within 5 km of the search
 * centre and ten jobs to a page.
 */
package com.torrivio.hzjy.view.activity.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.rlzyk.ScreenSteps;
import com.torrivio.hzjy.view.activity.work.ViewFlipperActivity;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 49 to 52: nearby jobs on the map and as a list, filtered, and around another place. */
public class NearbyJobsTest extends ScreenSteps {

    /** A unit at the point (latitude, longitude) with one recruitment; returns the recruitment's id. */
    private String unitAt(String login, String name, String lat, String lng) throws Exception {
        // The point goes to registerUnit with the longitude before the latitude, the reverse of
        // this method's own parameter order.
        registerUnit(login, "secret1", name, "aab074", lng, "aab075", lat);
        // Logging in is the only way shown to learn the unit's aab001, which the recruitment call
        // needs under two keys.
        String aab001 = call("/mobile/userlogin.do", "username", login, "password", "secret1").getString("aab001");
        // The answer's czb201 identifies the new recruitment, and post() files each post under it.
        return call("/mobile/modZpxx.do", "ab01.aab001", aab001, "aab001", aab001, "czb205", "王经理",
                "czb206", "057188886666", "czb999", "西湖区", "czb210", "330106000000", "czb207", "文三路90号",
                "czb209", "", "czb211", "", "czb212", "", "czb201", "").getString("czb201");
    }

    /** A post submitted under the recruitment, as the post form sends it. */
    private void post(String czb201, String name, String education, String salary) throws Exception {
        // Only the name, education and salary change between posts; every other field, including
        // the ages 20 and 35, is the same for all of them.
        call("/mobile/modGwxx.do", "Czb201", czb201, "czb301", "", "czb303", "010101", "czb302", "1", "czb304", name,
                "czb305", "2", "czb306", "", "czb307", "20", "czb323", "35", "czb308", education, "czb309", salary,
                "czb310", "", "czb313", "", "czb314", "", "czb324", "010101*:软件工程师", "czb329", "", "czb330", "",
                "tjflag", "1");
    }

    private static BaiduMap baiduMap(Activity screen, int id) {
        return ((MapView) screen.findViewById(id)).getMap();
    }

    /** The job markers of the map (those with a job), in the order they were added. */
    private static List<Marker> jobMarkers(BaiduMap map) {
        // Overlays without extra info are skipped, so a map that shows no jobs gives an empty
        // list, not null.
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay.getExtraInfo() != null) {
                // Every overlay that carries extra info is taken to be a Marker; any other overlay
                // type with extra info would throw here.
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** Three units: two near the default fix (about 180 m and 1.4 km away) and one in Xiaoshan, 18 km away. */
    private void threeUnits() throws Exception {
        post(unitAt("u1", "西湖软件园", "30.3090", "120.1550"), "Java开发工程师", "21", "8000");
        post(unitAt("u2", "文三数码", "30.3200", "120.1600"), "网络管理员", "31", "5000");
        // This unit lies outside the 5 km radius around the default fix, so it is found only when
        // the centre moves near it, as in job 52 and the last test.
        post(unitAt("u3", "萧山制造", "30.1630", "120.2640"), "焊工", "41", "6000");
    }

    /** The map as the main screen opens it on these taps, once its jobs and address have arrived. */
    private static BasicMapActivity openMap(int... taps) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (int tap : taps) {
            // Each tap idles the main looper so that the work the click posted has run before the
            // next tap or the map start.
            main.findViewById(tap).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Builds the map from the intent the main screen actually started, so the taps decide what
        // the map receives.
        BasicMapActivity map = start(BasicMapActivity.class, started(main, BasicMapActivity.class));
        waitForAnswer();
        // The job answer and the address come back separately, so both waits are needed before the
        // map can be read.
        waitFor("the address", () -> !text(map, R.id.textview_address).isEmpty());
        return map;
    }

    private static ListView rows(FjgzActivity list) {
        // The pull-to-refresh widget wraps the real ListView; its adapter holds the rows that the
        // list tests count and read.
        return ((PullToRefreshListView) list.findViewById(R.id.pullrefresh)).getRefreshableView();
    }

    /** The job name the detail screen shows for this intent. */
    private static String jobOf(Intent intent) throws Exception {
        ViewFlipperActivity detail = start(ViewFlipperActivity.class, intent);
        waitForAnswer();
        return text(detail, R.id.job_name);
    }

    /**
     * Of the three units only the two near the default fix become markers, and the detail card
     * starts on the first one added.
     */
    @Test
    public void job49_nearbyJobsAreMarkersAroundTheFixAndOneOpensItsDetail() throws Exception {
        threeUnits();
        BasicMapActivity map = openMap(R.id.near_layout);

        assertEquals("浙江省杭州市拱墅区", text(map, R.id.textview_address));
        BaiduMap baidu = baiduMap(map, R.id.map_view);
        List<Marker> jobs = jobMarkers(baidu);
        assertEquals(2, jobs.size());
        // The map holds one overlay without extra info besides the job markers (3 = 2 + 1), and
        // that overlay remains when there are no jobs.
        assertEquals(3, baidu.getOverlays().size());
        assertEquals("Java开发工程师", text(map, R.id.job_name));
        assertEquals("1/2", text(map, R.id.map_job_detial_post));
        assertEquals("第1页/共1页", text(map, R.id.map_job_per_page));

        Marker second = jobs.get(1);
        // The second marker sits exactly on 文三数码's registered point, within 1e-9, so markers are
        // placed at the unit's coordinates.
        assertEquals(30.3200, second.getPosition().latitude, 1e-9);
        assertEquals(120.1600, second.getPosition().longitude, 1e-9);
        // Clicking a marker moves the card to that job and its counter from 1/2 to 2/2.
        baidu.clickMarker(second);
        assertEquals("网络管理员", text(map, R.id.job_name));
        assertEquals("文三数码", text(map, R.id.company_name));
        assertEquals("2/2", text(map, R.id.map_job_detial_post));
        // Tapping the card starts the detail screen, which fetches the job itself, so jobOf waits
        // for that answer.
        map.findViewById(R.id.job_detail_info_layout).performClick();
        assertEquals("网络管理员", jobOf(started(map, ViewFlipperActivity.class)));
    }

    @Test
    public void job50_theFilterNarrowsTheMarkers() throws Exception {
        threeUnits();
        BasicMapActivity map = openMap(R.id.near_layout);
        // The filter is opened for a result; its answer reaches the map only through
        // receiveResult, and the search runs again.
        map.findViewById(R.id.search_btn).performClick();
        Intent request = started(map, FilterJobActivity.class);
        FilterJobActivity filter = start(FilterJobActivity.class, request);
        pick(filter, filter.findViewById(R.id.education_btn), "大学专科");
        assertEquals("大学专科", text(filter, R.id.education_choose));
        filter.findViewById(R.id.search_btn).performClick();
        shadowOf(map).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitForAnswer();

        List<Marker> jobs = jobMarkers(baiduMap(map, R.id.map_view));
        // Only 网络管理员 is left after the education filter: the Java post within range fails it, and
        // 焊工 was already out of range.
        assertEquals(1, jobs.size());
        assertEquals("网络管理员", jobs.get(0).getExtraInfo().getString("job_name"));
        assertEquals("网络管理员", text(map, R.id.job_name));
        assertEquals("1/1", text(map, R.id.map_job_detial_post));
    }

    @Test
    public void job51_theSameJobsAsAListWithTheirDistancesFromTheFix() throws Exception {
        threeUnits();
        BasicMapActivity map = openMap(R.id.near_layout);
        map.findViewById(R.id.job_list_layout).performClick();
        // The list inherits the map's centre and radius, which is why its title joins the address
        // with "周边5公里".
        FjgzActivity list = start(FjgzActivity.class, started(map, FjgzActivity.class));
        waitForAnswer();
        ListView rows = rows(list);
        assertEquals("浙江省杭州市拱墅区+周边5公里", text(list, R.id.title_text));
        assertEquals("[共找到2个职位]", text(list, R.id.count));
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Java开发工程师", text(row(rows, 0), R.id.job_name));
        // Distances are whole metres followed by 米. The nearer post comes first (181 before 1450),
        // the same order as the markers.
        assertEquals("181米", text(row(rows, 0), R.id.distance));
        assertEquals("网络管理员", text(row(rows, 1), R.id.job_name));
        assertEquals("1450米", text(row(rows, 1), R.id.distance));
        row(rows, 1).findViewById(R.id.search_job_item).performClick();
        assertEquals("网络管理员", jobOf(started(list, ViewFlipperActivity.class)));
    }

    @Test
    public void job52_jobsAroundAnotherPlaceFromTheWorkSearchTabsMap() throws Exception {
        threeUnits();
        // Here the map is reached from the work-search tab's map button rather than the nearby
        // entry.
        BasicMapActivity map = openMap(R.id.worksearch_layout, R.id.map_search_btn);
        map.findViewById(R.id.job_search_layout).performClick();
        Intent request = started(map, SearchMapActivity.class);
        SearchMapActivity place = start(SearchMapActivity.class, request);
        // Dragging the picker's map to a point near the Xiaoshan unit changes the address the
        // picker reports, which is awaited before confirming.
        baiduMap(place, R.id.map).dragTo(new LatLng(30.1650, 120.2600));
        waitFor("the address", () -> text(place, R.id.address_text).equals("浙江省杭州市萧山区"));
        place.findViewById(R.id.confirm_btn).performClick();
        shadowOf(map).receiveResult(request, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        waitForAnswer();
        // After the new centre comes back through receiveResult, the map reverse-geocodes it again
        // and searches around it, so only 焊工 falls within range.
        waitFor("the address", () -> text(map, R.id.textview_address).equals("浙江省杭州市萧山区"));

        List<Marker> jobs = jobMarkers(baiduMap(map, R.id.map_view));
        assertEquals(1, jobs.size());
        assertEquals("焊工", text(map, R.id.job_name));
    }

    @Test
    public void theMapPagesTenJobsAtATime() throws Exception {
        String czb201 = unitAt("u1", "西湖软件园", "30.3090", "120.1550");
        // Eleven posts under one unit give one more than a page holds: page one shows 10 markers
        // and page two shows 1.
        for (int i = 1; i <= 11; i++) {
            post(czb201, "岗位" + i, "21", "5000");
        }
        BasicMapActivity map = openMap(R.id.near_layout);
        assertEquals(10, jobMarkers(baiduMap(map, R.id.map_view)).size());
        assertEquals("第1页/共2页", text(map, R.id.map_job_per_page));
        map.findViewById(R.id.map_left_arrow).performClick();
        // On the first page the left arrow only shows a toast, with no request, so no wait is
        // needed.
        assertEquals("已经是首页", ShadowToast.getTextOfLatestToast());

        map.findViewById(R.id.map_right_arrow).performClick();
        // Moving to another page asks the server again, and the card's counter restarts at 1 of
        // that page's count.
        waitForAnswer();
        assertEquals(1, jobMarkers(baiduMap(map, R.id.map_view)).size());
        assertEquals("第2页/共2页", text(map, R.id.map_job_per_page));
        assertEquals("1/1", text(map, R.id.map_job_detial_post));
        map.findViewById(R.id.map_right_arrow).performClick();
        // On the last page the right arrow likewise only shows a toast.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        map.findViewById(R.id.map_left_arrow).performClick();
        waitForAnswer();
        assertEquals(10, jobMarkers(baiduMap(map, R.id.map_view)).size());
        assertEquals("第1页/共2页", text(map, R.id.map_job_per_page));
    }

    @Test
    public void theListPagesUpAndItsDistanceAndFilterNarrowIt() throws Exception {
        String czb201 = unitAt("u1", "西湖软件园", "30.3090", "120.1550");
        for (int i = 1; i <= 10; i++) {
            post(czb201, "岗位" + i, "21", "5000");
        }
        // Ten posts about 181 m away plus one at about 1450 m give 11 results. The farther post
        // sorts last, so it is the one row of the second page.
        post(unitAt("u2", "文三数码", "30.3200", "120.1600"), "网络管理员", "31", "5000");
        BasicMapActivity map = openMap(R.id.near_layout);
        map.findViewById(R.id.job_list_layout).performClick();
        FjgzActivity list = start(FjgzActivity.class, started(map, FjgzActivity.class));
        waitForAnswer();
        ListView rows = rows(list);
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals("[共找到11个职位]", text(list, R.id.count));
        // Pulling up requests the next page; the wait stops when the eleventh row has been
        // appended rather than replacing the ten.
        pullUp((PullToRefreshListView) list.findViewById(R.id.pullrefresh));
        waitFor("the second page", () -> rows.getAdapter().getCount() == 11);
        assertEquals("1450米", text(row(rows, 10), R.id.distance));

        list.findViewById(R.id.area_btn).performClick();
        ListView distances = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        // The third entry of the distance popup is 1000米 here, which excludes the 1450 m post, so
        // 11 results fall to 10.
        distances.performItemClick(row(distances, 2), 2, 2);
        rows.scrollListBy(300); // before the answer the list is empty, and a scroll reaches no missing row
        assertEquals("1000米", text(list, R.id.area_title));
        waitForAnswer();
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals("[共找到10个职位]", text(list, R.id.count));

        list.findViewById(R.id.filter_btn).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The filter popup's education picker goes through the same picker as the forms. None of
        // the ten remaining posts meets this choice, so the count drops to 0.
        pick(list, filters.findViewById(R.id.education_btn), "硕士研究生");
        filters.findViewById(R.id.ok).performClick();
        waitForAnswer();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals("[共找到0个职位]", text(list, R.id.count));
    }

    @Test
    public void anAreaWithoutJobsShowsNone() throws Exception {
        post(unitAt("u3", "萧山制造", "30.1630", "120.2640"), "焊工", "41", "6000");
        BasicMapActivity map = openMap(R.id.near_layout);
        // An empty result shows this toast, leaves only the overlay without extra info, sets the
        // counter to 0/0 and hides the detail card.
        assertEquals("换个搜索条件试试吧", ShadowToast.getTextOfLatestToast());
        BaiduMap baidu = baiduMap(map, R.id.map_view);
        assertEquals(0, jobMarkers(baidu).size());
        assertEquals(1, baidu.getOverlays().size());
        assertEquals("0/0", text(map, R.id.map_job_detial_post));
        assertEquals(View.GONE, map.findViewById(R.id.job_detail_layout).getVisibility());

        map.findViewById(R.id.job_list_layout).performClick();
        FjgzActivity list = start(FjgzActivity.class, started(map, FjgzActivity.class));
        waitForAnswer();
        assertEquals("[共找到0个职位]", text(list, R.id.count));
        // With no jobs the list shows 0 found and makes the first child of listview_layout
        // visible.
        assertEquals(View.VISIBLE, ((ViewGroup) list.findViewById(R.id.listview_layout)).getChildAt(0).getVisibility());
    }

    @Test
    public void theJobsAreAroundTheFixNotTheCityCentre() throws Exception {
        threeUnits();
        // The property is read as "latitude,longitude". The earlier value is saved so that the
        // finally block can put it back, or clear it, for the tests that run after this one in the
        // same JVM.
        String before = System.getProperty("hzjy.location");
        System.setProperty("hzjy.location", "30.1650,120.2600");
        try {
            BasicMapActivity map = openMap(R.id.near_layout);
            // Centred near Xiaoshan, both the map and the list find only the 焊工 post, so the
            // search follows the fix and not a fixed city point.
            assertEquals("浙江省杭州市萧山区", text(map, R.id.textview_address));
            List<Marker> jobs = jobMarkers(baiduMap(map, R.id.map_view));
            assertEquals(1, jobs.size());
            assertEquals("焊工", text(map, R.id.job_name));
            map.findViewById(R.id.job_list_layout).performClick();
            FjgzActivity list = start(FjgzActivity.class, started(map, FjgzActivity.class));
            waitForAnswer();
            assertEquals(1, rows(list).getAdapter().getCount());
            assertEquals("焊工", text(row(rows(list), 0), R.id.job_name));
        } finally {
            if (before == null) {
                System.clearProperty("hzjy.location");
            } else {
                System.setProperty("hzjy.location", before);
            }
        }
    }
}
