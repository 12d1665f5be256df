/*
 * Tests the member centre of a person and of a unit: its counters, its message list and detail,
 * deleting messages, and logging out. unitAndPerson builds the shared fixtures with direct server
 * calls and keeps their ids in fields. interviewLetter then sends letters from that unit to that
 * résumé about the second post. messages polls the message list for a row count, and delete ticks
 * a row, taps the delete action and confirms. Counters are fetched again when a child screen
 * returns, which the tests simulate with receiveResult on the main screen's shadow.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.me.AccountTestCase;
import com.torrivio.hzjy.view.data.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

/** Jobs 8, 9 and 10: the member centre of a person and of a unit, its messages, and logging out. */
public class MemberCentreTest extends AccountTestCase {

    /**
     * These are set only by unitAndPerson. unit holds aab001, person holds aac001, resume holds
     * cccw10, and post1 and post2 hold the czb301 of the first and second detail entries.
     */
    private String unit, person, resume, post1, post2;

    /** A unit with two public posts; a person with a résumé who applied for one and saved both. */
    private void unitAndPerson() throws Exception {
        registerUnit("hzunit", "unitpw1", "杭州测试单位", "aae005", "0571-88001234");
        // The unit's login response carries the aab001 that the recruitment and the letters are
        // made for.
        unit = call("/mobile/userlogin.do", "username", "hzunit", "password", "unitpw1").getString("aab001");
        String recruit = call("/mobile/modZpxx.do", "aab001", unit, "czb205", "春季招聘").getString("czb201");
        call("/mobile/modGwxx.do", "Czb201", recruit, "czb304", "Java工程师", "tjflag", "1");
        call("/mobile/modGwxx.do", "Czb201", recruit, "czb304", "测试工程师", "tjflag", "1");
        // The details are fetched twice, and index 0 and index 1 give the two post ids.
        post1 = call("/mobile/gwxxDetails.do", "czb201", recruit).getJSONArray("data").getJSONObject(0).getString("czb301");
        post2 = call("/mobile/gwxxDetails.do", "czb201", recruit).getJSONArray("data").getJSONObject(1).getString("czb301");
        registerPerson("13900000051", "secret5", "孙八", "330102199201011234");
        person = call("/mobile/userlogin.do", "username", "13900000051", "password", "secret5").getString("aac001");
        resume = call("/mobile/saveBPI.do", "oper", "save", "aac001", person).getString("cccw10");
        // The person applies for post1 once and saves both posts, which gives the counts of 1
        // applied and 2 saved that the first test expects.
        call("/mobile/sqjob.do", "aac001", person, "acb210", post1);
        call("/mobile/zwsc.do", "aac001", person, "acb210", post1);
        call("/mobile/zwsc.do", "aac001", person, "acb210", post2);
    }

    private void interviewLetter(String date) throws Exception {
        // Each call makes one message for the person, about post2.
        call("/mobile/sendLetter.do", "aab001", unit, "cccw10", resume, "acb210", post2, "ccbw63", date, "ccbw65", "请带上简历");
    }

    /** Waits for the message list to show this many rows. */
    private static ListView messages(MessageActivity screen, int rows) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.message_listview);
        // The list fills from an asynchronous request, so its adapter is polled until it has
        // exactly this many rows.
        waitFor(rows + " messages", () -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** Ticks the row's box, taps 删除 and confirms. */
    private static void delete(MessageActivity screen, View row) throws Exception {
        row.findViewById(R.id.delete).performClick();
        // Ticking a row's box makes edit_text visible, and edit_text then works as the delete
        // action.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_text).getVisibility());
        tap(screen, R.id.edit_text);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        waitForToast("删除成功");
    }

    @Test
    public void aPersonsMemberCentreShowsWhatTheServerCountsAndCountsAgainOnReturn() throws Exception {
        unitAndPerson();
        interviewLetter("2030-01-10");
        MainActivity main = logIn("13900000051", "secret5");
        assertEquals("孙八", text(main, R.id.name_text));
        assertEquals("13900000051", text(main, R.id.mobile_text));
        assertEquals("13900000051@mail.example", text(main, R.id.mail_text));
        assertEquals("1", text(main, R.id.apply_text));
        assertEquals("2", text(main, R.id.home_favorites_text));
        assertEquals("共1条", text(main, R.id.message_count));

        // The saved post2 is removed on the server while the main screen is still showing the old
        // count of 2.
        call("/mobile/delZwsc.do", "aac001", person, "acb210", post2 + ",");
        tap(main, R.id.job_collect_layout);
        Intent saved = started(main, JobCollectActivity.class);
        // Even a cancelled result makes the main screen count again, so the refresh does not
        // depend on the result code.
        shadowOf(main).receiveResult(saved, Activity.RESULT_CANCELED, null);
        waitFor("the new count", () -> text(main, R.id.home_favorites_text).equals("1"));
    }

    @Test
    public void aUnitsMemberCentreShowsItsPublicPostsTalentsAndMessages() throws Exception {
        unitAndPerson();
        // Putting the résumé into the unit's talents gives the talent count of 1.
        call("/mobile/putInCbw2.do", "aab001", unit, "cccw10", resume);
        MainActivity main = logIn("hzunit", "unitpw1");
        assertEquals("杭州测试单位", text(main, R.id.company_name_text));
        assertEquals("0571-88001234", text(main, R.id.mobile_text));
        assertEquals("2", text(main, R.id.employ_job_num_text));
        assertEquals("1", text(main, R.id.talent_favorites_text));
        assertEquals("共2条", text(main, R.id.message_count));
    }

    @Test
    public void aPersonReadsAMessageAndDeletesTheTickedOne() throws Exception {
        unitAndPerson();
        interviewLetter("2030-01-10");
        interviewLetter("2030-01-20");
        MainActivity main = logIn("13900000051", "secret5");
        assertEquals("共2条", text(main, R.id.message_count));
        tap(main, R.id.message_layout);
        Intent opened = started(main, MessageActivity.class);
        MessageActivity screen = start(MessageActivity.class, opened);
        ListView list = messages(screen, 2);
        // Row 0 is the letter sent second, which has the later date, so the newest message comes
        // first.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("面试邀请", text(newest, R.id.theme));
        assertEquals("杭州测试单位邀请您参加“测试工程师”岗位的面试，面试时间：2030-01-20。请带上简历", text(newest, R.id.content));

        newest.findViewById(R.id.message_layout).performClick();
        // The detail screen must show the same content and date as the row that opened it, with
        // the unit as sender.
        MessageDetailActivity detail = open(screen, MessageDetailActivity.class);
        assertEquals("面试邀请", text(detail, R.id.theme));
        assertEquals(text(newest, R.id.content), text(detail, R.id.content));
        assertEquals(text(newest, R.id.date), text(detail, R.id.date));
        assertEquals("杭州测试单位", text(detail, R.id.send_man));

        // After the delete the list is fetched again, and only the earlier letter is left.
        delete(screen, newest);
        list = messages(screen, 1);
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.content).endsWith("2030-01-10。请带上简历"));
        // Returning from the message screen makes the main screen fetch its message count again,
        // down to one.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        waitFor("the new count", () -> text(main, R.id.message_count).equals("共1条"));
    }

    @Test
    public void aUnitDeletesItsOnlyMessageAndSeesTheEmptyList() throws Exception {
        registerUnit("hzunit", "unitpw1", "杭州测试单位");
        MainActivity main = logIn("hzunit", "unitpw1");
        tap(main, R.id.message_layout);
        MessageActivity screen = open(main, MessageActivity.class);
        ListView list = messages(screen, 1);
        View only = list.getAdapter().getView(0, null, list);
        // A newly registered unit already has one message, which is shown with this theme.
        assertEquals("注册成功", text(only, R.id.theme));
        delete(screen, only);
        // The first child of listview_layout is the no-data view, which is captured before the
        // test waits for it to show.
        View none = ((LinearLayout) screen.findViewById(R.id.listview_layout)).getChildAt(0);
        waitFor("the empty list", () -> none.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(none, R.id.text));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aDeletedMessageIsNotShownWhenTheListCannotBeFetchedAgain() throws Exception {
        registerUnit("hzunit", "unitpw1", "杭州测试单位");
        MainActivity main = logIn("hzunit", "unitpw1");
        tap(main, R.id.message_layout);
        MessageActivity screen = open(main, MessageActivity.class);
        ListView list = messages(screen, 1);
        // The failure is set only after the first load, so it hits only the fetch that follows the
        // delete.
        server.on("/mobile/customersitemessage.do", req -> Server.fail("服务器忙"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        tap(screen, R.id.edit_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForToast("服务器忙");
        // The list is emptied on the failed fetch, so the deleted row cannot remain on screen.
        assertEquals(0, list.getCount());
    }

    @Test
    public void aPersonLogsOutOnlyAfterConfirming() throws Exception {
        registerPerson("13900000052", "secret6", "周九", "330102199303031237");
        MainActivity main = logIn("13900000052", "secret6");
        tap(main, R.id.out_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        // Cancelling the dialog leaves the login in place.
        confirm.findViewById(R.id.cancle).performClick();
        assertTrue(UserData.getInstance().isReadyLogin);

        tap(main, R.id.out_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(UserData.getInstance().isReadyLogin);
        // Confirming clears the login, finishes this main screen and starts a new one.
        assertTrue(main.isFinishing());
        MainActivity next = open(main, MainActivity.class);
        tap(next, R.id.me_layout);
        // In the new main screen the me tab shows an empty account field, so the logged-out
        // account is not filled in.
        assertEquals("", text(next, R.id.account_edit));
    }
}
