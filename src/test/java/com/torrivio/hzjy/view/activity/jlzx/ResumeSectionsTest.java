/*
 * Drives each résumé section through its screens against the test server. The education, work and
 * skill lists each open a form to add a row, reopen it from the row to edit it, and delete it in
 * the list's edit mode. Job intention and self-evaluation are single forms, saved and then
 * reopened. Every test registers its own mobile number and starts from withResume, a résumé with
 * only minimal personal fields. Other tests tap a form's save with fields missing and expect each
 * refusal toast in the order the form checks them. The last tests seed rows through the endpoints
 * or the server's store and check what the lists show after each reload.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.Util;
import com.torrivio.hzjy.view.activity.common.Choose;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SecondCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.data.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24-28: the résumé's education, work experience, job intention, skills and self-evaluation. */
public class ResumeSectionsTest extends ResumeCase {

    /** Logs in a person whose résumé was made through the server's endpoints, and opens the centre. */
    private JlzxActivity withResume(String mobile, String name) throws Exception {
        String person = person(mobile, name);
        // Only a few personal fields are sent, so the résumé exists but every other section starts
        // empty.
        call("/mobile/saveBPI.do", "oper", "save", "cccw10", "", "aac001", person, "aac003", name, "cccw1l", "1",
                "acc0f4", "330106");
        logIn(mobile);
        return centre();
    }

    /** The rows a list screen shows, each as the texts of the two views named. */
    private static String rows(Activity screen, int listId, int first, int second) {
        ListView list = screen.findViewById(listId);
        StringBuilder shown = new StringBuilder();
        // Rows are built from the adapter, not the list's children, so the texts can be read
        // before the list is laid out; each getView call with no recycled view inflates a fresh
        // row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(first)).getText()).append(' ')
                    .append(((TextView) row.findViewById(second)).getText());
        }
        return shown.toString();
    }

    /** Taps a view inside the first row of a list screen. */
    private static void tapRow(Activity screen, int listId, int viewId) {
        ListView list = screen.findViewById(listId);
        // The row view is built by the adapter and is not part of the list on screen, so the tap
        // reaches the screen only through listeners that getView itself attaches.
        list.getAdapter().getView(0, null, list).findViewById(viewId).performClick();
    }

    /**
     * Compares the latest toast, so consecutive refusals in a test each need a different message,
     * or a stale toast would pass; the form must also stay open.
     */
    private static void refused(Activity form, int buttonId, String toast) {
        form.findViewById(buttonId).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void educationRowsAreAddedEditedAndDeleted() throws Exception {
        JlzxActivity centre = withResume("13900000041", "郑一");
        AddEducationActivity list = open(centre, R.id.education_layout, AddEducationActivity.class);
        EducationActivity form = open(list, R.id.add_education_btn, EducationActivity.class);
        assertEquals("添加教育经历", text(form, R.id.title_text));
        // date takes the month 1-12, so (2008, 9) sets the dialog to month 8 and the form shows
        // 200809.
        date(form, R.id.start_time_layout, 2008, 9);
        date(form, R.id.end_time_layout, 2012, 6);
        type(form, R.id.school_edit, "浙江大学");
        type(form, R.id.zy_edit, "计算机");
        // The education level comes from the real single-choice picker, whose rows the server
        // supplies.
        pick(form, R.id.xl_layout, SelectCategoriesActivity.class, "大学本科");
        form.findViewById(R.id.education_next).performClick();
        saved(form, "保存成功");
        back(form, list);
        // A row shows the school, then the two months joined by a hyphen, here 200809 and 201206.
        waitFor("the new row", () -> rows(list, R.id.edu_listView, R.id.school_name, R.id.study_time)
                .equals("浙江大学 200809-201206"));

        tapRow(list, R.id.edu_listView, R.id.education_layout);
        // Tapping the row starts the same form filled with the row's data; it is launched from the
        // intent the list sent.
        EducationActivity edit = start(EducationActivity.class, started(list, EducationActivity.class));
        assertEquals("修改教育经历 计算机 大学本科", String.join(" ", text(edit, R.id.title_text),
                text(edit, R.id.zy_edit), text(edit, R.id.xl_edit)));
        // Only the school changes; the other fields the form loaded are saved as they were.
        type(edit, R.id.school_edit, "浙江工业大学");
        edit.findViewById(R.id.education_next).performClick();
        saved(edit, "保存成功");
        back(edit, list);
        waitFor("the edited row", () -> rows(list, R.id.edu_listView, R.id.school_name, R.id.study_time)
                .equals("浙江工业大学 200809-201206"));

        // The list's edit text switches it into its delete mode, and its label turns to 完成.
        list.findViewById(R.id.edit_text).performClick();
        assertEquals("完成", text(list, R.id.edit_text));
        tapRow(list, R.id.edu_listView, R.id.delete);
        waitForToast("删除成功");
        // The deletion reloads the list, which ends up empty.
        waitFor("the list emptied", () -> list.<ListView>findViewById(R.id.edu_listView).getAdapter().getCount() == 0);
    }

    @Test
    public void theEducationFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        JlzxActivity centre = withResume("13900000042", "王二");
        AddEducationActivity list = open(centre, R.id.education_layout, AddEducationActivity.class);
        EducationActivity form = open(list, R.id.add_education_btn, EducationActivity.class);
        // The form checks entry date, graduation date, their order, school and major, and stops at
        // the first that fails.
        refused(form, R.id.education_next, "请选择入学时间");
        date(form, R.id.start_time_layout, 2012, 9);
        refused(form, R.id.education_next, "请选择毕业时间");
        // A graduation month after the current one is replaced by the current month, formatted
        // yyyyMM.
        date(form, R.id.end_time_layout, 2099, 6);
        assertEquals(Util.getCurrentTime("yyyyMM"), text(form, R.id.end_time_edit));
        date(form, R.id.end_time_layout, 2010, 6);
        refused(form, R.id.education_next, "毕业时间不能早于入学时间");
        date(form, R.id.end_time_layout, 2016, 6);
        refused(form, R.id.education_next, "请填写院校名称");
        type(form, R.id.school_edit, "浙江大学");
        refused(form, R.id.education_next, "请填写专业名称");
        type(form, R.id.zy_edit, "数学");
        // No education level was picked, and the save still succeeds.
        form.findViewById(R.id.education_next).performClick();
        saved(form, "保存成功");
        back(form, list);
        waitFor("the row", () -> list.<ListView>findViewById(R.id.edu_listView).getAdapter().getCount() == 1);

        tapRow(list, R.id.edu_listView, R.id.education_layout);
        EducationActivity edit = start(EducationActivity.class, started(list, EducationActivity.class));
        // meanwhile the row is deleted from another phone
        String resume = UserData.getInstance().mResumeNumber;
        // getInfo with type jyjl returns the education rows under data; the first row's cccw20 is
        // the id the open edit form holds.
        String row = call("/mobile/getInfo.do", "cccw10", resume, "type", "jyjl").getJSONArray("data")
                .getJSONObject(0).getString("cccw20");
        // Deleting the row through the endpoint while the form is open means the form's save now
        // names a row the server no longer has.
        call("/mobile/saveCcw2.do", "cccw10", resume, "oper", "del", "cccw20", row);
        edit.findViewById(R.id.education_next).performClick();
        waitForToast("教育经历不存在");
        // The server's refusal is shown as a toast, and the form stays open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void workRowsAreAddedEditedAndDeleted() throws Exception {
        JlzxActivity centre = withResume("13900000043", "冯三");
        WorkExpActivity list = open(centre, R.id.work_exp_layout, WorkExpActivity.class);
        AddWorkExpActivity form = open(list, R.id.add_work_exp_btn, AddWorkExpActivity.class);
        assertEquals("添加工作经历", text(form, R.id.title_text));
        date(form, R.id.start_time_layout, 2014, 7);
        date(form, R.id.end_time_layout, 2018, 12);
        type(form, R.id.company_edit, "某软件公司");
        // Each picker's result reaches the form through chosen; the name given is what the edit
        // form later shows.
        chosen(form, R.id.industry_layout, 16, "计算机/互联网/通信", "01");
        chosen(form, R.id.company_nature_layout, 17, "私营企业", "3");
        chosen(form, R.id.company_scale_layout, 18, "20-99人", "2");
        type(form, R.id.department_edit, "研发部");
        type(form, R.id.position_edit, "工程师");
        form.findViewById(R.id.finish).performClick();
        saved(form, "保存成功");
        back(form, list);
        waitFor("the new row", () -> rows(list, R.id.work_listView, R.id.company_name, R.id.work_time)
                .equals("某软件公司 201407-201812"));

        tapRow(list, R.id.work_listView, R.id.work_exp_item);
        AddWorkExpActivity edit = start(AddWorkExpActivity.class, started(list, AddWorkExpActivity.class));
        // Reopening the row shows the chosen names and the typed texts the server returned.
        assertEquals("修改工作经历 计算机/互联网/通信 私营企业 20-99人 研发部 工程师", String.join(" ",
                text(edit, R.id.title_text), text(edit, R.id.industry_edit), text(edit, R.id.company_nature_edit),
                text(edit, R.id.company_scale_edit), text(edit, R.id.department_edit), text(edit, R.id.position_edit)));
        type(edit, R.id.company_edit, "另一家公司");
        edit.findViewById(R.id.finish).performClick();
        saved(edit, "保存成功");
        back(edit, list);
        waitFor("the edited row", () -> rows(list, R.id.work_listView, R.id.company_name, R.id.work_time)
                .equals("另一家公司 201407-201812"));

        // Delete is reached only after switching the list into its edit mode.
        list.findViewById(R.id.edit_text).performClick();
        tapRow(list, R.id.work_listView, R.id.delete);
        waitForToast("删除成功");
        waitFor("the list emptied", () -> list.<ListView>findViewById(R.id.work_listView).getAdapter().getCount() == 0);
    }

    @Test
    public void theWorkFormChecksItsFieldsInOrder() throws Exception {
        JlzxActivity centre = withResume("13900000044", "陈四");
        WorkExpActivity list = open(centre, R.id.work_exp_layout, WorkExpActivity.class);
        AddWorkExpActivity form = open(list, R.id.add_work_exp_btn, AddWorkExpActivity.class);
        // The order checked is start date, end date, their order, company, industry, nature,
        // scale, department and position.
        refused(form, R.id.finish, "请选择开始时间");
        date(form, R.id.start_time_layout, 2015, 3);
        refused(form, R.id.finish, "请选择结束时间");
        date(form, R.id.end_time_layout, 2014, 3);
        refused(form, R.id.finish, "结束时间不能早于开始时间");
        // An end month equal to the start month passes the order check; only an earlier one is
        // refused.
        date(form, R.id.end_time_layout, 2015, 3);
        refused(form, R.id.finish, "请填写公司");
        type(form, R.id.company_edit, "某公司");
        refused(form, R.id.finish, "请选择行业");
        chosen(form, R.id.industry_layout, 16, "制造业", "03");
        refused(form, R.id.finish, "请选择公司性质");
        chosen(form, R.id.company_nature_layout, 17, "国有企业", "1");
        refused(form, R.id.finish, "请选择公司规模");
        chosen(form, R.id.company_scale_layout, 18, "20人以下", "1");
        refused(form, R.id.finish, "请填写部门");
        type(form, R.id.department_edit, "生产部");
        refused(form, R.id.finish, "请填写职位");
        type(form, R.id.position_edit, "质检员");
        form.findViewById(R.id.finish).performClick();
        saved(form, "保存成功");
    }

    @Test
    public void theJobIntentionKeepsItsThreePostsAcrossSaves() throws Exception {
        JlzxActivity centre = withResume("13900000045", "褚五");
        JobIntensionActivity form = open(centre, R.id.job_intension_layout, JobIntensionActivity.class);
        // The first post goes through both category pickers as a person would, and each picker's
        // result is handed back one level at a time: second to first, then first to the form.
        FirstCategoriesActivity first = open(form, R.id.job_int_one_layout, FirstCategoriesActivity.class);
        choose(first, "计算机/互联网");
        SecondCategoriesActivity second = start(SecondCategoriesActivity.class, started(first, SecondCategoriesActivity.class));
        choose(second, "软件开发");
        back(second, first);
        back(first, form);
        // The second post skips the pickers: the form gets a Choose with a name and a secondValue
        // as the first-category picker's result.
        Choose post = new Choose();
        post.name = "销售业务";
        post.secondValue = "0201";
        form.findViewById(R.id.job_int_two_layout).performClick();
        shadowOf(form).receiveResult(started(form, FirstCategoriesActivity.class), 3, new Intent().putExtra("Choose", post));
        type(form, R.id.adress_edit, "杭州西湖");
        chosen(form, R.id.work_type_layout, 19, "全职", "1");
        chosen(form, R.id.industry_layout, 16, "计算机/互联网/通信", "01");
        chosen(form, R.id.desired_salary_layout, 20, "5000-8000元", "4");
        chosen(form, R.id.time_range_layout, 21, "随时到岗", "1");
        form.findViewById(R.id.finish).performClick();
        saved(form, "保存成功");
        back(form, centre);
        // Once the centre reloads after the save, the intention's overview text turns complete.
        waitFor("the intention complete", () -> text(centre, R.id.job_intension_count).equals("完整"));

        JobIntensionActivity again = open(centre, R.id.job_intension_layout, JobIntensionActivity.class);
        waitFor("the saved intention", () -> text(again, R.id.adress_edit).equals("杭州西湖"));
        // The third post was never set, so its id is empty and two spaces follow the second post's
        // id.
        assertEquals("软件开发 0101 销售业务 0201  全职 计算机/互联网/通信 5000-8000元 随时到岗", String.join(" ",
                text(again, R.id.job_int_one_edit), text(again, R.id.job_int_one_id), text(again, R.id.job_int_two_edit),
                text(again, R.id.job_int_two_id), text(again, R.id.job_int_three_id), text(again, R.id.work_type_edit),
                text(again, R.id.industry_edit), text(again, R.id.desired_salary_edit), text(again, R.id.time_range_edit)));
        // Saving the reopened form unchanged must keep both posts.
        again.findViewById(R.id.finish).performClick();
        saved(again, "保存成功");
        // The stored cccw43 holds three comma-separated entries of code, "*:" and name; the unset
        // third is stored as ":不限".
        assertEquals("0101*:软件开发,0201*:销售业务,:不限", call("/mobile/getInfo.do", "cccw10",
                UserData.getInstance().mResumeNumber, "type", "qzyx").getString("cccw43"));
    }

    @Test
    public void theJobIntentionNeedsTheFirstPostAndAPlace() throws Exception {
        JobIntensionActivity form = open(withResume("13900000046", "卫六"), R.id.job_intension_layout,
                JobIntensionActivity.class);
        // With nothing set, the first post is checked before the place.
        refused(form, R.id.finish, "请选择求职意向1");
        Choose post = new Choose();
        post.name = "电工";
        post.secondValue = "0301";
        form.findViewById(R.id.job_int_one_layout).performClick();
        shadowOf(form).receiveResult(started(form, FirstCategoriesActivity.class), 3, new Intent().putExtra("Choose", post));
        // With the first post set, the missing place is refused next.
        refused(form, R.id.finish, "请输入工作地点");
    }

    @Test
    public void skillRowsAreAddedEditedAndDeleted() throws Exception {
        JlzxActivity centre = withResume("13900000047", "蒋七");
        AddProSkillActivity list = open(centre, R.id.pro_skills_layout, AddProSkillActivity.class);
        ProSkillsActivity form = open(list, R.id.add_pro_skill_btn, ProSkillsActivity.class);
        assertEquals("添加专业技能", text(form, R.id.title_text));
        // Name and duration come from picker results, and the certificate is typed.
        chosen(form, R.id.skill_name_layout, 200, "外语", "2");
        type(form, R.id.skill_book_edit, "CET-6");
        chosen(form, R.id.skill_age_layout, 201, "3-5年", "3");
        form.findViewById(R.id.finish).performClick();
        saved(form, "保存成功");
        back(form, list);
        waitFor("the new row", () -> rows(list, R.id.skill_listView, R.id.skill_name, R.id.skill_time).equals("外语 3-5年"));

        tapRow(list, R.id.skill_listView, R.id.pro_skill_layout);
        ProSkillsActivity edit = start(ProSkillsActivity.class, started(list, ProSkillsActivity.class));
        assertEquals("修改专业技能 外语 CET-6", String.join(" ", text(edit, R.id.title_text),
                text(edit, R.id.skill_name_edit), text(edit, R.id.skill_book_edit)));
        // Only the duration changes; name and certificate stay as loaded.
        chosen(edit, R.id.skill_age_layout, 201, "5年以上", "4");
        edit.findViewById(R.id.finish).performClick();
        saved(edit, "保存成功");
        back(edit, list);
        waitFor("the edited row", () -> rows(list, R.id.skill_listView, R.id.skill_name, R.id.skill_time)
                .equals("外语 5年以上"));

        list.findViewById(R.id.edit_text).performClick();
        tapRow(list, R.id.skill_listView, R.id.delete);
        waitForToast("删除成功");
        waitFor("the list emptied", () -> list.<ListView>findViewById(R.id.skill_listView).getAdapter().getCount() == 0);
    }

    /** Returns from the list's form without saving: the reload empties the list view until the rows come again. */
    private static ListView reloaded(Activity screen, int addId, Class<? extends Activity> form, int listId, int rows)
            throws Exception {
        // Tapping add and handing back a cancelled result with no data still makes the screen
        // reload its list.
        screen.findViewById(addId).performClick();
        shadowOf(screen).receiveResult(started(screen, form), Activity.RESULT_CANCELED, null);
        ListView list = screen.findViewById(listId);
        // The reload clears the list at once, before the server's rows arrive.
        assertEquals(0, list.getCount());
        // Both the list's own count and its adapter's count must reach the number, so an adapter
        // changed without the list being told would not pass.
        waitFor(rows + " rows", () -> list.getCount() == rows && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void theListsReloadWithoutStaleDuplicatedOrUnshownRows() throws Exception {
        JlzxActivity centre = withResume("13900000049", "杨九");
        String resume = UserData.getInstance().mResumeNumber;
        // Seeded rows carry only a start month and a school, so each row's end month is empty.
        for (String start : new String[] {"200809", "201209", "201609"}) {
            call("/mobile/saveCcw2.do", "cccw10", resume, "oper", "save", "cccw21", start, "aac180", "学校" + start);
        }
        call("/mobile/saveCcw3.do", "cccw10", resume, "oper", "save", "cccw31", "201607", "aab004", "某公司");
        call("/mobile/saveCcw7.do", "cccw10", resume, "oper", "save", "cccw71", "2");
        // The one work row and the one skill row must each appear exactly once after a reload.
        reloaded(open(centre, R.id.work_exp_layout, WorkExpActivity.class), R.id.add_work_exp_btn,
                AddWorkExpActivity.class, R.id.work_listView, 1);
        reloaded(open(centre, R.id.pro_skills_layout, AddProSkillActivity.class), R.id.add_pro_skill_btn,
                ProSkillsActivity.class, R.id.skill_listView, 1);
        AddEducationActivity screen = open(centre, R.id.education_layout, AddEducationActivity.class);
        reloaded(screen, R.id.add_education_btn, EducationActivity.class, R.id.edu_listView, 3);

        // a row the server sends without its description: the row before it is shown, and the failure reported
        JSONObject middle = server.store().first("education", "aac180", "学校201209");
        // middle is the row object held in the server's store, so removing its cccw24 changes what
        // the next reload receives.
        middle.remove("cccw24");
        // Resetting the toast makes the assertion below read only what this reload raised.
        ShadowToast.reset();
        ListView list = reloaded(screen, R.id.add_education_btn, EducationActivity.class, R.id.edu_listView, 1);
        assertEquals("读取数据失败", ShadowToast.getTextOfLatestToast());

        // two rows deleted at once: the two reloads leave one copy of the row that is left
        middle.put("cccw24", "");
        reloaded(screen, R.id.add_education_btn, EducationActivity.class, R.id.edu_listView, 3);
        screen.findViewById(R.id.edit_text).performClick();
        // Rows are newest first, so the two taken here are the two later schools, and the earliest
        // one should remain.
        View newest = row(list, 0);
        View next = row(list, 1);
        newest.findViewById(R.id.delete).performClick();
        // The second delete is tapped before the first one's reload has returned, so the two
        // reloads overlap.
        next.findViewById(R.id.delete).performClick();
        Thread.sleep(500);
        // Waits until the server holds one row and the list is filled again.
        waitFor("the deletions", () -> server.store().where("education", "cccw10", resume).size() == 1
                && list.getAdapter().getCount() > 0);
        // The extra pause and the idle looper let the later reload land too, so a duplicated row
        // would show in the text read below.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // With no end month, the study time reads as the start month followed by a hyphen, here
        // 200809-.
        assertEquals("学校200809 200809-", rows(screen, R.id.edu_listView, R.id.school_name, R.id.study_time));
    }

    @Test
    public void theSelfEvaluationIsSavedAndEdited() throws Exception {
        JlzxActivity centre = withResume("13900000048", "沈八");
        SelfEvaActivity form = open(centre, R.id.self_eva_layout, SelfEvaActivity.class);
        // All five texts are typed before the single save.
        type(form, R.id.hobby_edit, "读书");
        type(form, R.id.special_edit, "细心");
        type(form, R.id.award_exp_edit, "三好学生");
        type(form, R.id.job_performance_edit, "按时完成");
        type(form, R.id.remark_edit, "无");
        form.findViewById(R.id.finish).performClick();
        saved(form, "保存成功");
        back(form, centre);
        // The centre reloads after the form's result and marks the section complete.
        waitFor("the self-evaluation complete", () -> text(centre, R.id.self_eva_msg).equals("完整"));

        SelfEvaActivity edit = open(centre, R.id.self_eva_layout, SelfEvaActivity.class);
        // The reopened form loads the saved texts from the server, so the wait ends when the hobby
        // shows.
        waitFor("the saved self-evaluation", () -> text(edit, R.id.hobby_edit).equals("读书"));
        assertEquals("细心 三好学生 按时完成 无", String.join(" ", text(edit, R.id.special_edit),
                text(edit, R.id.award_exp_edit), text(edit, R.id.job_performance_edit), text(edit, R.id.remark_edit)));
        // Only the hobby is changed.
        type(edit, R.id.hobby_edit, "跑步");
        edit.findViewById(R.id.finish).performClick();
        saved(edit, "保存成功");
        back(edit, centre);

        SelfEvaActivity again = open(centre, R.id.self_eva_layout, SelfEvaActivity.class);
        waitFor("the edited self-evaluation", () -> text(again, R.id.hobby_edit).equals("跑步"));
        // The untouched field survives the edit.
        assertEquals("细心", text(again, R.id.special_edit));
    }
}
