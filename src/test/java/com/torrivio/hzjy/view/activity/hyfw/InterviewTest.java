/*
 * A unit posts a job and sends an interview letter to a person's résumé through direct server
 * calls. It then records a pass in the interview screen. The pending row disappears, and the row
 * shows again when the passed filter is chosen from the edit popup. Last, the server is made to
 * fail the list request, and the list must then be empty instead of still showing the passed row.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

/** Job 38: the unit's interviews by state, a result recorded. */
public class InterviewTest extends UnitTestCase {

    @Test
    public void theUnitRecordsAPassAndFindsItUnderPassed() throws Exception {
        String aab001 = unit("hzunit38", "杭州测试科技有限公司");
        post(recruit(aab001), "Java开发工程师", "1");
        // acb210 of the first entry in the unit's recruitment list names the job that the letter
        // concerns.
        String job = call("/mobile/zhaoPinList.do", "aab001", aab001).getJSONArray("data").getJSONObject(0)
                .getString("acb210");
        String[] person = resume("13900000038", "钱七", "330102199001011234");
        // person[0] is sent as aac001 and person[1] as the résumé id cccw10.
        call("/mobile/sendLetter.do", "cccw10", person[1], "aab001", aab001, "acb210", job, "ccbw20", "",
                "aac001", person[0], "aac003", "钱七", "ccbw63", "2030-06-01", "ccbw65", "请带简历");
        MainActivity main = unitCentre("hzunit38");
        main.findViewById(R.id.interview_manage_layout).performClick();
        InterviewActivity interviews = start(InterviewActivity.class, started(main, InterviewActivity.class));
        ListView list = interviews.findViewById(R.id.interview_listview);
        waitFor("pending row", () -> list.getAdapter().getCount() == 1);
        View row = rows(list).get(0);
        assertEquals("钱七", text(row, R.id.name));
        assertEquals("Java开发工程师", text(row, R.id.job_name));
        assertEquals("2030-06-01", text(row, R.id.interview_date));

        row.findViewById(R.id.interview_layout).performClick();
        // Tapping the row opens a dialog, and its pass button records the result.
        ShadowDialog.getLatestDialog().findViewById(R.id.interview_pass).performClick();
        waitForToast("操作成功");
        // After the success toast the row leaves the pending list, which is polled until it is
        // empty.
        waitFor("pending list empty", () -> list.getAdapter().getCount() == 0);

        interviews.findViewById(R.id.edit).performClick();
        // The edit button shows a popup of state filters, which is read from the application's
        // shadow as its latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.interview_pass).performClick();
        waitFor("passed row", () -> list.getAdapter().getCount() == 1);
        assertEquals("钱七", text(rows(list).get(0), R.id.name));

        // another filter whose list cannot be fetched: the rows of the last one are not shown
        server.on("/mobile/interviewList.do", req -> Server.fail("服务器忙"));
        interviews.findViewById(R.id.edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.interview_pass_no).performClick();
        waitForToast("服务器忙");
        // A count of zero shows that the rows of the previous filter were cleared when the new
        // fetch failed.
        assertEquals(0, list.getCount());
    }
}
