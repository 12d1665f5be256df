/*
 * Runs password recovery through its two steps: the mobile and its code, then the new password.
 * The code is read from the replacement server, and each check is followed by a real login
 * attempt. Both a person and a unit are covered, and each validation toast is checked in the order
 * the form reaches it.
 */
package com.torrivio.hzjy.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ViewFlipper;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.data.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 6: recover a forgotten password with the code the server sends, then log in with the new one. */
public class FindPsdTest extends AccountTestCase {

    /** Asks for a code for this mobile and returns the one the server sent. */
    private String askForCode(FindPsdActivity find, String mobile) throws Exception {
        type(find, R.id.phone_edit, mobile);
        // Resetting the toasts first makes the wait below react only to the toast this tap causes.
        ShadowToast.reset();
        tap(find, R.id.get_code);
        waitFor("the code", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("验证码已发送"));
        // The server records the code it sent to each mobile, which stands in for reading an SMS.
        String code = server.lastCode(mobile);
        assertEquals(code + "验证码已发送", ShadowToast.getTextOfLatestToast());
        // The resend countdown starts at 60 seconds as soon as a code is sent.
        assertEquals("60秒后重发", text(find, R.id.timer_text));
        return code;
    }

    @Test
    public void aPersonSetsANewPasswordByTheCodeAndLogsInWithIt() throws Exception {
        registerPerson("13900000031", "oldpass1", "钱七", "330102198805051238");
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.find_password_btn);
        FindPsdActivity find = open(login, FindPsdActivity.class);
        type(find, R.id.code_edit, askForCode(find, "13900000031"));
        tap(find, R.id.find_password_next);
        waitForToast("验证成功");
        // A correct code flips the ViewFlipper from the first child to the second, the
        // new-password step.
        assertEquals(1, ((ViewFlipper) find.findViewById(R.id.viewFlipper)).getDisplayedChild());
        type(find, R.id.new_psd_edit, "newpass2");
        type(find, R.id.confirm_psd_edit, "newpass2");
        tap(find, R.id.save_btn);
        waitForToast("密码修改成功");
        assertTrue(find.isFinishing());

        // Only the new password works afterwards; the old one gets the ordinary wrong-password
        // toast.
        assertFalse(logsIn(login, "13900000031", "oldpass1"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn(login, "13900000031", "newpass2"));
        assertNotInAnAddress("pass");
    }

    @Test
    public void aUnitRecoversByItsContactMobileAfterTheChecksAndWrongCodesAreRefused() throws Exception {
        registerUnit("hzunit", "unitpw1", "杭州测试单位", "aab084", "13900000032");
        FindPsdActivity find = start(FindPsdActivity.class, new Intent());
        // The company tap switches the form to unit accounts, which are matched by their contact
        // mobile.
        tap(find, R.id.company);
        tap(find, R.id.get_code);
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        type(find, R.id.phone_edit, "13900000033");
        tap(find, R.id.get_code);
        waitForToast("该手机号未注册");
        String code = askForCode(find, "13900000032");
        tap(find, R.id.find_password_next);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // Picks a code that is sure to differ from the real one: 111111 if the server happened to
        // send 000000, otherwise 000000.
        type(find, R.id.code_edit, code.equals("000000") ? "111111" : "000000");
        tap(find, R.id.find_password_next);
        waitForToast("验证码错误");
        type(find, R.id.code_edit, code);
        tap(find, R.id.find_password_next);
        waitForToast("验证成功");

        tap(find, R.id.save_btn);
        assertEquals("请输入新密码！", ShadowToast.getTextOfLatestToast());
        // "short" has five characters, one below the minimum of six that the toast demands.
        type(find, R.id.new_psd_edit, "short");
        tap(find, R.id.save_btn);
        assertEquals("请输入至少6位长度的新密码！", ShadowToast.getTextOfLatestToast());
        type(find, R.id.new_psd_edit, "unitpw2");
        type(find, R.id.confirm_psd_edit, "unitpw3");
        tap(find, R.id.save_btn);
        assertEquals("确认密码与新密码不一致！", ShadowToast.getTextOfLatestToast());
        type(find, R.id.confirm_psd_edit, "unitpw2");
        tap(find, R.id.save_btn);
        waitForToast("密码修改成功");

        assertTrue(logsIn(start(LoginActivity.class, new Intent()), "hzunit", "unitpw2"));
        // A unit login sets the user type to "cmp", where a person's login in LoginTest sets it to
        // "0".
        assertEquals("cmp", UserData.getInstance().mUserType);
    }
}
