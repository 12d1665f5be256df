/*
 * Lists messages for either a person or a unit, chosen by the int extra "params", and lets the
 * user tick messages and delete them in one request. getMessage loads Message objects into
 * mListData, which the inner adapter draws. Tapping a row opens MessageDetailActivity with that
 * Message. Ticking rows fills idsMap, and the edit_text button turns its values into the id string
 * for deleteMessage. After a delete succeeds, the ticks are cleared and the list is reloaded with
 * getMessage(true).
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.data.Message;
import com.torrivio.hzjy.view.data.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity 
{	
	private UserData me = UserData.getInstance();

	private ViewUtil mViewUtil = new ViewUtil(this);
	private ListView message_listview; 
	private TextView edit_text;
	
	private MessageAdapter mAdapter;
	private LinearLayout listview_layout;
	private View searchNoneView;
	private ArrayList<Message> mListData = new ArrayList<Message>();
	/**
	 * 0 selects the person's message URLs and 1 selects the unit's. It stays 0 when the screen
	 * starts without extras.
	 */
	private int type = 0;
	
	/**
	 * Maps the row position of each ticked row to its message id. Entries are cleared after a
	 * successful delete.
	 */
	private HashMap<Integer, String> idsMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_message);
		super.setTitleText(this, R.string.message);

		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null,
				R.string.com_data_none);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			// getInt yields 0 when the key is absent from a non-null bundle, so that case also
			// picks the person's messages.
			type = bundle.getInt("params");
		}

		message_listview = (ListView) findViewById(R.id.message_listview);
		edit_text = (TextView) findViewById(R.id.edit_text);
		// The adapter wraps mListData itself, so changes to the list show after
		// notifyDataSetChanged.
		mAdapter = new MessageAdapter(this.getApplicationContext(),mListData);
		message_listview.setAdapter(mAdapter);
		
		edit_text.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				// Each ticked message id is followed by a comma, for example "7,9,", in HashMap
				// iteration order.
				String ids = "";
				Iterator<Map.Entry<Integer, String>> iterator = idsMap.entrySet().iterator(); 
				while (iterator.hasNext()) 
				{
					Map.Entry<Integer, String> entry = iterator.next();
					ids += entry.getValue() + ",";
				}
				// Fixed when the delete button is tapped, so ticks changed while the box is open
				// do not reach the request.
				final String params = ids;

				final MessageBox messageBox = new MessageBox(MessageActivity.this, "是否确定删除",MessageBox.Type.mbOkCancel);
				messageBox.show();
				messageBox.getYesButton().setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						messageBox.cancel();
						deleteMessage(params);
					}
				});
			}

		});
		
		// Runs after the adapter is attached, because the reply handler calls notifyDataSetChanged
		// on mAdapter.
		getMessage(false);
	}
	
	/**
	 * isDelete true empties the list and redraws it before the request. This is the path used
	 * after a delete.
	 */
	private void getMessage(final boolean isDelete)
	{
		if(isDelete)
		{
			mListData.clear();
			mAdapter.notifyDataSetChanged();
		}

		String url = "";
		// For any type other than 0 or 1, url stays empty and is still passed to the SDK.
		if(type == 0)
		{
			url = "/mobile/personmessagepage.do?aac001="+me.mPersonalNumber;
		}
		else if(type == 1)
		{
			url = "/mobile/customersitemessage.do?aab001="+me.mUnitID;
		}

		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getCompanyInfo(url, new ApiCallback() {

					@Override
					public void onSuccess(JSONObject content,String result) 
					{
						try 
						{
							// Cleared again on the reply, so two reloads running at once leave one copy of
							// the rows.
							if(isDelete)
							{
								mListData.clear();
							}
							// A missing data array, or a row missing any of the eight string
							// fields, throws JSONException into the catch below.
							JSONArray jsonArray = content.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) 
							{
								JSONObject object = (JSONObject) jsonArray.get(i);
								Message mMessage = new Message();
								mMessage.setMessageId(object.getString("cce001"));
								mMessage.setTheme(object.getString("cce004"));
								mMessage.setContent(object.getString("cce005"));
								mMessage.setDate(object.getString("cce009"));
								mMessage.setIsRead(object.getString("aa10_cce006"));
								mMessage.setIsReadId(object.getString("cce006"));
								mMessage.setSendMan(object.getString("sendname"));
								mMessage.setReceiveMan(object.getString("recievename"));
								mListData.add(mMessage);
							}
							
							if(mListData.size() == 0)
							{
								searchNoneView.setVisibility(View.VISIBLE);
							}
							else
							{
								searchNoneView.setVisibility(View.GONE);
							}
							mAdapter.notifyDataSetChanged();
						} 
						catch (JSONException e) 
						{
							// The rows read before the faulty one are shown, and the failure is reported.
							searchNoneView.setVisibility(mListData.size() == 0 ? View.VISIBLE : View.GONE);
							mAdapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorMessage, String result)
					{
						// A failed reload after a delete leaves the list empty, because it was
						// cleared before the request.
						Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * messageId is the comma-joined id string. The endpoint is chosen by type, in the same way as
	 * in getMessage.
	 */
	private void deleteMessage(String messageId)
	{
		String url = "";
		if(type == 0)
		{
			url = "/mobile/deletemessage.do?cce001="+messageId;
		}
		else if(type == 1)
		{
			url = "/mobile/customerdeletemessage.do?cce001="+messageId;
		}
		
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getCompanyInfo(url, new ApiCallback() {

					@Override
					public void onSuccess(JSONObject content,String result) 
					{
						try 
						{
							// A reply without message throws before the ticks are cleared, leaving
							// the list and the ticks unchanged.
							String msg = content.getString("message");
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
							
							//清空已选择消息id集合
							idsMap.clear();
							edit_text.setVisibility(View.GONE);
							//刷新数据
							getMessage(true);
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorMessage, String result)
					{
						Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * Adapter over Message objects. Each row's checkbox reads and writes the activity's idsMap,
	 * keyed by row position.
	 */
	private class MessageAdapter extends BaseAdapter 
	{
		private Context context;
		private LayoutInflater layoutInflater;
		private List<Message> data;

		public MessageAdapter(Context context, List<Message> data)
		{
			this.context = context;
			this.data = data;
			this.layoutInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() 
		{
			return this.data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position is returned as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			Comp comp = null;
			// Views are inflated and cached in Comp only for new rows. Recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) 
			{
				comp = new Comp();
				convertView = layoutInflater.inflate(R.layout.hyfw_message_list,null);
				comp.message_layout = (LinearLayout) convertView.findViewById(R.id.message_layout);
				comp.theme = (TextView) convertView.findViewById(R.id.theme);
				comp.content = (TextView) convertView.findViewById(R.id.content);
				comp.date = (TextView) convertView.findViewById(R.id.date);
				comp.is_read = (ImageView) convertView.findViewById(R.id.is_read);
				comp.delete = (CheckBox) convertView.findViewById(R.id.delete);

				convertView.setTag(comp);
			} 
			else
			{
				comp = (Comp) convertView.getTag();
			}
			
			// Set on every bind, because a recycled row's checkbox keeps the state of the position
			// it showed before.
			if (idsMap != null && idsMap.containsKey(new Integer(position)))
			{
				comp.delete.setChecked(true);
			}
			else
			{
				comp.delete.setChecked(false);
			}

			// Final so that the row tap handler below passes this exact Message.
			final Message message = data.get(position);
			
			comp.theme.setText(message.getTheme());
			comp.content.setText(message.getContent());
			comp.date.setText(message.getDate());

			// Replaced on every bind so the toggle uses the current position. After toggling,
			// edit_text is shown only when at least one row is ticked.
			comp.delete.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (idsMap.containsKey(new Integer(position)))
					{
						idsMap.remove(new Integer(position));
					}
					else
					{
						idsMap.put(new Integer(position), data.get(position).getMessageId());

					}
					
					if (idsMap != null && idsMap.size() != 0)
					{
						edit_text.setVisibility(View.VISIBLE);
					}
					else
					{
						edit_text.setVisibility(View.GONE);
					}
				}
				
			});
			
			comp.message_layout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The Message goes into the extras under "message", which
					// MessageDetailActivity reads back with getSerializableExtra.
					Intent intent = new Intent(MessageActivity.this,MessageDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("message", message);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Holder for one row's views, stored as the row view's tag.
		 */
		private final class Comp 
		{
			public LinearLayout message_layout;
			public TextView theme;
			public TextView content;
			public TextView date;
			public ImageView is_read;
			public CheckBox delete;
		}
	}
}
