/*
 * Shows the about screen. After the layout is set, initViewActs looks up three tappable rows and a
 * text view and attaches click handlers. Two rows open the privacy and user agreement screens
 * inside the app. The third opens the site whose address is displayed in web_url in the device
 * browser.
 */
package com.torrivio.hzjy.view.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;

/**
 * 关于杭州就业的activity
 * 
 */
public class AboutUsActivity extends BaseActivity {
    // 隐私条约
    private LinearLayout privacy_promises_layout;
    // 用户协议
    private LinearLayout protocal_layout;
    // 官方网站
    private LinearLayout web_address_btn;
    private TextView web_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must run after setContentView, because findViewById searches the layout just set and
        // returns null for every lookup before it.
        initViewActs();
    }

    protected void initViewActs() {
        privacy_promises_layout = (LinearLayout) findViewById(R.id.privacy_promises_layout);
        protocal_layout = (LinearLayout) findViewById(R.id.protocal_layout);
        web_address_btn = (LinearLayout) findViewById(R.id.web_address_btn);
        web_url = (TextView) findViewById(R.id.web_url);

        privacy_promises_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PrivacyPromisesActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        protocal_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ProtocalActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        web_address_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The displayed text is treated as a bare host and path, and the fixed scheme is
                // put in front of it, so that text must not carry its own scheme.
                Uri uri = Uri.parse("http://" + web_url.getText().toString());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

    }

}
