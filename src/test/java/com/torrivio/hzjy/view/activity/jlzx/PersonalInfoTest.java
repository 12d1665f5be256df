/*
 * Tests the personal information section of the résumé, reached from the résumé centre. In the
 * first test a new person sees 不完整, finds the form filled from the registration and completes it
 * through the picker screens. Each picker hands its result back through back, inner screen first.
 * The first save sets UserData's mResumeNumber and makes the centre show 完整; later edits keep that
 * same number. A second test walks through the form's refusals in order and shows that an empty
 * email and an empty mobile are accepted.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SecondCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;
import com.torrivio.hzjy.view.data.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 23: the résumé's personal information, created and then edited from the résumé centre. */
public class PersonalInfoTest extends ResumeCase {

    @Test
    public void aPersonCreatesTheResumeAndEditsIt() throws Exception {
        person("13900000021", "张三");
        logIn("13900000021");
        JlzxActivity centre = centre();
        assertEquals("不完整", text(centre, R.id.personal_msg));

        PersonalInfoActivity form = open(centre, R.id.personal_msg_layout, PersonalInfoActivity.class);
        assertEquals("个人信息", text(form, R.id.title_text));
        // The name, id, sex, birth date, email and phone come filled from the registration; the
        // validity defaults to 3个月.
        assertEquals("张三 330102199001010021 女 1990-01-01 13900000021@mail.example 13900000021 3个月",
                String.join(" ", text(form, R.id.name_edit), text(form, R.id.id_edit), text(form, R.id.sex_edit),
                        text(form, R.id.birth_edit), text(form, R.id.email_edit), text(form, R.id.phone_edit),
                        text(form, R.id.resume_validity_edit)));
        pick(form, R.id.open_layout, SelectCategoriesActivity.class, "全部公开");
        pick(form, R.id.place_layout, SelectCategoriesActivity.class, "西湖区");
        // The major is chosen in two levels. The results are handed back from the second screen to
        // the first and then to the form, in that order.
        FirstCategoriesActivity first = open(form, R.id.professional_layout, FirstCategoriesActivity.class);
        choose(first, "工学");
        SecondCategoriesActivity second = start(SecondCategoriesActivity.class, started(first, SecondCategoriesActivity.class));
        choose(second, "计算机科学与技术");
        back(second, first);
        back(first, form);
        // The person category screen allows several choices and returns them only when finish is
        // pressed.
        SelectOtherActivity categories = open(form, R.id.person_category_layout, SelectOtherActivity.class);
        choose(categories, "退役士兵");
        choose(categories, "高校毕业生");
        categories.findViewById(R.id.finish).performClick();
        back(categories, form);
        type(form, R.id.company_phone_edit, "0571-88880000");
        form.findViewById(R.id.jlzx_personal_info_next).performClick();
        saved(form, "保存成功");
        // The first save sets the résumé number, which must be non-empty afterwards.
        String resume = UserData.getInstance().mResumeNumber;
        assertFalse(resume.isEmpty());
        back(form, centre);
        waitFor("the section complete", () -> text(centre, R.id.personal_msg).equals("完整"));

        PersonalInfoActivity edit = open(centre, R.id.personal_msg_layout, PersonalInfoActivity.class);
        waitFor("the saved résumé", () -> text(edit, R.id.open_edit).equals("全部公开"));
        assertEquals("修改个人信息 西湖区 计算机科学与技术 退役士兵、高校毕业生 0571-88880000 3个月",
                String.join(" ", text(edit, R.id.title_text), text(edit, R.id.place_edit),
                        text(edit, R.id.professional_edit), text(edit, R.id.person_category_edit),
                        text(edit, R.id.company_phone_edit), text(edit, R.id.resume_validity_edit)));
        // Once the résumé exists, the id field can no longer be edited.
        assertFalse(edit.findViewById(R.id.id_edit).isEnabled());
        type(edit, R.id.email_edit, "zhang@example.com");
        chosen(edit, R.id.work_exp_layout, 11, "1-3年", "3");
        edit.findViewById(R.id.jlzx_personal_info_next).performClick();
        saved(edit, "保存成功");
        back(edit, centre);

        PersonalInfoActivity again = open(centre, R.id.personal_msg_layout, PersonalInfoActivity.class);
        waitFor("the edited résumé", () -> text(again, R.id.work_exp_edit).equals("1-3年"));
        assertEquals("zhang@example.com", text(again, R.id.email_edit));
        // Editing keeps the résumé number from the first save.
        assertEquals(resume, UserData.getInstance().mResumeNumber);

        // a preselected category unchecked stays out when its row is drawn again; the other stays in
        SelectOtherActivity recategorise = open(again, R.id.person_category_layout, SelectOtherActivity.class);
        choose(recategorise, "退役士兵");
        choose(recategorise, "随军家属");
        recategorise.findViewById(R.id.finish).performClick();
        back(recategorise, again);
        // 退役士兵 was unchecked and is gone; 高校毕业生 stays first and 随军家属 is appended, each followed by
        // "、".
        assertEquals("高校毕业生、随军家属、", text(again, R.id.person_category_edit));
    }

    @Test
    public void theFormRefusesMissingFieldsAndAWrongEmailOrMobileButTakesThemLeftEmpty() throws Exception {
        person("13900000022", "李四");
        logIn("13900000022");
        PersonalInfoActivity form = open(centre(), R.id.personal_msg_layout, PersonalInfoActivity.class);
        // Fields come prefilled from the registration, so each one is cleared to reach its own
        // check.
        type(form, R.id.name_edit, "");
        refused(form, "请输入姓名");
        type(form, R.id.name_edit, "李四");
        type(form, R.id.id_edit, "");
        refused(form, "请输入身份证号码");
        type(form, R.id.id_edit, "330102199202020022");
        type(form, R.id.sex_edit, "");
        refused(form, "请输入性别");
        type(form, R.id.sex_edit, "女");
        // The disclosure level and the place are not prefilled, so they are refused until a choice
        // is made.
        refused(form, "请选择公开程度");
        chosen(form, R.id.open_layout, 101, "部分公开", "2");
        refused(form, "请选择居住地");
        chosen(form, R.id.place_layout, 14, "滨江区", "330108");
        type(form, R.id.email_edit, "lisi-at-example.com");
        // A malformed email is refused; clearing the field lets the check pass.
        refused(form, "请输入正确的邮箱");
        type(form, R.id.email_edit, "");
        type(form, R.id.phone_edit, "1390000002");
        // A ten-digit mobile is refused; an empty one is accepted.
        refused(form, "请输入正确的手机号码");
        type(form, R.id.phone_edit, "");
        form.findViewById(R.id.jlzx_personal_info_next).performClick();
        saved(form, "保存成功");
        assertFalse(UserData.getInstance().mResumeNumber.isEmpty());
    }

    /**
     * Presses next and expects the refusal toast, with the form still open.
     */
    private static void refused(PersonalInfoActivity form, String toast) {
        form.findViewById(R.id.jlzx_personal_info_next).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
