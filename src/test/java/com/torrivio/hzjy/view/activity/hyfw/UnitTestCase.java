package com.torrivio.hzjy.view.activity.hyfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torrivio.hzjy.AppTestCase;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The unit-service jobs: a unit logged in from the Me tab, data other users make through the server. */
public abstract class UnitTestCase extends AppTestCase {

    /** Registers an approved unit (password secret1) and returns its aab001. */
    protected String unit(String login, String name) throws Exception {
        registerUnit(login, "secret1", name, "aab071", "330102000000", "aab072", "330102001000", "aab073", "解放路1号",
                "aae004", "张经理", "aab022", "01", "aab019", "3", "aab056", "2");
        return call("/mobile/userlogin.do", "username", login, "password", "secret1").getString("aab001");
    }

    /** Logs the unit in from the Me tab as a user does and opens the Me tab again: its member centre. */
    protected MainActivity unitCentre(String login) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.me_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.account_edit)).setText(login);
        ((EditText) main.findViewById(R.id.password_et)).setText("secret1");
        main.findViewById(R.id.login_btn).performClick();
        waitForToast("登录成功");
        main.findViewById(R.id.me_layout).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** A recruitment of the unit made through the server; returns its czb201. */
    protected String recruit(String aab001) throws Exception {
        return call("/mobile/modZpxx.do", "aab001", aab001, "czb205", "张经理", "czb206", "0571-88886666",
                "czb999", "上城区", "czb210", "330102000000", "czb207", "解放路1号").getString("czb201");
    }

    /** A post of the recruitment made through the server: submitted when tjflag is "1", else a draft. */
    protected void post(String czb201, String name, String tjflag) throws Exception {
        call("/mobile/modGwxx.do", "Czb201", czb201, "czb303", "010102", "czb302", "1", "czb304", name, "czb305", "3",
                "czb306", "1", "czb307", "20", "czb323", "35", "czb308", "21", "czb309", "6000", "czb310", "9000",
                "czb314", "写Java", "czb324", "010102*:Java开发工程师", "tjflag", tjflag);
    }

    /** A person (password secret1) with a public résumé made through the server; returns [aac001, cccw10]. */
    protected String[] resume(String mobile, String name, String idNumber) throws Exception {
        registerPerson(mobile, "secret1", name, idNumber);
        String aac001 = call("/mobile/userlogin.do", "username", mobile, "password", "secret1").getString("aac001");
        String cccw10 = call("/mobile/saveBPI.do", "oper", "save", "cccw10", "", "aac001", aac001, "aac003", name,
                "cccw1l", "1", "cccw13", "3", "aac011", "21", "acc0f4", "330102", "aac030", mobile).getString("cccw10");
        return new String[] {aac001, cccw10};
    }

    /** Types into the text field. */

    /** Hands what the finished screen left back to the screen that started it, as Android does. */
    protected static void back(Activity from, Intent intent, Activity finished) {
        shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The rows the list shows now, as its adapter builds them. */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

}
