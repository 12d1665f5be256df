/*
 * Collects user feedback together with a QQ number and an email, checks the input, and sends it as
 * one reply in the feedback SDK's default conversation. onCreate sets the layout, wires the
 * character counter and the submit handler, then creates the FeedbackAgent that the handler uses.
 * A submit calls sync with this activity as the SyncListener, so the outcome arrives in
 * onSendUserReply, which clears the form and closes the screen.
 */
package com.torrivio.hzjy.view.activity.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.Util;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;

import java.util.List;

/**
 * 意见反馈 Activity
 * 
 */

public class FeedBackActivity extends BaseActivity implements SyncListener {

    private EditText feed_back_edit;
    private Button feed_back_btn;
    private EditText qq_edit;
    private EditText email_edit;

    /**
     * Created in onCreate after the listeners are attached. It is used only on a click, and no
     * click can happen before onCreate returns.
     */
    private FeedbackAgent agent;
    private Conversation defaultConversation;
    private TextView feed_back_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);
        initViewActs();
        agent = new FeedbackAgent(this);
    }

    private void initViewActs() {
        feed_back_btn = (Button) findViewById(R.id.feed_back_btn);
        feed_back_edit = (EditText) findViewById(R.id.feed_back_edit);
        qq_edit = (EditText) findViewById(R.id.qq_edit);
        email_edit = (EditText) findViewById(R.id.email_edit);
        feed_back_text = (TextView) findViewById(R.id.feed_back_text);

        feed_back_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain out of 200, recomputed after each edit; for
                // example, 15 typed characters display 185.
                String count = String.valueOf(200 - s.length());
                feed_back_text.setText(count);
            }
        });

        feed_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = feed_back_edit.getText().toString().trim();
                String email_content = email_edit.getText().toString().trim();
                String qq_content = qq_edit.getText().toString().trim();

                // Checks run in a fixed order and only the first failure is shown: empty content,
                // empty email, empty QQ, then email format. Text is trimmed first, so input made
                // only of spaces counts as empty.
                if ("".equalsIgnoreCase(content)) {
                    ViewUtil.showCenterToast(getApplicationContext(), R.string.feedback_content_valid);
                } else if ("".equalsIgnoreCase(email_content)) {
                    ViewUtil.showCenterToast(getApplicationContext(), R.string.email_content_valid);
                } else if ("".equalsIgnoreCase(qq_content)) {
                    ViewUtil.showCenterToast(getApplicationContext(), R.string.qq_content_valid);
                } else if (!Util.isEmail(email_content)) {
                    Toast.makeText(getApplicationContext(), "请输入正确的邮箱！", Toast.LENGTH_LONG).show();
                } else {
                    defaultConversation = agent.getDefaultConversation();
                    // All three fields are joined into a single reply, separated by <br> tags.
                    defaultConversation.addUserReply("咨询内容：" + content + "  <br>邮箱：" + email_content + "  <br>QQ：" + qq_content);
                    defaultConversation.sync(FeedBackActivity.this);
                }
            }
        });
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {

    }

    /**
     * Runs as the callback of sync once the reply is sent. It empties the three inputs, shows a
     * success toast and closes the screen.
     */
    @Override
    public void onSendUserReply(List<Reply> replies) {
        feed_back_edit.setText("");
        qq_edit.setText("");
        email_edit.setText("");
        ViewUtil.showToast(getApplicationContext(), R.string.feedback_success_msg);
        finish();
    }

}
