package com.torrivio.hzjy.view.activity.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.AppTestCase;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.data.UserData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do as a user: type, tap, open the next screen, pick from a list, log in. */
public abstract class AccountTestCase extends AppTestCase {

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen that this one started next, built as Android would. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** The screen that this one started next for a result. */
    protected static ShadowActivity.IntentForResult requested(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Taps a picker row, chooses the named entry on the list it opens and hands the choice back. */
    protected static void pick(Activity form, int row, final String name) throws Exception {
        tap(form, row);
        ShadowActivity.IntentForResult request = requested(form);
        SelectCategoriesActivity picker = start(SelectCategoriesActivity.class, request.intent);
        final ListView list = (ListView) picker.findViewById(R.id.listview_choose);
        final View[] entry = new View[1];
        waitFor(name + " in the list", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View view = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) view.findViewById(R.id.name_text)).getText().toString())) {
                    entry[0] = view;
                }
            }
            return entry[0] != null;
        });
        entry[0].findViewById(R.id.choose_layout).performClick();
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Logs in on the login screen, nobody being logged in before, and says whether it worked. */
    protected static boolean logsIn(LoginActivity login, String account, String password) throws Exception {
        UserData.getInstance().reset();
        type(login, R.id.account_edit, account);
        type(login, R.id.password_et, password);
        ShadowToast.reset();
        tap(login, R.id.login_btn);
        waitFor("the login answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return UserData.getInstance().isReadyLogin;
    }

    /** Logs in through the Me tab's form and opens the Me tab again: the member centre. */
    protected static MainActivity logIn(String account, String password) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tap(main, R.id.me_layout);
        type(main, R.id.account_edit, account);
        type(main, R.id.password_et, password);
        ShadowToast.reset();
        tap(main, R.id.login_btn);
        waitForToast("登录成功");
        tap(main, R.id.me_layout);
        return main;
    }
}
