package com.torrivio.hzjy.view.activity.jlzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.AppTestCase;
import com.torrivio.hzjy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the résumé-centre tests share: a person logged in through the app, screens opened and pickers answered as a user does. */
abstract class ResumeCase extends AppTestCase {

    /** Registers a person born 1990-01-01 (the ID number gives the sex) and returns the server's person id. */
    protected String person(String mobile, String name) throws Exception {
        registerPerson(mobile, "secret1", name, "33010219900101" + mobile.substring(7));
        return call("/mobile/userlogin.do", "username", mobile, "password", "secret1").getString("aac001");
    }

    /** Logs in on the login screen as the person does. */
    protected static void logIn(String mobile) throws Exception {
        logInOnLoginScreen(new Intent(), mobile, "secret1");
    }

    /** The résumé centre as the home page's entry starts it, once the server's overview is shown. */
    protected static JlzxActivity centre() throws Exception {
        JlzxActivity centre = start(JlzxActivity.class, new Intent());
        waitFor("the overview", () -> text(centre, R.id.personal_msg).length() > 0);
        return centre;
    }

    /** Taps a view that must start the given screen, and starts that screen as Android would. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return start(type, started(from, type));
    }

    /** Waits until the form closes after its save, with this toast. */
    protected static void saved(Activity form, String toast) throws Exception {
        waitFor(form.getClass().getSimpleName() + " to close", form::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected static void back(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        ShadowActivity result = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** Taps the form's row, then in the picker it opens taps the row named, and hands the choice back. */
    protected static <T extends Activity> T pick(Activity form, int rowId, Class<T> picker, String name) throws Exception {
        T screen = open(form, rowId, picker);
        choose(screen, name);
        back(screen, form);
        return screen;
    }

    /** Taps the row named in a picker's list once the server's rows are shown. */
    protected static void choose(Activity picker, String name) throws Exception {
        ListView list = picker.findViewById(R.id.listview_choose);
        waitFor("the rows of " + picker.getClass().getSimpleName(), () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.name_text)).getText().toString())) {
                row.findViewById(R.id.choose_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the form's row, which opens the single-choice picker, and hands back what it returns for the row chosen. */
    protected static void chosen(Activity form, int rowId, int resultCode, String name, String code) {
        form.findViewById(rowId).performClick();
        shadowOf(form).receiveResult(started(form, com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity.class),
                resultCode, new Intent().putExtra("choose_value", name).putExtra("choose_id", code));
    }

    /** Taps a date row and sets the date in the dialog it shows (month 1-12). */
    protected static void date(Activity form, int rowId, int year, int month) {
        form.findViewById(rowId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
