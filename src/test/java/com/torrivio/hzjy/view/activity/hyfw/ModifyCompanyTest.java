/*
 * A unit opens its information form from the unit centre, changes the contact, picks a type, an
 * area, a street and a founding date, saves, and reopens the form to see what was stored. The
 * second test registers a unit whose address has an area but no street, so saving stops at the
 * street check. It then picks the city-level area, which skips the street check and stops at the
 * required contact. open waits until the server details have filled the unit name before any field
 * is read or changed.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 34: the unit edits its information with the pickers; what is saved comes back. */
public class ModifyCompanyTest extends UnitTestCase {

    private static ModifyCompanyActivity open(MainActivity main) throws Exception {
        main.findViewById(R.id.modify_unit_info_layout).performClick();
        ModifyCompanyActivity form = start(ModifyCompanyActivity.class, started(main, ModifyCompanyActivity.class));
        // The form is filled asynchronously, so the test polls for the unit name before it returns
        // the form.
        waitFor("unit details", () -> "杭州测试科技有限公司".equals(text(form, R.id.dwmc_edit)));
        return form;
    }

    @Test
    public void theUnitChangesItsInformationAndSeesItAgain() throws Exception {
        unit("hzunit34", "杭州测试科技有限公司");
        MainActivity main = unitCentre("hzunit34");
        ModifyCompanyActivity form = open(main);
        assertEquals("张经理", text(form, R.id.dwlxr_edit));
        assertEquals("私营企业", text(form, R.id.dwxz_edit));
        assertEquals("清波街道", text(form, R.id.dwdz_street_edit));

        ((EditText) form.findViewById(R.id.dwlxr_edit)).setText("李主管");
        form.findViewById(R.id.dwxz_layout).performClick();
        pick(form, "国有企业");
        form.findViewById(R.id.dwdz_area_layout).performClick();
        // Picking a new area clears the street, so the next save is refused with the street toast.
        pick(form, "下城区");
        assertEquals("", text(form, R.id.dwdz_street_edit));
        form.findViewById(R.id.company_save).performClick();
        assertEquals("请选择单位地址街道", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.dwdz_street_layout).performClick();
        pick(form, "武林街道");
        form.findViewById(R.id.clrq_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 4 is shown as 05 when the form is read back.
        date.updateDate(2010, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the date callback writes the field before save is tapped.
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.company_save).performClick();
        waitForToast("保存成功");
        // A successful save finishes the form.
        assertTrue(form.isFinishing());

        ModifyCompanyActivity again = open(main);
        assertEquals("李主管", text(again, R.id.dwlxr_edit));
        assertEquals("国有企业", text(again, R.id.dwxz_edit));
        assertEquals("下城区", text(again, R.id.dwdz_area_edit));
        assertEquals("武林街道", text(again, R.id.dwdz_street_edit));
        assertEquals("2010-05-20", text(again, R.id.clrq_edit));
    }

    @Test
    public void aMissingStreetStopsTheSaveExceptForTheCityLevelAreaAndAContactIsRequired() throws Exception {
        // The extra key-value pairs give the unit an address without a street and leave the
        // contact empty.
        registerUnit("hzunit34b", "secret1", "杭州测试科技有限公司", "aab071", "330102000000", "aab073", "解放路1号",
                "aab022", "01", "aab019", "3", "aab056", "2");
        ModifyCompanyActivity form = open(unitCentre("hzunit34b"));
        form.findViewById(R.id.company_save).performClick();
        assertEquals("请选择单位地址街道", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.dwdz_area_layout).performClick();
        // The city-level area is the one choice that lets the save pass the street check and reach
        // the contact check.
        pick(form, "杭州市本级");
        form.findViewById(R.id.company_save).performClick();
        assertEquals("请输入单位联系人", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the form open.
        assertFalse(form.isFinishing());
    }
}
