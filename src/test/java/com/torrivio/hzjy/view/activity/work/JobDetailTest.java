/*
 * Drives the job detail screen against posts each test publishes on the server: reading a post and
 * its unit, moving to the unit's other posts and its place on the map, applying, favouriting and
 * following. Every test builds the same unit through yunshan, opens the detail by searching a
 * keyword and tapping the matching row, then clicks views and waits for toasts or redrawn text.
 * Favourite and follow state is checked a second time on a fresh detail, so it must come back from
 * the server and not from the first screen's views.
 */
package com.torrivio.hzjy.view.activity.work;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.me.LoginActivity;
import com.torrivio.hzjy.view.activity.wdcx.WdDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-17: a job's detail, applying, favouriting and following its unit. */
public class JobDetailTest extends JobSeekerCase {

    /**
     * Both helpers look the view up on each call instead of keeping a reference, so they see
     * whatever the flipper holds at that moment.
     */
    private static View job(ViewFlipperActivity detail) {
        return detail.findViewById(R.id.v_job_detail_content_view);
    }

    private static View company(ViewFlipperActivity detail) {
        return detail.findViewById(R.id.v_company_detail_content_view);
    }

    /** One unit near the phone with two posts. */
    private void yunshan() throws Exception {
        // The unit sits at longitude 120.1540, latitude 30.3090; the map check at the end expects
        // exactly these back as 120.154 and 30.309.
        String r = recruit(unit("yunshan", "杭州云杉科技", "01", "120.1540", "30.3090"), "330106000000");
        post(r, "软件测试工程师", "010103", "5000", "7000");
        post(r, "Java开发工程师", "010102", "6000", "9000");
    }

    @Test
    public void aJobFromTheResultListShowsThePostItsUnitTheUnitsOtherJobsAndItsPlaceOnTheMap() throws Exception {
        yunshan();
        ViewFlipperActivity detail = open("工程师", "Java开发工程师");
        assertEquals("杭州云杉科技", text(job(detail), R.id.unit_name));
        // The salary is the post's low and high, 6000 and 9000, joined with 元; contact, phone and
        // street come from what recruit sends, the address led by a district name.
        assertEquals("6000-9000元", text(job(detail), R.id.salary));
        assertEquals("五险一金、包吃", text(job(detail), R.id.fldy));
        assertEquals("王经理", text(job(detail), R.id.lxr));
        assertEquals("0571-88880000", text(job(detail), R.id.lxdh));
        assertEquals("西湖区文三路90号", text(job(detail), R.id.dwdz));

        // Switching to the unit tab must also hide the job view; nature and size are shown as text
        // for the codes unit registers, the capital is its 500 with 万元, and the website is built
        // from the login name.
        detail.findViewById(R.id.company_description_btn).performClick();
        assertEquals(View.VISIBLE, company(detail).getVisibility());
        assertEquals(View.GONE, job(detail).getVisibility());
        assertEquals("私营企业", text(company(detail), R.id.company_detail_nature));
        assertEquals("20-99人", text(company(detail), R.id.company_detail_size));
        assertEquals("500万元", text(company(detail), R.id.company_detail_amout));
        assertEquals("www.yunshan.example", text(company(detail), R.id.company_detail_website));
        assertEquals("公交10路", text(company(detail), R.id.company_detail_route));
        assertEquals("杭州云杉科技的简介", text(company(detail), R.id.company_detail_description));

        // The unit's list holds both posts; tapping the other one swaps the detail in place, so
        // the test waits for the new name instead of starting another activity.
        detail.findViewById(R.id.all_job_btn).performClick();
        ListView all = (ListView) detail.findViewById(R.id.alljob);
        assertEquals(2, all.getAdapter().getCount());
        View other = row(all, 1);
        assertEquals("软件测试工程师", text(other, R.id.job_name));
        other.findViewById(R.id.all_job_item).performClick();
        waitForJob(detail, "软件测试工程师");

        job(detail).findViewById(R.id.dwdz_layout).performClick();
        // Robolectric records the map intent but does not launch it, so the test starts
        // WdDetailActivity itself with that intent.
        Intent map = started(detail, WdDetailActivity.class);
        WdDetailActivity place = start(WdDetailActivity.class, map);
        assertEquals("杭州云杉科技", text(place, R.id.title_text));
        // The first overlay on the map is taken as the unit's marker; its position must match the
        // place unit registered, within 1e-9.
        Marker marker = (Marker) ((MapView) place.findViewById(R.id.map)).getMap().getOverlays().get(0);
        assertEquals(30.309, marker.getPosition().latitude, 1e-9);
        assertEquals(120.154, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void aGuestWhoAppliesLogsInFirstAndThenAppliesOnConfirming() throws Exception {
        yunshan();
        // The person gets a résumé (true); without one the application is refused, as JobRulesTest
        // shows.
        person("13900000011", "张三", "330102199001011234", true);
        ViewFlipperActivity detail = open("Java", "Java开发工程师");
        // A guest's tap only shows the personal-login toast and starts LoginActivity; that same
        // intent is what logIn fills in.
        detail.findViewById(R.id.apply_btn).performClick();
        assertEquals("该功能需要个人登录", ShadowToast.getTextOfLatestToast());
        logIn(started(detail, LoginActivity.class), "13900000011");

        // Once logged in, the same button asks for confirmation first; nothing is sent until
        // confirm presses OK.
        detail.findViewById(R.id.apply_btn).performClick();
        assertEquals("是否确定申请该职位", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        confirm();
        waitForToast("申请成功");
    }

    @Test
    public void aPersonFavouritesAJobAndTakesItOutAgain() throws Exception {
        yunshan();
        person("13900000012", "李四", "330102199202022345", true);
        logIn(new Intent(), "13900000012");
        ViewFlipperActivity detail = open("Java", "Java开发工程师");
        View icon = detail.findViewById(R.id.fav_btn_img);
        // showsIcon compares colours: a job not yet favoured shows icon_shoucang, after the tap
        // icon_shoucang_press.
        assertEquals(true, showsIcon(icon, R.drawable.icon_shoucang));
        detail.findViewById(R.id.fav_btn).performClick();
        waitForToast("收藏成功");
        assertEquals(true, showsIcon(icon, R.drawable.icon_shoucang_press));

        // opened again, the job shows as a favourite, and a tap takes it out
        ViewFlipperActivity again = open("Java", "Java开发工程师");
        assertEquals(true, showsIcon(again.findViewById(R.id.fav_btn_img), R.drawable.icon_shoucang_press));
        again.findViewById(R.id.fav_btn).performClick();
        waitForToast("删除成功");
        assertEquals(true, showsIcon(again.findViewById(R.id.fav_btn_img), R.drawable.icon_shoucang));
    }

    @Test
    public void aPersonFollowsTheUnitOfAJobAndUnfollowsIt() throws Exception {
        yunshan();
        // No résumé this time: following a unit succeeds without one.
        person("13900000013", "王五", "330102199303033456", false);
        logIn(new Intent(), "13900000013");
        ViewFlipperActivity detail = open("Java", "Java开发工程师");
        detail.findViewById(R.id.company_description_btn).performClick();
        detail.findViewById(R.id.concern_company_layout).performClick();
        waitForToast("关注成功");
        assertEquals(true, showsIcon(detail.findViewById(R.id.concern_img), R.drawable.icon_guanzhu_press));

        ViewFlipperActivity again = open("Java", "Java开发工程师");
        // The followed state is read before the unit tab is opened on the new detail, so it
        // arrives with the detail itself.
        assertEquals(true, showsIcon(again.findViewById(R.id.concern_img), R.drawable.icon_guanzhu_press));
        again.findViewById(R.id.company_description_btn).performClick();
        again.findViewById(R.id.concern_company_layout).performClick();
        waitForToast("取消关注成功");
        assertEquals(true, showsIcon(again.findViewById(R.id.concern_img), R.drawable.icon_guanzhu));
    }
}
