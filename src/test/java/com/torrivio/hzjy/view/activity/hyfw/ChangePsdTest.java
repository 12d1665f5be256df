/*
 * Exercises the member centre's password change for a person and for a unit against the test
 * server. changeScreen opens the change screen from a logged-in main screen. change fills the
 * three fields, resets the toasts and taps save, so each assertion sees only that save's toast.
 * The person test checks that the stored remembered login holds the new password and that only the
 * new password still logs in. The unit test goes through each local input check before the server
 * refuses a wrong old password.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.me.AccountTestCase;
import com.torrivio.hzjy.view.activity.me.LoginActivity;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;
import com.torrivio.hzjy.view.db.UserDatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: change the password of a person and of a unit in the member centre. */
public class ChangePsdTest extends AccountTestCase {

    private static ChangePsdActivity changeScreen(MainActivity main) {
        tap(main, R.id.change_psd_layout);
        return open(main, ChangePsdActivity.class);
    }

    private static void change(ChangePsdActivity screen, String old, String password, String confirm) {
        type(screen, R.id.original_psd_edit, old);
        type(screen, R.id.new_psd_edit, password);
        type(screen, R.id.confirm_psd_edit, confirm);
        // Earlier toasts are cleared so that getTextOfLatestToast can only return the toast of
        // this save.
        ShadowToast.reset();
        tap(screen, R.id.save_btn);
    }

    @Test
    public void aPersonChangesThePasswordAndOnlyTheNewOneLogsIn() throws Exception {
        registerPerson("13900000041", "oldpass1", "吴十", "330102199404041236");
        ChangePsdActivity screen = changeScreen(logIn("13900000041", "oldpass1"));
        change(screen, "oldpass1", "new&pass2", "new&pass2");
        waitForToast("修改成功");
        assertTrue(screen.isFinishing());
        // the account remembered for the next start's silent login holds the new password
        LoginUserManager.clear();
        LoginUserManager.load(new UserDatabaseHelper(RuntimeEnvironment.getApplication()));
        assertEquals("new&pass2", LoginUserManager.get(0).getmPassword());

        assertFalse(logsIn(start(LoginActivity.class, new Intent()), "13900000041", "oldpass1"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn(start(LoginActivity.class, new Intent()), "13900000041", "new&pass2"));
        assertNotInAnAddress("pass");
    }

    @Test
    public void aUnitsChangeIsCheckedHereAndAWrongOldPasswordIsRefusedByTheServer() throws Exception {
        registerUnit("hzunit", "unitpw1", "杭州测试单位");
        ChangePsdActivity screen = changeScreen(logIn("hzunit", "unitpw1"));
        change(screen, "", "", "");
        assertEquals("请输入原密码！", ShadowToast.getTextOfLatestToast());
        change(screen, "unitpw1", "", "");
        assertEquals("请输入新密码！", ShadowToast.getTextOfLatestToast());
        // " 12345 " is seven characters long but is still refused as too short, so the length is
        // checked after trimming, which leaves five.
        change(screen, "unitpw1", " 12345 ", " 12345 ");
        assertEquals("请输入至少6位长度的新密码！", ShadowToast.getTextOfLatestToast());
        // A seventeen-character password is refused as too long.
        change(screen, "unitpw1", "12345678901234567", "12345678901234567");
        assertEquals("请输入长度小于16位的新密码！", ShadowToast.getTextOfLatestToast());
        change(screen, "unitpw1", "unitpw2", "unitpw3");
        assertEquals("确认密码与新密码不一致！", ShadowToast.getTextOfLatestToast());
        // A wrong old password passes every local check, and the server's refusal arrives later,
        // so the test waits for it and the screen stays open.
        change(screen, "wrongpw", "unit&pw2", "unit&pw2");
        waitForToast("原密码不正确");
        assertFalse(screen.isFinishing());
        change(screen, "unitpw1", "unit&pw2", "unit&pw2");
        waitForToast("修改成功");

        assertFalse(logsIn(start(LoginActivity.class, new Intent()), "hzunit", "unitpw1"));
        assertTrue(logsIn(start(LoginActivity.class, new Intent()), "hzunit", "unit&pw2"));
        // A unit that logs in is given the user type cmp.
        assertEquals("cmp", UserData.getInstance().mUserType);
        assertNotInAnAddress("unitpw1");
        assertNotInAnAddress("unit&pw2");
    }
}
