/*
 * Covers a unit's recruitment records. Adding one goes from RecruitInfoActivity into
 * AddRecruitActivity; saving there starts AddPostActivity with the new recruitId and finishes the
 * form. Editing uses the list's tick followed by edit_text; in edit mode, save only finishes the
 * form. A second test checks the order in which required fields are refused.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 35: the unit's recruitment records, added and edited. */
public class RecruitInfoTest extends UnitTestCase {

    @Test
    public void theUnitAddsARecruitmentGoesOnToItsPostsAndEditsItLater() throws Exception {
        unit("hzunit35", "杭州测试科技有限公司");
        MainActivity main = unitCentre("hzunit35");
        main.findViewById(R.id.post_release_layout).performClick();
        RecruitInfoActivity list = start(RecruitInfoActivity.class, started(main, RecruitInfoActivity.class));
        list.findViewById(R.id.add_recruit_btn).performClick();
        Intent adding = started(list, AddRecruitActivity.class);
        AddRecruitActivity add = start(AddRecruitActivity.class, adding);
        // In add mode the save button reads "保存并添加岗位信息", because saving goes straight on to adding
        // a post.
        assertEquals("保存并添加岗位信息", text(add, R.id.recruit_save));
        type(add, R.id.concat_edit, "王主管");
        type(add, R.id.concat_phone_edit, "0571-87650000");
        add.findViewById(R.id.work_area_layout).performClick();
        pick(add, "拱墅区");
        type(add, R.id.interview_address_edit, "莫干山路100号");
        type(add, R.id.bus_route_edit, "K193路");
        add.findViewById(R.id.recruit_save).performClick();
        waitForToast("保存成功");
        // The recruitId handed to AddPostActivity is kept so it can be compared with the one the
        // list row opens.
        String recruitId = started(add, AddPostActivity.class).getStringExtra("recruitId");
        assertTrue(add.isFinishing());

        back(list, adding, add);
        ListView rows = list.findViewById(R.id.recruit_listView);
        waitFor("recruitment row", () -> rows.getAdapter().getCount() == 1);
        View row = rows(rows).get(0);
        assertEquals("王主管", text(row, R.id.concat_item));
        assertEquals("拱墅区", text(row, R.id.work_area_item));
        assertEquals("莫干山路100号", text(row, R.id.interview_address_item));
        row.findViewById(R.id.recruit_info_item).performClick();
        assertEquals(recruitId, started(list, PostInfoActivity.class).getStringExtra("recruitId"));

        // update_recruit_btn ticks the row; edit_text then opens the ticked record for editing.
        row.findViewById(R.id.update_recruit_btn).performClick();
        list.findViewById(R.id.edit_text).performClick();
        Intent editing = started(list, AddRecruitActivity.class);
        AddRecruitActivity edit = start(AddRecruitActivity.class, editing);
        assertEquals("保存", text(edit, R.id.recruit_save));
        assertEquals("K193路", text(edit, R.id.bus_route_edit));
        type(edit, R.id.concat_phone_edit, "13800001111");
        edit.findViewById(R.id.recruit_save).performClick();
        waitFor("edit saved", edit::isFinishing);
        // In edit mode saving starts no further screen.
        assertNull(shadowOf(edit).getNextStartedActivity());
        back(list, editing, edit);
        // On return the list is emptied at once, before the reload fills it again.
        assertEquals(0, rows.getCount());
        waitFor("edited row", () -> rows.getAdapter().getCount() == 1
                && "13800001111".equals(text(rows(rows).get(0), R.id.concat_phone_item)));
        // the reloaded row is not checked, so 编辑 opens nothing until one is
        list.findViewById(R.id.edit_text).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void contactPhoneWorkAreaAndInterviewAddressAreRequiredInThatOrder() throws Exception {
        AddRecruitActivity add = start(AddRecruitActivity.class, new Intent());
        View save = add.findViewById(R.id.recruit_save);
        save.performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(add, R.id.concat_edit, "王主管");
        save.performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.concat_phone_edit, "0571-87650000");
        // The interview address is filled early so that the missing work area is what gets
        // reported. It is cleared again later to show that the address is checked after the area.
        type(add, R.id.interview_address_edit, "莫干山路100号");
        save.performClick();
        assertEquals("请选择工作地区", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.work_area_layout).performClick();
        pick(add, "拱墅区");
        type(add, R.id.interview_address_edit, "");
        save.performClick();
        assertEquals("请输入面试地点", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
