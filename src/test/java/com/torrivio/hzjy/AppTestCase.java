package com.torrivio.hzjy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.me.LoginActivity;

import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/**
 * Base of the job tests: the app (Hzjy, as the manifest names it) against a fresh replacement server on
 * the port the build reserved (the app reads it from the hzjy.server setting).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestCase.App.class)
public abstract class AppTestCase {

    /** Hzjy without onTerminate: a phone never calls it, Robolectric calls it after each test, and it exits the VM. */
    public static class App extends Hzjy {
        @Override
        public void onTerminate() {
        }
    }

    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = new Server();
        server.start(Integer.parseInt(System.getProperty("hzjy.port")));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the app keeps these in static fields; a new process would start without them
        LoginUserManager.clear();
        UserData.getInstance().reset();
        Field queue = ServerSDK.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
    }

    /** Calls the server as a second client would, with form parameters; fails unless it answers result 1. */
    protected JSONObject call(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hzjy.server") + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        JSONObject answer = new JSONObject(body.toString("UTF-8"));
        if (!"1".equals(answer.getString("result"))) {
            fail(path + " answered " + answer);
        }
        return answer;
    }

    /** Registers a person through the server's own endpoints; the mobile number is the login name. */
    protected void registerPerson(String mobile, String password, String name, String idNumber) throws Exception {
        call("/mobile/checkUser.do", "cac040", mobile);
        call("/mobile/checkCode.do", "cac040", mobile, "code", server.lastCode(mobile));
        call("/mobile/perRegister.do", "cac040", mobile, "cac044", password, "aac003", name, "aac002", idNumber,
                "aae015", mobile + "@mail.example");
    }

    /** Registers an approved unit through the server's own endpoints; more register.do keys may follow. */
    protected void registerUnit(String login, String password, String name, String... more) throws Exception {
        server.store().autoApproveUnits = true;
        String[] form = {"cab043", login, "cab044", password, "aab004", name, "aab007", "9133" + login};
        String[] all = java.util.Arrays.copyOf(form, form.length + more.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        call("/mobile/register.do", all);
    }

    /** Fails if the text stands in the address of a request that the server got (access and proxy logs keep those). */
    protected void assertNotInAnAddress(String text) {
        for (String address : server.addresses) {
            assertFalse(address, address.contains(text));
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), or fails after 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for this toast text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into a text field of the screen. */
    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A list row as its adapter makes it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /**
     * Chooses in the picker the screen has just started, as a user taps: one row on each level of a
     * cascade (a level opens the next), or every named row of a multiple choice and then its 完成; the
     * picker's answer goes back to the screen.
     */
    protected static void pick(Activity from, String... names) throws Exception {
        Intent request = shadowOf(from).getNextStartedActivity();
        assertNotNull("no picker started", request);
        Activity picker = start(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
        View done = picker.findViewById(R.id.finish);
        boolean multiple = done != null && done.getVisibility() == View.VISIBLE;
        for (int i = 0; i < (multiple ? names.length : 1); i++) {
            tapRow(picker, names[i]);
        }
        if (multiple) {
            done.performClick();
        } else if (!picker.isFinishing()) {
            pick(picker, Arrays.copyOfRange(names, 1, names.length));
        }
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the picker's row that shows this name, once the list has it. */
    private static void tapRow(Activity picker, final String name) throws Exception {
        final ListView list = (ListView) picker.findViewById(R.id.listview_choose);
        final View[] found = new View[1];
        waitFor("picker row " + name, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && found[0] == null; i++) {
                View row = row(list, i);
                found[0] = shows(row, name) ? row : null;
            }
            return found[0] != null;
        });
        clickable(found[0]).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = clickable(((ViewGroup) view).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Logs in on the login screen started with this intent, as a user types it. */
    protected static void logInOnLoginScreen(Intent loginIntent, String account, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, loginIntent);
        type(login, R.id.account_edit, account);
        type(login, R.id.password_et, password);
        ShadowToast.reset();// an earlier login's toast must not stand for this one
        login.findViewById(R.id.login_btn).performClick();
        waitForToast("登录成功");
    }

    /** Starts an activity as Android would and returns it once resumed. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The activity that this one started next, which must be of the given class. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + " instead of " + type.getName());
        }
        return next;
    }
}
