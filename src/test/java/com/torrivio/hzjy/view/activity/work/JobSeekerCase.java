package com.torrivio.hzjy.view.activity.work;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torrivio.hzjy.AppTestCase;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The job seeker's tests: units publish their posts through the server's own endpoints, as the
 * unit screens send them, and the person acts through the app's screens.
 */
public abstract class JobSeekerCase extends AppTestCase {

    protected static final String PASSWORD = "secret1";

    /** An approved unit with its industry and place (longitude, latitude); answers its aab001 as login gives it. */
    protected String unit(String login, String name, String industry, String lng, String lat) throws Exception {
        registerUnit(login, PASSWORD, name, "aab022", industry, "aab019", "3", "aab056", "2", "aab049", "500",
                "aab050", "1", "aab074", lng, "aab075", lat, "aab071", "330106000000", "aab073", "文三路90号",
                "cab051", name + "的简介", "aae016", "www." + login + ".example");
        return call("/mobile/userlogin.do", "username", login, "password", PASSWORD).getString("aab001");
    }

    /** A recruitment in the work area, saved as AddRecruitActivity sends it; answers its czb201. */
    protected String recruit(String aab001, String area) throws Exception {
        return call("/mobile/modZpxx.do", "ab01.aab001", aab001, "aab001", aab001, "czb205", "王经理",
                "czb206", "0571-88880000", "czb999", "", "czb210", area, "czb207", "文三路90号", "czb209", "",
                "czb211", "公交10路", "czb212", "", "czb201", "").getString("czb201");
    }

    /**
     * A post submitted under the recruitment as AddPostActivity and its preview send it (tjflag 1);
     * more key/value pairs replace the defaults.
     */
    protected void post(String czb201, String name, String workType, String low, String high, String... more)
            throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String[] defaults = {"Czb201", czb201, "czb301", "", "czb303", workType, "czb302", "1", "czb304", name,
                "czb305", "3", "czb306", "", "czb307", "20", "czb323", "40", "czb308", "21", "czb309", low,
                "czb310", high, "czb313", "", "czb314", name + "的说明", "czb324", workType + "*:" + name,
                "czb329", "1|2|", "czb330", "", "tjflag", "1"};
        for (int i = 0; i < defaults.length; i += 2) {
            form.put(defaults[i], defaults[i + 1]);
        }
        for (int i = 0; i < more.length; i += 2) {
            form.put(more[i], more[i + 1]);
        }
        String[] pairs = new String[form.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : form.entrySet()) {
            pairs[i++] = entry.getKey();
            pairs[i++] = entry.getValue();
        }
        call("/mobile/modGwxx.do", pairs);
    }

    /** A registered person, with a résumé saved as PersonalInfoActivity sends it when asked; answers aac001. */
    protected String person(String mobile, String name, String idNumber, boolean resume) throws Exception {
        registerPerson(mobile, PASSWORD, name, idNumber);
        String aac001 = call("/mobile/userlogin.do", "username", mobile, "password", PASSWORD).getString("aac001");
        if (resume) {
            call("/mobile/saveBPI.do", "oper", "save", "cccw10", "", "aac001", aac001, "aac003", name, "cccw1l", "1",
                    "cccw13", "", "cccw14", "", "aac011", "21", "aae015", "", "acb208", "", "acc0f4", "",
                    "aac009", "", "aac030", mobile, "cccw15", "", "cccw16", "", "cccw1p", "", "cccw1q", "",
                    "cccw1f", ":不限");
        }
        return aac001;
    }

    protected static MainActivity main() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The result list as the quick search opens it for this keyword. */
    protected static FindJobsActivity results(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindJobsActivity.class);
        intent.putExtra("titleName", keyword);
        intent.putExtra("keyword", keyword);
        intent.putExtra("range", 0);
        return start(FindJobsActivity.class, intent);
    }

    protected static ListView list(FindJobsActivity jobs) {
        return ((PullToRefreshListView) jobs.findViewById(R.id.pullrefresh)).getRefreshableView();
    }

    /** A finger drag on the result list from one height to another. */
    protected static void drag(FindJobsActivity jobs, float fromY, float toY) {
        ShadowLooper.idleMainLooper();
        View view = jobs.findViewById(R.id.pullrefresh);
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY + (toY - fromY) / 3, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the result row of this job and waits for its detail. */
    protected static ViewFlipperActivity open(String keyword, String job) throws Exception {
        FindJobsActivity jobs = results(keyword);
        ListView list = list(jobs);
        waitFor("the results", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.job_name).equals(job)) {
                row.findViewById(R.id.search_job_item).performClick();
            }
        }
        ViewFlipperActivity detail = start(ViewFlipperActivity.class, started(jobs, ViewFlipperActivity.class));
        waitForJob(detail, job);
        return detail;
    }

    /** Waits until the detail shows this job. */
    protected static void waitForJob(ViewFlipperActivity detail, String job) throws Exception {
        waitFor(job, () -> detail.findViewById(R.id.v_job_detail_content_view) != null
                && job.equals(text(detail.findViewById(R.id.v_job_detail_content_view), R.id.job_name)));
    }

    /** Logs in on the login screen as the user does. */
    protected static void logIn(Intent loginIntent, String account) throws Exception {
        logInOnLoginScreen(loginIntent, account, PASSWORD);
    }

    /** Presses OK on the confirmation dialog shown last. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the view shows this placeholder icon (each is one solid colour). */
    protected static boolean showsIcon(View view, int icon) {
        GradientDrawable shown = (GradientDrawable) view.getBackground();
        GradientDrawable expected = (GradientDrawable) view.getResources().getDrawable(icon);
        return shown.getColor().getDefaultColor() == expected.getColor().getDefaultColor();
    }

    /** The row views of a list, bound by its adapter. */

    /** Waits until the list holds this many rows. */

    /** Ticks these rows of the multiple-choice picker that the host started last, then presses 完成. */

    /** Taps the picker row that shows this name, once the server's list has arrived. */

}
