/*
 * Logs in through both forms, the one in the Me tab and the separate login screen, against the
 * replacement server. It checks the user data filled in after success, where the screen goes next
 * and whether the stored login is remembered. It also checks the local refusals for empty fields,
 * the server's refusal of a wrong password, and how many Volley network threads the logins leave
 * running.
 */
package com.torrivio.hzjy.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.torrivio.hzjy.AppTestCase;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.data.LoginUser;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;
import com.torrivio.hzjy.view.fragment.home.HomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 3: log in from the Me tab or the login screen, against the replacement server. */
public class LoginTest extends AppTestCase {

    /**
     * Both forms share these view ids, so one helper serves the login screen and the Me tab inside
     * MainActivity's decor view.
     */
    private static void type(android.view.View root, String account, String password) {
        ((EditText) root.findViewById(R.id.account_edit)).setText(account);
        ((EditText) root.findViewById(R.id.password_et)).setText(password);
        root.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void aPersonLogsInFromTheMeTabAndReturnsHome() throws Exception {
        registerPerson("13900000001", "secret1", "张三", "330102199001011234");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.me_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((CheckBox) main.findViewById(R.id.remember_btn)).setChecked(true);
        type(main.getWindow().getDecorView(), "13900000001", "secret1");

        waitForToast("登录成功");
        UserData user = UserData.getInstance();
        assertTrue(user.isReadyLogin);
        assertEquals("0", user.mUserType);
        assertEquals("张三", user.mName);
        assertEquals("1990-01-01", user.mBirthData);
        ShadowLooper.idleMainLooper();
        // The looper must idle before the check, because the switch back to the home tab is posted
        // after the success toast.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        // The stored entry at index 0 is the one the test inspects after the login.
        LoginUser stored = LoginUserManager.get(0);
        assertEquals("13900000001", stored.getmUsername());
        assertTrue(stored.isRemLogin());
        assertNotInAnAddress("secret1");
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefusedAndAnUntickedLoginIsNotRemembered() throws Exception {
        registerPerson("13900000002", "secret2", "李四", "330102199202022345");
        long dispatchers = dispatchers();
        LoginActivity screen = start(LoginActivity.class, new Intent());
        android.view.View root = screen.getWindow().getDecorView();
        // The account is checked first, so the toast names the empty account even though the
        // password is filled.
        type(root, "", "x");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(root, "13900000002", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(root, "13900000002", "wrong");
        waitForToast("用户名或密码错误");
        assertFalse(UserData.getInstance().isReadyLogin);
        // A refused login leaves the login screen open; only the successful one below finishes it.
        assertFalse(screen.isFinishing());

        type(root, "13900000002", "secret2");
        waitForToast("登录成功");
        assertTrue(screen.isFinishing());
        assertFalse(LoginUserManager.get(0).isRemLogin());
        // both logins went through the app's one request queue: its four network threads at most
        assertTrue(dispatchers() - dispatchers <= 4);
    }

    private static long dispatchers() {
        // Counts every live thread that is a Volley NetworkDispatcher, so the difference from the
        // count before the screen started is the number of threads these logins added.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
