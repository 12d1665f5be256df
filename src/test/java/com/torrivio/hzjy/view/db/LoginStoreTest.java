/*
 * Exercises the remembered-account store that sits in static state and is backed by a database
 * helper. Accounts are added per login and keyed by user name: a second login under a name
 * replaces that account's password, type and remember flag. Only the account named last stays
 * marked as the last login. Each check reloads the list from the database, so the asserts see what
 * was written rather than the objects kept in memory.
 */
package com.torrivio.hzjy.view.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torrivio.hzjy.view.data.LoginUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The remembered-accounts store that login and the splash's silent login rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginStoreTest {

    @After
    public void tearDown() {
        // The list is static, so it is cleared so that it does not carry over into the next test.
        LoginUserManager.clear();
    }

    /**
     * Drops the in-memory list and reloads it from the database, then returns the account with
     * this name, or null if no stored account has it.
     */
    private LoginUser reload(UserDatabaseHelper helper, String name) {
        LoginUserManager.clear();
        LoginUserManager.load(helper);
        for (LoginUser u : LoginUserManager.getList()) {
            if (u.getmUsername().equals(name)) return u;
        }
        return null;
    }

    @Test
    public void aSecondLoginUpdatesTheAccountAndOnlyTheLastIsMarked() {
        UserDatabaseHelper helper = new UserDatabaseHelper(RuntimeEnvironment.getApplication());
        LoginUserManager.load(helper);
        LoginUserManager.addLogin("13800000001", "pw1", "0", true);
        LoginUserManager.addLogin("13800000002", "pw2", "cmp", false);
        // The same name again: the size of 2 below shows this replaced the first account instead
        // of adding a third.
        LoginUserManager.addLogin("13800000001", "pw9", "0", false);
        // Marks this account as the last login and unmarks the others, as the false flag on the
        // other account shows.
        LoginUserManager.reSetIsLastLogin("13800000001");

        LoginUser first = reload(helper, "13800000001");
        assertEquals(2, LoginUserManager.size());
        assertEquals("pw9", first.getmPassword());
        assertFalse(first.isRemLogin());
        assertTrue(first.ismIsLast());
        assertFalse(reload(helper, "13800000002").ismIsLast());
        assertEquals("cmp", reload(helper, "13800000002").getmUserType());

        LoginUserManager.reSetRemUser("13800000001", true);
        assertTrue(reload(helper, "13800000001").isRemLogin());
        LoginUserManager.remove("13800000001");
        assertEquals(null, reload(helper, "13800000001"));
        assertEquals(1, LoginUserManager.size());
    }
}
