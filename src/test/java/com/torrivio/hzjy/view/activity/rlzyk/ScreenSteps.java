package com.torrivio.hzjy.view.activity.rlzyk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.AppTestCase;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a user does on the screens of the talent search and map tests. */
public abstract class ScreenSteps extends AppTestCase {

    /** Logs in through the login screen. */
    protected static void logIn(String account, String password) throws Exception {
        logInOnLoginScreen(new Intent(), account, password);
        assertTrue(UserData.getInstance().isReadyLogin);
        assertEquals(account, UserData.getInstance().mUserName);
    }

    /** Waits until the loading dialog of the latest request is gone: its answer has arrived. */
    protected static void waitForAnswer() throws Exception {
        waitFor("the server's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Row i of the list as its adapter draws it. */

    /** Waits for the row whose name_text is the choice and taps its choose_layout. */
    protected static void choose(ListView list, String choice) throws Exception {
        int[] at = {-1};
        waitFor("choice " + choice, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                at[0] = choice.equals(text(row(list, i), R.id.name_text)) ? i : at[0];
            }
            return at[0] >= 0;
        });
        row(list, at[0]).findViewById(R.id.choose_layout).performClick();
    }

    /** Taps a picker field of the screen, picks the choice in SelectCategoriesActivity and hands its answer back. */
    protected static void pick(Activity screen, View field, String choice) throws Exception {
        field.performClick();
        Intent request = started(screen, SelectCategoriesActivity.class);
        SelectCategoriesActivity picker = start(SelectCategoriesActivity.class, request);
        choose((ListView) picker.findViewById(R.id.listview_choose), choice);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Scrolls the list to its end and pulls it up by a finger's drag. */
    protected static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.8f;
        float[] ys = {y, y - 50, y - 150, y - 150};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], x, ys[i], 0);
            pull.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
