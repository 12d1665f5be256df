/*
 * Shows the theme, content, date and sender of the Message passed under the extra "message". When
 * none is passed, all four views are set to empty text, so no layout placeholder text remains.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.os.Bundle;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.Message;

public class MessageDetailActivity extends BaseActivity 
{
	
	private TextView theme;
	private TextView content;
	private TextView date;
	private TextView send_man;
	
	private Message mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_message_detail);
		super.setTitleText(this, R.string.message_detail);
		
		initView();
	}
	
	private void initView()
	{
		theme = (TextView) findViewById(R.id.theme);
		content = (TextView) findViewById(R.id.content);
		send_man = (TextView) findViewById(R.id.send_man);
		date = (TextView) findViewById(R.id.date);

		// The list screen stores this Message with putSerializable under the same key.
		mMessage =  (Message) (getIntent().getSerializableExtra("message"));
		if(mMessage != null)
		{
			theme.setText(mMessage.getTheme());
			content.setText(mMessage.getContent());
			date.setText(mMessage.getDate());
			send_man.setText(mMessage.getSendMan());
		}
		else
		{
			theme.setText("");
			content.setText("");
			date.setText("");
			send_man.setText("");
		}
	}
}
