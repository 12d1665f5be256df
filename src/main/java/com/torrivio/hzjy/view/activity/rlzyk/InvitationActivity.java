/*
 * Screen for sending an interview invitation. onCreate inflates the layout, wires a date dialog to
 * the time row and a send button, then getIntentData fills the recipient name and identifiers from
 * the launching Intent's extras. On click, the send handler gathers those identifiers and the
 * three text fields into a map for sendInterview, which submits it through the shared ServerSDK
 * instance and reports the result in a toast.
 */
package com.torrivio.hzjy.view.activity.rlzyk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*发出面试邀请
*
 */

public class InvitationActivity extends BaseActivity {
    private TextView interview_time_edit;
    private RelativeLayout interview_time_layout;
    private EditText recept_man_edit;
    private EditText content_edit;
    private Button send;
    /**
     * These five identifiers are copied from the Intent extras and read only when send is clicked;
     * if no extras arrived they stay null and go into the map as null.
     */
    private String mResumeNo;
    private String mUnitNo;
    private String mPersonalNo;
    private String acb210;
    private String ccbw20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rlzyk_invitation);
        recept_man_edit = (EditText) findViewById(R.id.recept_man_edit);
        interview_time_layout = (RelativeLayout) findViewById(R.id.interview_time_layout);
        interview_time_edit = (TextView) findViewById(R.id.interview_time_edit);
        content_edit = (EditText) findViewById(R.id.content_edit);
        send = (Button) findViewById(R.id.send);
        interview_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil viewUtil = new ViewUtil(InvitationActivity.this);
                // The time TextView is handed to the dialog; whatever text it holds when send is
                // clicked is sent as ccbw63.
                viewUtil.showDateDialog(interview_time_edit,0);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发出面试邀请
                Map<String,Object> map=new HashMap<>();
                map.put("cccw10", mResumeNo);
                map.put("aab001", mUnitNo);
                map.put("acb210", acb210);
                map.put("ccbw20", ccbw20);
                map.put("aac001", mPersonalNo);
                // All field values are read at click time, so later edits to the prefilled name or
                // the other fields are what gets sent.
                map.put("aac003", recept_man_edit.getText().toString());
                map.put("ccbw63", interview_time_edit.getText().toString());
                map.put("ccbw65", content_edit.getText().toString());
                sendInterview(map);
            }
        });
        // This must come after the findViewById calls because it writes into recept_man_edit; it
        // still runs before any click, so the identifiers are set in time.
        getIntentData();
    }

    private void getIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        // With no extras, the name field stays empty and every identifier stays null.
        if (bundle != null) {
            recept_man_edit.setText(bundle.getString("name"));
            mResumeNo = bundle.getString("cccw10");
            mUnitNo = bundle.getString("aab001");
            acb210 = bundle.getString("acb210");
            ccbw20 = bundle.getString("ccbw20");
            mPersonalNo = bundle.getString("aac001");
        }
    }

    //发出面试邀请
    private void sendInterview(Map<String,Object> map) {
        String url = "/mobile/sendLetter.do?";
        ServerSDK mServerSDK = ServerSDK.getInstance();
        // The SDK is a shared instance, so this activity is set as its current one before each
        // request.
        mServerSDK.setCurrentActivity(this);
        // saveResumeData encodes each value, so free text with "&" or "#" reaches the server whole.
        mServerSDK.saveResumeData(url, map, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject content, String result) {
                try {
                    String message = content.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    // The screen closes only after "message" is read; if that key is missing, the
                    // JSONException is printed, no toast is shown, and the screen stays open.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String content, String result) {
                // On failure, content becomes the toast text and the screen stays open so the user
                // can send again.
                Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }
}
