/*
 * Checks the salary lookup screen, where picks fill the job, area and education fields. The search
 * button reruns the query, and the two figures show the low and high ends of the matching range.
 * When nothing matches, a none view shows instead.
 */
package com.torrivio.hzjy.view.activity.salary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.InfoJobTestCase;

import org.junit.Test;

/** Job 47: the salary lookup from the home page, by job category, work area and education. */
public class SalaryTest extends InfoJobTestCase {

    /**
     * Taps search and polls until the two figures, joined as "￥6000 - ￥15000" for example, equal
     * the range. It then checks that the none view stayed hidden.
     */
    private static void search(SalaryActivity salary, String range) throws Exception {
        salary.findViewById(R.id.btn_mainsalary_search).performClick();
        waitFor(range, () -> (text(salary, R.id.tv_mainsalary_salary1) + " - " + text(salary, R.id.tv_mainsalary_salary2)).equals(range));
        assertEquals(View.GONE, salary.findViewById(R.id.none).getVisibility());
    }

    @Test
    public void aJobCategoryAndAnAreaNarrowTheSalaryRange() throws Exception {
        SalaryActivity salary = fromHome(R.id.salary_entry, SalaryActivity.class);
        // Before any pick, the screen shows the whole range by itself.
        waitFor("the whole range", () -> text(salary, R.id.tv_mainsalary_salary1).equals("￥3000"));
        assertEquals("￥15000", text(salary, R.id.tv_mainsalary_salary2));

        salary.findViewById(R.id.rl_mainsalary_job).performClick();
        pick(salary, "计算机/互联网", "软件开发", "软件工程师");
        assertEquals("软件工程师", text(salary, R.id.tv_mainsalary_job));
        search(salary, "￥6000 - ￥15000");

        salary.findViewById(R.id.rl_mainsalary_worksite).performClick();
        pick(salary, "西湖区");
        assertEquals("西湖区", text(salary, R.id.tv_mainsalary_site));
        search(salary, "￥6000 - ￥12000");
    }

    @Test
    public void publicPostsCountAndNoMatchShowsNone() throws Exception {
        // With 西湖区 picked, the saved post's 5000 and 20000 become the range shown.
        post(unit("payunit1", "杭州薪酬软件有限公司", "01"), "330106000000", "010101", "架构师", "21", "5000", "20000");
        SalaryActivity salary = start(SalaryActivity.class, new Intent());
        salary.findViewById(R.id.rl_mainsalary_worksite).performClick();
        pick(salary, "西湖区");
        search(salary, "￥5000 - ￥20000");

        salary.findViewById(R.id.education_layout).performClick();
        // Picking 博士研究生 leaves no match: the none view shows, the range text hides and the low
        // figure empties.
        pick(salary, "博士研究生");
        salary.findViewById(R.id.btn_mainsalary_search).performClick();
        waitFor("no figures", () -> salary.findViewById(R.id.none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, salary.findViewById(R.id.salary_range_text).getVisibility());
        assertEquals("", text(salary, R.id.tv_mainsalary_salary1));
    }
}
