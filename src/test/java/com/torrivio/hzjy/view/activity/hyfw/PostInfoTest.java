/*
 * Drives a unit's post screens. The path goes from the member centre through the recruitment list
 * into PostInfoActivity, and new or edited posts pass through AddPostActivity and then
 * PreviewPostActivity. On the preview, confirming a save keeps the post as a draft and confirming
 * a submit sends it on. gwss.do searches from the server show that only submitted posts can be
 * found by job seekers. Results come back to the list through back, which triggers a reload. A
 * separate test steps through the form's required-field checks in order.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Job 36: posts under a recruitment: add, preview, save as draft, edit, submit, delete. */
public class PostInfoTest extends UnitTestCase {

    /** The post list of the unit's only recruitment, reached from the member centre. */
    private PostInfoActivity posts(String login) throws Exception {
        // One recruitment is registered, so the recruitment list waits for exactly one row and
        // opens it.
        recruit(unit(login, "杭州测试科技有限公司"));
        MainActivity main = unitCentre(login);
        main.findViewById(R.id.post_release_layout).performClick();
        RecruitInfoActivity recruits = start(RecruitInfoActivity.class, started(main, RecruitInfoActivity.class));
        ListView list = recruits.findViewById(R.id.recruit_listView);
        waitFor("recruitment row", () -> list.getAdapter().getCount() == 1);
        rows(list).get(0).findViewById(R.id.recruit_info_item).performClick();
        return start(PostInfoActivity.class, started(recruits, PostInfoActivity.class));
    }

    /** Taps the button of the form, then the preview's button; returns the preview. */
    private static PreviewPostActivity preview(AddPostActivity form, int button, int previewButton) {
        form.findViewById(button).performClick();
        PreviewPostActivity preview = start(PreviewPostActivity.class, started(form, PreviewPostActivity.class));
        preview.findViewById(previewButton).performClick();
        return preview;
    }

    /** Waits until the post list shows one row with this audit state. */
    private static void waitForRow(ListView list, String name, String state) throws Exception {
        // The condition is rechecked until the list has exactly one row with both the given name
        // and the given audit state.
        waitFor("post row " + state, () -> list.getAdapter().getCount() == 1
                && name.equals(text(rows(list).get(0), R.id.post_name_item))
                && state.equals(text(rows(list).get(0), R.id.audit_state_item)));
    }

    /**
     * Searches page 0 of the job seekers' post search and returns its data array.
     */
    private JSONArray search(String keyWord) throws Exception {
        return call("/mobile/gwss.do", "pageNo", "0", "keyWord", keyWord).getJSONArray("data");
    }

    /** Fills a new post's form: work type (which names the post), sex, education and welfare from the pickers. */
    private static void fill(AddPostActivity form) throws Exception {
        // Picking the work type also fills the post name, which the first test checks right after
        // fill.
        form.findViewById(R.id.work_type_layout).performClick();
        pick(form, "计算机/互联网", "软件开发", "Java开发工程师");
        type(form, R.id.need_people_edit, "2");
        form.findViewById(R.id.sex_layout).performClick();
        pick(form, "男");
        type(form, R.id.age_min_edit, "22");
        type(form, R.id.age_max_edit, "40");
        form.findViewById(R.id.education_layout).performClick();
        pick(form, "大学本科");
        type(form, R.id.probation_salary_edit, "7000");
        form.findViewById(R.id.welfare_layout).performClick();
        // Two welfare items are picked. The preview joins them with a trailing "、", while the edit
        // form shows them without it.
        pick(form, "五险一金", "包吃");
    }

    @Test
    public void aPostIsAddedAsADraftThenSubmittedAndJobSeekersFindIt() throws Exception {
        PostInfoActivity posts = posts("hzunit36");
        posts.findViewById(R.id.add_post_btn).performClick();
        Intent adding = started(posts, AddPostActivity.class);
        AddPostActivity form = start(AddPostActivity.class, adding);
        fill(form);
        assertEquals("Java开发工程师", text(form, R.id.post_name_edit));
        PreviewPostActivity preview = preview(form, R.id.post_save, R.id.ok);
        assertEquals("Java开发工程师", text(preview, R.id.work_type));
        assertEquals("男", text(preview, R.id.need_sex));
        assertEquals("大学本科", text(preview, R.id.need_education));
        assertEquals("五险一金、包吃、", text(preview, R.id.welfare));
        waitForToast("保存成功");
        // Saving finishes the form, so its result can be handed back to the list.
        assertTrue(form.isFinishing());
        back(posts, adding, form);
        ListView list = posts.findViewById(R.id.post_listView);
        waitForRow(list, "Java开发工程师", "未提交");
        // The draft is not yet found by the job seekers' search.
        assertEquals(0, search("Java开发").length());

        // Clicking the row reopens the form in edit mode with the saved values filled in.
        rows(list).get(0).findViewById(R.id.post_info_item).performClick();
        Intent editing = started(posts, AddPostActivity.class);
        AddPostActivity edit = start(AddPostActivity.class, editing);
        assertEquals("7000", text(edit, R.id.probation_salary_edit));
        assertEquals("五险一金、包吃", text(edit, R.id.welfare_edit));
        // The skilled salary becomes the upper bound: 7000 and 12000 appear in the search as
        // "7000-12000元".
        type(edit, R.id.skilled_salary_edit, "12000");
        preview(edit, R.id.post_submit, R.id.ok);
        waitForToast("提交成功");
        back(posts, editing, edit);
        waitForRow(list, "Java开发工程师", "审核通过");
        JSONArray found = search("Java开发");
        assertEquals(1, found.length());
        assertEquals("杭州测试科技有限公司", found.getJSONObject(0).getString("DWMC"));
        assertEquals("7000-12000元", found.getJSONObject(0).getString("YX"));

        // back from the form while the list cannot be fetched: no old row stays, and the failure is reported
        server.on("/mobile/gwxxDetails.do", req -> Server.fail("服务器忙"));
        posts.findViewById(R.id.add_post_btn).performClick();
        // A cancelled result from the add form makes the list reload. The count is 0 at once,
        // before the failing fetch reports "服务器忙".
        shadowOf(posts).receiveResult(started(posts, AddPostActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(0, list.getCount());
        waitForToast("服务器忙");
    }

    @Test
    public void aSaveAfterACancelledSubmitStaysADraftAndADeletedPostLeavesTheList() throws Exception {
        PostInfoActivity posts = posts("hzunit36b");
        posts.findViewById(R.id.add_post_btn).performClick();
        Intent adding = started(posts, AddPostActivity.class);
        AddPostActivity form = start(AddPostActivity.class, adding);
        fill(form);
        // Cancelling a submit finishes only the preview, so the same form can still be saved
        // afterwards and the post stays a draft.
        PreviewPostActivity cancelled = preview(form, R.id.post_submit, R.id.cancle);
        assertTrue(cancelled.isFinishing());
        preview(form, R.id.post_save, R.id.ok);
        waitForToast("保存成功");
        back(posts, adding, form);
        ListView list = posts.findViewById(R.id.post_listView);
        waitForRow(list, "Java开发工程师", "未提交");

        // edit_text switches the list into edit mode; its label becomes "完成" and each row shows
        // its delete button.
        posts.findViewById(R.id.edit_text).performClick();
        assertEquals("完成", text(posts, R.id.edit_text));
        View row = rows(list).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        // In edit mode the delete takes effect without a confirmation step.
        row.findViewById(R.id.delete).performClick();
        waitForToast("删除成功");
        waitFor("empty list", () -> list.getAdapter().getCount() == 0);
    }

    /**
     * Clicks save and expects the latest toast to be the refusal message.
     */
    private static void refused(AddPostActivity form, String toast) {
        form.findViewById(R.id.post_save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRequiredFieldsAreCheckedInFormOrder() throws Exception {
        // The form is started directly with a recruitId of "1"; the test uses no post list or
        // server data.
        AddPostActivity form = start(AddPostActivity.class, new Intent().putExtra("recruitId", "1"));
        refused(form, "请选择工种");
        form.findViewById(R.id.work_type_layout).performClick();
        pick(form, "计算机/互联网", "软件开发", "Java开发工程师");
        // Picking the work type fills the post name, so the name is cleared to reach its own
        // check.
        type(form, R.id.post_name_edit, "");
        refused(form, "请填写岗位名称");
        type(form, R.id.post_name_edit, "Java开发");
        refused(form, "请填写需求人数");
        type(form, R.id.need_people_edit, "2");
        refused(form, "请选择性别要求");
        form.findViewById(R.id.sex_layout).performClick();
        pick(form, "不限");
        refused(form, "请填写最低年龄");
        type(form, R.id.age_min_edit, "22");
        refused(form, "请填写最高年龄");
        type(form, R.id.age_max_edit, "40");
        refused(form, "请选择学历");
        form.findViewById(R.id.education_layout).performClick();
        pick(form, "大学本科");
        refused(form, "请填写试用期工资");
        type(form, R.id.probation_salary_edit, "7000");
        // Once every checked field is set, save keeps the form open and starts the preview instead
        // of showing a toast.
        form.findViewById(R.id.post_save).performClick();
        assertFalse(form.isFinishing());
        started(form, PreviewPostActivity.class);
    }
}
