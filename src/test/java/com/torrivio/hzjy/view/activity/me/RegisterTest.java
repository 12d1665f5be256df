/*
 * Drives the person registration flow through Robolectric activities. The Me tab opens the mobile
 * step, a verified code leads to the detail form, and a password completes registration and logs
 * the person in. Each step is reached by tapping views and then taking the activity the previous
 * step started, so the steps must run in this order. The code typed in is the one the stub server
 * last recorded for the number. The other two tests register a person first, then start single
 * steps directly and check each refusal message in the order the screens test their fields.
 */
package com.torrivio.hzjy.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.more.PrivacyPromisesActivity;
import com.torrivio.hzjy.view.activity.more.ProtocalActivity;
import com.torrivio.hzjy.view.data.LoginUser;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a person registers (mobile and code, details, password) and is logged in; the checks on the way. */
public class RegisterTest extends AccountTestCase {

    /**
     * Reads the address the screen's WebView last loaded, so the agreement pages can be compared
     * with addresses built from the hzjy.server system property.
     */
    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aPersonRegistersFromTheMeTabAndIsLoggedIn() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tap(main, R.id.me_layout);
        tap(main, R.id.regist_btn);
        RegisterActivity register = open(main, RegisterActivity.class);
        tap(register, R.id.user_agreement_text);
        // Each agreement link is checked by opening the page activity the tap started. The test
        // then goes back to the same register screen for the next link.
        assertEquals(System.getProperty("hzjy.server") + "/agreement/accord4.html", page(open(register, ProtocalActivity.class)));
        tap(register, R.id.privacy_promises_text);
        assertEquals(System.getProperty("hzjy.server") + "/agreement/accord3.html",
                page(open(register, PrivacyPromisesActivity.class)));
        // The next button stays disabled until agree_btn is ticked, and this assertion pair pins
        // that switch.
        assertFalse(register.findViewById(R.id.person_register_next).isEnabled());
        tap(register, R.id.agree_btn);
        assertTrue(register.findViewById(R.id.person_register_next).isEnabled());

        type(register, R.id.phone_edit, "13900000011");
        tap(register, R.id.get_code);
        waitForToast("验证码已发送");
        // The timer is read right after the code is sent, while it still shows its starting 60
        // seconds.
        assertEquals("60秒后重发", text(register, R.id.timer_text));
        // The code comes from the stub server's record for this number, so the test never needs to
        // know it in advance.
        type(register, R.id.code_edit, server.lastCode("13900000011"));
        tap(register, R.id.person_register_next);
        waitForToast("验证成功");
        // A successful check closes the mobile step, so the detail form is taken from the activity
        // it started.
        assertTrue(register.isFinishing());

        RegisterDetailActivity detail = open(register, RegisterDetailActivity.class);
        // The birth date and gender asserted later match this ID number: digits 7 to 14 hold the
        // date, and the odd 17th digit (3) goes with gender 1.
        type(detail, R.id.id_edit, "330102199003071235");
        type(detail, R.id.name_edit, "王五");
        type(detail, R.id.email_edit, "wang+wu@mail.example");
        tap(detail, R.id.personal_info_next);
        waitForToast("身份证号码可以注册");

        SetPasswordActivity password = open(detail, SetPasswordActivity.class);
        type(password, R.id.password_edit, "secret9");
        type(password, R.id.confirm_psd_edit, "secret9");
        tap(password, R.id.register_btn);
        waitForToast("登录成功");
        // Both toasts come from this one tap, so the registration toast is checked only after the
        // login toast has appeared.
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertTrue(password.isFinishing());
        assertTrue(detail.isFinishing());
        // After login the UserData singleton holds the profile of the new account, read field by
        // field below.
        UserData user = UserData.getInstance();
        assertTrue(user.isReadyLogin);
        assertEquals("0", user.mUserType);
        assertEquals("王五", user.mName);
        assertEquals("1990-03-07", user.mBirthData);
        assertEquals("1", user.mGender);
        assertEquals("wang+wu@mail.example", user.mEmail);
        assertNotInAnAddress("secret9");
        // The first stored login keeps the mobile number as user name and the password exactly as
        // typed.
        LoginUser stored = LoginUserManager.get(0);
        assertEquals("13900000011", stored.getmUsername());
        assertEquals("secret9", stored.getmPassword());
    }

    @Test
    public void theMobileStepRefusesEmptyOrBadNumbersATakenNumberAndAWrongCode() throws Exception {
        // Registering this number and this ID first makes the later taken-number and taken-ID
        // checks reach the server's refusal.
        registerPerson("13900000012", "secret1", "张三", "330102199001011234");
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        // With an empty field the request is refused locally, so the latest toast can be read at
        // once without waiting.
        tap(register, R.id.get_code);
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of an eleven-digit mobile number, so the format check refuses it.
        type(register, R.id.phone_edit, "1390000001");
        tap(register, R.id.get_code);
        assertEquals("请输入正确的号码！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone_edit, "13900000012");
        tap(register, R.id.get_code);
        waitForToast("该手机号已注册");

        // agree_btn is ticked so that person_register_next is enabled and its own empty-field
        // checks can run.
        tap(register, R.id.agree_btn);
        type(register, R.id.phone_edit, "");
        tap(register, R.id.person_register_next);
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone_edit, "13900000013");
        tap(register, R.id.person_register_next);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        tap(register, R.id.get_code);
        waitForToast("验证码已发送");
        // Picks a code that cannot match: if the server's code is 000000 it types 111111,
        // otherwise it types 000000.
        type(register, R.id.code_edit, server.lastCode("13900000013").equals("000000") ? "111111" : "000000");
        tap(register, R.id.person_register_next);
        waitForToast("验证码错误");
        // A wrong code leaves the screen open so the user can try again.
        assertFalse(register.isFinishing());
    }

    @Test
    public void theDetailAndPasswordStepsRefuseEmptyFieldsABadEmailATakenIdAndShortOrUnmatchedPasswords()
            throws Exception {
        registerPerson("13900000012", "secret1", "张三", "330102199001011234");
        // Starts the detail form directly with the type extra 0, skipping the mobile step.
        RegisterDetailActivity detail = start(RegisterDetailActivity.class, new Intent().putExtra("type", 0));
        tap(detail, R.id.personal_info_next);
        assertEquals("请输入身份证号码！", ShadowToast.getTextOfLatestToast());
        // This is the ID registered above, so every local check passes and only the server's
        // taken-ID answer is left.
        type(detail, R.id.id_edit, "330102199001011234");
        tap(detail, R.id.personal_info_next);
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.name_edit, "王五");
        tap(detail, R.id.personal_info_next);
        assertEquals("请输入邮箱！", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.email_edit, "wangwu@");
        tap(detail, R.id.personal_info_next);
        assertEquals("请输入正确的邮箱！", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.email_edit, "wangwu@mail.example");
        tap(detail, R.id.personal_info_next);
        waitForToast("该身份证号码已注册");
        // No next screen was started after the refusal.
        assertNull(shadowOf(detail).getNextStartedActivity());

        SetPasswordActivity password = start(SetPasswordActivity.class, new Intent());
        tap(password, R.id.register_btn);
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        // Five characters, one below the six-character minimum named in the message.
        type(password, R.id.password_edit, "12345");
        tap(password, R.id.register_btn);
        assertEquals("请输入至少6位长度的密码！", ShadowToast.getTextOfLatestToast());
        type(password, R.id.password_edit, "123456");
        // Differs from the password only in its last digit, which triggers the mismatch check.
        type(password, R.id.confirm_psd_edit, "123457");
        tap(password, R.id.register_btn);
        assertEquals("确认密码与密码不一致！", ShadowToast.getTextOfLatestToast());
        // no mobile was verified on the way here: the server refuses the account
        type(password, R.id.confirm_psd_edit, "123456");
        tap(password, R.id.register_btn);
        waitForToast("手机号未验证");
        // A refused account leaves the password screen open.
        assertFalse(password.isFinishing());
    }
}
