/*
 * Checks the résumé centre end to end against the test server. Each test registers its own person
 * and, when it needs one, seeds a résumé straight through the save endpoints. It then logs in and
 * reads what the centre, its dialogs and the preview screen show. flags and score read the
 * overview's six completeness texts and its progress value. The visibility and refresh tests open
 * a second centre to confirm that the change came back from the server and not only from the
 * screen already open. Background work is awaited with waitFor or waitForToast before each
 * assertion.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.rlzyk.ResumeDetailActivity;
import com.torrivio.hzjy.view.data.UserData;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 22 and 29-32: the résumé centre's overview, visibility, refresh, delete and preview. */
public class ResumeCentreTest extends ResumeCase {

    /** A person with a résumé made through the server's endpoints, as their earlier visits would have; returns its id. */
    private String resume(String mobile, String name) throws Exception {
        // The person is registered with a known password and birth year, and the returned id ties
        // the résumé to them.
        String person = person(mobile, name);
        // With cccw10 empty the save makes a new résumé, and its id comes back as cccw10; every
        // section save below needs that id.
        String resume = call("/mobile/saveBPI.do", "oper", "save", "cccw10", "", "aac001", person, "aac003", name,
                "cccw1l", "1", "acc0f4", "330106", "aac011", "21", "cccw13", "3", "aac030", mobile,
                "cccw1f", "0101*:计算机科学与技术").getString("cccw10");
        education(resume, "200809", "201206", "浙江大学");
        // The cccw81 and cccw82 values are the texts the preview later shows as hobby and special
        // advantage.
        call("/mobile/saveCcw8.do", "cccw10", resume, "cccw80", "", "cccw81", "读书", "cccw82", "细心", "cccw83", "",
                "cccw84", "", "cccw85", "");
        return resume;
    }

    private void education(String resume, String start, String end, String school) throws Exception {
        call("/mobile/saveCcw2.do", "cccw10", resume, "oper", "save", "cccw20", "", "cccw21", start, "cccw22", end,
                "aac180", school, "cccw23", "计算机", "aac011", "21", "cccw24", "");
    }

    /**
     * Joins the six completeness texts in the overview's order: personal, education, work, job
     * intention, skills, self-evaluation.
     */
    private static String flags(JlzxActivity centre) {
        return String.join(" ", text(centre, R.id.personal_msg), text(centre, R.id.education_msg),
                text(centre, R.id.work_exp_msg), text(centre, R.id.job_intension_count),
                text(centre, R.id.pro_skills_msg), text(centre, R.id.self_eva_msg));
    }

    /**
     * Reads the progress bar's private mProgress field by reflection, so the number is the one the
     * centre set on the view.
     */
    private static int score(JlzxActivity centre) {
        return ReflectionHelpers.getField(centre.findViewById(R.id.roundProgressBar), "mProgress");
    }

    @Test
    public void aPersonOpensTheCentreFromHomeAndSeesTheServersOverview() throws Exception {
        // The résumé holds personal details, one education row and a self-evaluation, the three
        // sections the overview must mark complete below.
        resume("13900000031", "王五");
        logIn("13900000031");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Goes through the home page's entry rather than centre(), so the tap on jlzx_entry itself
        // is checked.
        JlzxActivity centre = open(main, R.id.jlzx_entry, JlzxActivity.class);
        waitFor("the overview", () -> text(centre, R.id.personal_msg).length() > 0);

        assertEquals("完整 完整 不完整 不完整 不完整 完整", flags(centre));
        assertEquals(55, score(centre));
        // The refresh date is today because the résumé was saved in this test, and the visibility
        // text is the full one.
        assertEquals("王五 " + today() + " 全部公开(包括电话号码)", String.join(" ", text(centre, R.id.name),
                text(centre, R.id.refresh_date), text(centre, R.id.open_degree)));
    }

    @Test
    public void withoutAResumeOnlyPersonalInformationOpens() throws Exception {
        // Only the person exists, so the server has no résumé for them.
        person("13900000032", "赵六");
        logIn("13900000032");
        JlzxActivity centre = centre();
        assertEquals("不完整 不完整 不完整 不完整 不完整 不完整", flags(centre));
        assertEquals(0, score(centre));
        // With no résumé, both the refresh date and the visibility stay empty.
        assertEquals("", text(centre, R.id.refresh_date) + text(centre, R.id.open_degree));
        for (int row : new int[]{R.id.education_layout, R.id.work_exp_layout, R.id.job_intension_layout,
                R.id.pro_skills_layout, R.id.self_eva_layout}) {
            // Clearing the toast first makes each assertion read the toast this tap raised, not
            // one left from an earlier tap.
            ShadowToast.reset();
            centre.findViewById(row).performClick();
            assertEquals("请先填写个人信息", ShadowToast.getTextOfLatestToast());
        }
        // The four icons act on a résumé, so while there is none each is refused with its own
        // message.
        for (int icon : new int[]{R.id.refresh, R.id.delete, R.id.set_open_degree, R.id.preview}) {
            ShadowToast.reset();
            centre.findViewById(icon).performClick();
            assertEquals("请先填写简历", ShadowToast.getTextOfLatestToast());
        }
        // None of the taps above may start another screen.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void thePersonSetsTheVisibilityAndItStays() throws Exception {
        resume("13900000033", "钱七");
        logIn("13900000033");
        JlzxActivity centre = centre();
        centre.findViewById(R.id.set_open_degree).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking the partial option saves it on the server; once the success toast appears the
        // dialog must be closed and the overview text changed.
        dialog.findViewById(R.id.public_part_text).performClick();
        waitForToast("设置成功");
        assertFalse(dialog.isShowing());
        assertEquals("部分公开(不包括电话号码)", text(centre, R.id.open_degree));
        // A freshly started centre loads its overview from the server, so this proves the setting
        // was stored and not just drawn on the first screen.
        assertEquals("部分公开(不包括电话号码)", text(centre(), R.id.open_degree));
    }

    @Test
    public void refreshingMovesTheServersDate() throws Exception {
        String resume = resume("13900000034", "孙八");
        // last refreshed long ago: time passing, which no endpoint can do
        server.store().get("resume", resume).put("aae136", "2015-01-15");
        logIn("13900000034");
        JlzxActivity centre = centre();
        // Before the refresh the centre shows the stored value as it is.
        assertEquals("2015-01-15", text(centre, R.id.refresh_date));
        centre.findViewById(R.id.refresh).performClick();
        waitForToast("刷新成功");
        assertEquals(today(), text(centre, R.id.refresh_date));
        // As with visibility, a second centre confirms the server now holds today's date.
        assertEquals(today(), text(centre(), R.id.refresh_date));
    }

    @Test
    public void theDeletedResumeIsGoneAndTheNextSaveMakesANewOne() throws Exception {
        String resume = resume("13900000035", "周九");
        logIn("13900000035");
        JlzxActivity centre = centre();
        centre.findViewById(R.id.delete).performClick();
        // Delete asks for confirmation first; nothing is removed until ok is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        waitForToast("删除成功");
        // The overview reloads after the deletion, so a score of 0 marks the point where the flags
        // can be read.
        waitFor("the emptied overview", () -> score(centre) == 0);
        assertEquals("不完整 不完整 不完整 不完整 不完整 不完整", flags(centre));
        centre.findViewById(R.id.education_layout).performClick();
        // With the résumé gone, the sections are again refused until personal information is
        // saved.
        assertEquals("请先填写个人信息", ShadowToast.getTextOfLatestToast());

        PersonalInfoActivity form = open(centre, R.id.personal_msg_layout, PersonalInfoActivity.class);
        // The form opens in its add state but takes the name from the person's record.
        assertEquals("个人信息 周九", text(form, R.id.title_text) + " " + text(form, R.id.name_edit));
        // chosen hands the form the results its pickers would return, without opening the picker
        // screens.
        chosen(form, R.id.open_layout, 101, "全部公开", "1");
        chosen(form, R.id.place_layout, 14, "西湖区", "330106");
        form.findViewById(R.id.jlzx_personal_info_next).performClick();
        saved(form, "保存成功");
        // Saving personal information after a delete makes a résumé with a new id, which the app
        // keeps in UserData.
        assertNotEquals(resume, UserData.getInstance().mResumeNumber);
        back(form, centre);
        // The centre reloads once it gets the form's result; the new résumé has only personal
        // information, and the centre shows 30 for it.
        waitFor("the new résumé", () -> score(centre) == 30);
    }

    @Test
    public void thePreviewShowsTheWholeResume() throws Exception {
        String resume = resume("13900000036", "吴十");
        // A second, later education row lets the preview's ordering be checked.
        education(resume, "201209", "201406", "杭州电子科技大学");
        call("/mobile/saveCcw3.do", "cccw10", resume, "cccw30", "", "oper", "save", "cccw31", "201407", "cccw32",
                "201812", "aab004", "某软件公司", "aab022", "01", "aab019", "3", "aab056", "2", "cccw33", "研发部",
                "cccw34", "工程师", "cccw35", "");
        call("/mobile/saveCcw7.do", "cccw10", resume, "cccw70", "", "oper", "save", "cccw71", "2", "cccw72", "CET-6",
                "cccw73", "3");
        // cccw43 lists three posts separated by commas, each as a code, "*:" and a name; an unset
        // post has no code and the name 不限.
        call("/mobile/saveCcw4.do", "aac001", "", "cccw10", resume, "cccw40", "", "cccw43", "0101*:软件开发,:不限,:不限",
                "aae006", "杭州", "cccw1g", "1", "aab022", "01", "cccw1j", "4", "cccw1k", "1");
        logIn("13900000036");
        ResumeDetailActivity preview = open(centre(), R.id.preview, ResumeDetailActivity.class);
        // The preview masks the name, so the masked form appearing means the résumé has loaded.
        waitFor("the résumé", () -> text(preview, R.id.name).equals("吴**"));

        assertEquals(View.GONE, preview.findViewById(R.id.bottom).getVisibility());
        // The person's ID number puts the birthday on the first of January 1990, so the age on any
        // day is the current year minus 1990.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // The age, sex and education texts each carry a trailing full-width comma, so they join
        // with it and a space.
        assertEquals(age + "， 男， 大学本科， 1-3年 全部公开 已有0人浏览 " + today(), String.join(" ",
                text(preview, R.id.age), text(preview, R.id.sex), text(preview, R.id.education),
                text(preview, R.id.job_age), text(preview, R.id.open_degree), text(preview, R.id.review_count),
                text(preview, R.id.refresh_resume_time)));
        assertEquals("软件开发 不限 杭州 全职 计算机/互联网/通信 5000-8000元 随时到岗 读书 细心", String.join(" ",
                text(preview, R.id.job_intension_one), text(preview, R.id.job_intension_two),
                text(preview, R.id.address), text(preview, R.id.work_type), text(preview, R.id.industry),
                text(preview, R.id.desire_salary), text(preview, R.id.job_time), text(preview, R.id.hobby),
                text(preview, R.id.special_advantage)));
        // rows reads the list's child views, which exist only after layout, so the window is first
        // measured and laid out at a fixed 480 by 800.
        View decor = preview.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // Education rows are shown newest first.
        assertEquals("201209 201406 杭州电子科技大学|200809 201206 浙江大学", rows(preview.findViewById(R.id.edu_listView)));
        assertEquals("201407 201812 某软件公司", rows(preview.findViewById(R.id.work_exp_listView)));
        // A skill row leaves its middle text empty, hence the two spaces between name and
        // duration.
        assertEquals("外语  3-5年", rows(preview.findViewById(R.id.skill_listView)));
    }

    /** The rows a list shows, each as its three texts. */
    private static String rows(ListView list) {
        StringBuilder shown = new StringBuilder();
        // Only rows laid out as children count, since this walks getChildCount and not the
        // adapter; rows are joined with "|".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.append(i == 0 ? "" : "|").append(String.join(" ", ((TextView) row.findViewById(R.id.start_time)).getText(),
                    ((TextView) row.findViewById(R.id.end_time)).getText(), ((TextView) row.findViewById(R.id.address)).getText()));
        }
        return shown.toString();
    }
}
