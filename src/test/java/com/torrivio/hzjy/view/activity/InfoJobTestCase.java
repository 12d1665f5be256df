package com.torrivio.hzjy.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.AppTestCase;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the information and settings job tests share: the main screen's entries, lists, pulls, pickers, login. */
public abstract class InfoJobTestCase extends AppTestCase {

    /** The main screen as the launcher opens it. */
    protected static MainActivity main() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Taps an entry of the home page and returns the screen it opened. */
    protected static <T extends Activity> T fromHome(int entry, Class<T> type) {
        MainActivity main = main();
        main.findViewById(entry).performClick();
        return start(type, started(main, type));
    }

    /** The main screen showing its settings tab. */
    protected static MainActivity settingsTab() {
        MainActivity main = main();
        main.findViewById(R.id.setting_layout).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Opens the settings tab, taps one of its rows and returns what that started. */
    protected static Intent fromSettings(int row, Class<? extends Activity> type) {
        MainActivity main = settingsTab();
        main.findViewById(row).performClick();
        return started(main, type);
    }

    /** An approved unit of this industry (code type sshy), registered through the server; returns its aab001. */
    protected String unit(String login, String name, String industry) throws Exception {
        registerUnit(login, "pw" + login, name, "aab022", industry);
        return call("/mobile/userlogin.do", "username", login, "password", "pw" + login).getString("aab001");
    }

    /** A recruitment in this work area with one post submitted (public), made as the unit's app makes them. */
    protected void post(String aab001, String area, String workType, String name, String education, String salary,
            String skilledSalary) throws Exception {
        String czb201 = call("/mobile/modZpxx.do", "ab01.aab001", aab001, "aab001", aab001, "czb205", "联系人",
                "czb206", "0571-2", "czb210", area, "czb207", "面试地点", "czb201", "").getString("czb201");
        call("/mobile/modGwxx.do", "Czb201", czb201, "czb301", "", "czb303", workType, "czb302", "1", "czb304", name,
                "czb305", "2", "czb307", "18", "czb323", "45", "czb308", education, "czb309", salary, "czb310", skilledSalary,
                "tjflag", "1");
    }

    /** Logs in through the app's login screen. */
    protected static void logIn(String account, String password) throws Exception {
        logInOnLoginScreen(new Intent(), account, password);
    }

    /** A row of a list, as its adapter builds it. */

    /** The texts of one view in every row of a list. */
    protected static String rows(ListView list, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(text(row(list, i), id));
        }
        return sb.toString();
    }

    /** Waits until the list holds this many rows. */

    /** Scrolls the list to its end and pulls it up, as a finger does, and waits until the screen has handled the pull. */
    protected static void pullUp(PullToRefreshListView view) throws Exception {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        int[] ys = {300, 280, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], 50, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        TextView footer = (TextView) view.getChildAt(2);
        assertEquals("正在加载", footer.getText().toString());
        waitFor("the end of the pull", () -> footer.getText().length() == 0);
        ShadowLooper.idleMainLooper();
    }

}
