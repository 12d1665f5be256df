/*
 * Checks that both notification switches read as on before anything is saved, and that values
 * saved as off are read back after the settings are loaded again.
 */
package com.torrivio.hzjy.view.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notification switches: on until switched off, and kept across a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysSettingTest {

    @Test
    public void switchesDefaultOnAndKeepTheirState() {
        SysSetting.init(RuntimeEnvironment.getApplication());
        assertTrue(SysSetting.getSysSetting("pushNotice"));
        assertTrue(SysSetting.ismIsJobApply());

        SysSetting.saveSysSetting("pushNotice", false);
        SysSetting.saveJobApplyNotice(false);
        // Loading again from the application context stands in for a restart, so the off values
        // must come from what was saved.
        SysSetting.init(RuntimeEnvironment.getApplication());
        assertFalse(SysSetting.getSysSetting("pushNotice"));
        assertFalse(SysSetting.ismIsJobApply());
    }
}
