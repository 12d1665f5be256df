/*
 * Shows the detail of one news item. onCreate reads the item id from the launching Intent and
 * binds the back button and text views. It then calls getZxDetailData, which asks the shared
 * ServerSDK instance for the item. The callback either fills the author, source, release date,
 * title and content views from the response's "data" object, or shows the failure message as a
 * long Toast. The views must be bound before the request is issued, because the callback writes
 * into them.
 */
package com.torrivio.hzjy.view.activity.zxzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ZxDetailActivity extends BaseActivity {
    private ImageButton back_btn;
    private TextView detail_source;
    private TextView detail_content;
    private TextView detail_author;
    private TextView detail_title;
    private TextView detail_release_date;

    private String contentText;
    private String zxDetailId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zx_detail);
        super.setTitleText(this, R.string.title_zxzx_detail);
        // 获取传递过来的资讯id
        Intent intent = getIntent();
        // Null when the launching Intent carries no "id" extra; the value is concatenated into the
        // request URL as it stands.
        zxDetailId = intent.getStringExtra("id");

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        detail_title = (TextView) findViewById(R.id.detail_title);
        detail_content = (TextView) findViewById(R.id.detail_content);
        detail_author = (TextView) findViewById(R.id.detail_author);
        detail_source = (TextView) findViewById(R.id.detail_source);
        detail_release_date = (TextView) findViewById(R.id.detail_release_date);

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only finishes this activity, returning to whatever screen started it, such as
                // the news list.
                finish();
            }
        });

        getZxDetailData(zxDetailId);
    }

    /**
     * 获取资讯详情数据
     * @param id 资讯id
     */
    private void getZxDetailData(String id){
        String url = "/mobile/zxxq.do?id="+id;
        ServerSDK mServerSDK = ServerSDK.getInstance();
        // ZxzxActivity points the same singleton at itself, so each request here sets it back to
        // this detail screen first.
        mServerSDK.setCurrentActivity(ZxDetailActivity.this);
        mServerSDK.getZxzxData(url, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject content,String result) {
                try {
                    // Fields are read one at a time, and getString throws JSONException on a
                    // missing key. A missing field therefore leaves every later view unfilled
                    // while earlier views keep their new text, and the exception is only printed.
                    // For example, with no "SOURCE" key the author is shown but the source, date,
                    // title and content are not.
                    JSONObject object = content.getJSONObject("data");
                    detail_author.setText(object.getString("AUTHOR"));
                    object.getString("ID");
                    detail_source.setText(object.getString("SOURCE"));
                    detail_release_date.setText(object.getString("RELEASEDATE"));
                    contentText = object.getString("CONTENT");
                    detail_title.setText(object.getString("TITLE"));
                    detail_content.setText(contentText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String content,String result) {
                Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }
}
