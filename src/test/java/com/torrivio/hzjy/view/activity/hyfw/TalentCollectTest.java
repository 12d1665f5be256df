/*
 * Tests a unit's talent favourites. The first test seeds a person's résumé into the unit's
 * favourites with putInCbw2 and waits for the counter in the unit centre. It then checks the
 * masked row, opens the résumé from it and removes the favourite on the detail screen. Back on the
 * list, the rows are cleared and the reload comes back empty. The second test replaces
 * talentList.do with two rows, the second lacking age, and checks that the list keeps the first
 * row and reports the failure.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.rlzyk.ResumeDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.Server;

/** Job 37: the unit's talent favourites, a résumé opened from them and the favourite removed there. */
public class TalentCollectTest extends UnitTestCase {

    @Test
    public void theUnitOpensAFavouriteResumeAndRemovesTheFavourite() throws Exception {
        String aab001 = unit("hzunit37", "杭州测试科技有限公司");
        String[] person = resume("13900000037", "赵六", "330102199203034567");
        call("/mobile/putInCbw2.do", "cccw10", person[1], "aab001", aab001, "acb210", "");
        MainActivity main = unitCentre("hzunit37");
        // The centre's favourites counter is filled asynchronously, so the test waits until it
        // reads "1".
        waitFor("counters", () -> "1".equals(text(main, R.id.talent_favorites_text)));

        main.findViewById(R.id.talent_collect_layout).performClick();
        TalentCollectActivity talents = start(TalentCollectActivity.class, started(main, TalentCollectActivity.class));
        ListView list = talents.findViewById(R.id.pullrefresh);
        waitFor("talent row", () -> list.getAdapter().getCount() == 1);
        View row = rows(list).get(0);
        // The name is masked to the surname followed by "**".
        assertEquals("赵**", text(row, R.id.name_item));
        assertEquals("大学本科", text(row, R.id.education_item));
        assertEquals("1-3年", text(row, R.id.work_exp_item));

        row.findViewById(R.id.resume_item_layout).performClick();
        Intent opening = started(talents, ResumeDetailActivity.class);
        ResumeDetailActivity detail = start(ResumeDetailActivity.class, opening);
        // The detail shows one viewer, 已有1人浏览, once the résumé has loaded.
        waitFor("resume", () -> "已有1人浏览".equals(text(detail, R.id.review_count)));
        assertEquals("赵**", text(detail, R.id.name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom).getVisibility());
        detail.findViewById(R.id.fav_layout).performClick();
        waitForToast("取消收藏成功");

        // Removing the favourite does not close the detail screen, so it is finished by hand
        // before its result is handed back.
        detail.finish();
        back(talents, opening, detail);
        // The list is emptied as soon as the result arrives, before the reload.
        assertEquals(0, list.getCount());
        waitFor("empty list", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aTalentRowTheServerSendsIncompleteEndsTheListWithTheRowsBeforeIt() throws Exception {
        unit("hzunit37b", "杭州测试科技有限公司");
        MainActivity main = unitCentre("hzunit37b");
        JSONObject row = Server.obj("aae036", "2030-01-01", "aac003", "赵六", "age", "30", "cccw13", "1-3年",
                "aac011", "大学本科", "cccw1j", "面议", "cccw42", "Java", "aac004", "1", "cccw10", "1", "ccbw20", "1");
        // The copy is made through toString, so removing age leaves the first row intact.
        JSONObject noAge = new JSONObject(row.toString());
        noAge.remove("age");
        // Both rows are served under data; the missing age in the second row makes the screen
        // toast "读取数据失败" and keep only the rows read before it.
        server.on("/mobile/talentList.do", req -> Server.ok("").put("data", new JSONArray().put(row).put(noAge)));
        main.findViewById(R.id.talent_collect_layout).performClick();
        TalentCollectActivity talents = start(TalentCollectActivity.class, started(main, TalentCollectActivity.class));
        waitForToast("读取数据失败");
        ListView list = talents.findViewById(R.id.pullrefresh);
        assertEquals(1, list.getCount());
        assertEquals("赵**", text(rows(list).get(0), R.id.name_item));
    }
}
