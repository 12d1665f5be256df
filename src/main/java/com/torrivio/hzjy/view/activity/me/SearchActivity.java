/*
 * Shows a job-search screen with a keyword box, three scope buttons and a list of past keywords
 * kept in the "history" SharedPreferences file under the key "search_key". Pressing Enter with a
 * non-blank keyword opens FindJobsActivity with the keyword and the chosen scope, then posts a
 * message to mHandler, which saves the keyword into the stored set. getHistory copies that stored
 * set into searchList, which the SearchAdapter shares by reference, so any change to searchList
 * shows only after notifyDataSetChanged. Tapping a history row starts the same search without
 * saving it again.
 */
package com.torrivio.hzjy.view.activity.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.work.FindJobsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity {
	private Button search_position_btn;//招聘职务
	private Button search_company_btn;//招聘企业
	private Button search_all_btn;//全部
	private ImageView left;
	private ImageView middle;
	private ImageView right;
	private TextView clear_text;
	private TextView close_text;
	private ListView mSearchlistView;
	private SearchAdapter mSearchAdapter;

	private ImageButton delete_btn;
	private TextView cancle;

	/**
	 * Scope of the search, sent as the "range" extra: 0 after the position button, 1 after the
	 * company button, 2 after the all button; it starts at 0.
	 */
	private int mType=0;
	/**
	 * The same list object backs mSearchAdapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<String> searchList;//显示搜索历史
	private EditText keyword_choose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initView();

	}

	/**
	 * Must run after setContentView, because every view here is looked up from the inflated search
	 * layout.
	 */
	public void initView(){
		delete_btn = (ImageButton)findViewById(R.id.delete_btn);
		cancle = (TextView)findViewById(R.id.cancle);
		searchList = new ArrayList<String>();

		search_position_btn = (Button)findViewById(R.id.search_position_btn);
		search_company_btn = (Button)findViewById(R.id.search_company_btn);
		search_all_btn=(Button)findViewById(R.id.search_all_btn);
		left=(ImageView)findViewById(R.id.left);
		middle=(ImageView)findViewById(R.id.middle);
		right=(ImageView)findViewById(R.id.right);
		clear_text=(TextView)findViewById(R.id.clear_text);
		close_text=(TextView)findViewById(R.id.close_text);

		search_position_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				search_position_btn.setTextColor(getResources().getColor(R.color.background_green));
				search_company_btn.setTextColor(getResources().getColor(R.color.text_dark_gray));
				search_all_btn.setTextColor(getResources().getColor(R.color.text_dark_gray));
				// Only the indicator image under the picked button is shown, the other two are
				// hidden.
				left.setVisibility(View.VISIBLE);
				middle.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				mType=0;
			}

		});
		search_company_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				search_company_btn.setTextColor(getResources().getColor(R.color.background_green));
				search_position_btn.setTextColor(getResources().getColor(R.color.text_dark_gray));
				search_all_btn.setTextColor(getResources().getColor(R.color.text_dark_gray));
				left.setVisibility(View.GONE);
				middle.setVisibility(View.VISIBLE);
				right.setVisibility(View.GONE);
				mType=1;
			}

		});
		search_all_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				search_all_btn.setTextColor(getResources().getColor(R.color.background_green));
				search_company_btn.setTextColor(getResources().getColor(R.color.text_dark_gray));
				search_position_btn.setTextColor(getResources().getColor(R.color.text_dark_gray));
				left.setVisibility(View.GONE);
				middle.setVisibility(View.GONE);
				right.setVisibility(View.VISIBLE);
				mType=2;
			}

		});

		keyword_choose=(EditText)findViewById(R.id.keyword_choose);
		keyword_choose.setFocusable(true);
		keyword_choose.setFocusableInTouchMode(true);
		// Focus is requested right away, but the soft keyboard is shown only after a 300 ms delay
		// on the timer's own thread.
		keyword_choose.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager)keyword_choose.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(keyword_choose, 0);
				timer.cancel();// its one task is done: the timer's thread ends
			}
		}, 300);

		mSearchlistView= (ListView) findViewById(R.id.listView_search);
		mSearchAdapter=new SearchAdapter(this,searchList);
		mSearchlistView.setAdapter(mSearchAdapter);
		// Needs mSearchAdapter to exist already, since getHistory ends by calling
		// notifyDataSetChanged on it.
		getHistory();
		keyword_choose.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN makes one Enter press start a single search, not one for
				// the key-down and one for the key-up.
				if(KeyEvent.KEYCODE_ENTER==keyCode&&event.getAction()==KeyEvent.ACTION_DOWN){
					String key = keyword_choose.getText().toString();

					// A keyword of only spaces counts as empty: a toast is shown and nothing is
					// started or saved.
					if(key.trim().length()==0){
						Toast.makeText(getApplicationContext(), "请输入关键字搜索", Toast.LENGTH_LONG).show();
					}
					else{
						Intent intent=new Intent(getApplicationContext(),FindJobsActivity.class);
						Bundle b=new Bundle();
						b.putString("titleName", key);
						b.putString("keyword", key);
						b.putInt("range", mType);
						intent.putExtras(b);
						startActivity(intent);
						// saveHistory runs later from the message queue, and reads the box's text
						// at that moment rather than this key.
						mHandler.sendEmptyMessage(1);
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets it
				// after this listener.
				return false;
			}
		});

		keyword_choose.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
		 int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				s.length();
			}

		});

		delete_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SharedPreferences share = getSharedPreferences("history", MODE_PRIVATE);
				// Removing the key drops the whole stored set; the in-memory list is then emptied
				// to match.
				share.edit().remove("search_key").commit();
				searchList.clear();
				mSearchAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "清除成功!",Toast.LENGTH_LONG).show();
			}

		});

		cancle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}

		});

		// Does the same clearing as the delete button.
		clear_text.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SharedPreferences share = getSharedPreferences("history", MODE_PRIVATE);
				share.edit().remove("search_key").commit();
				searchList.clear();
				mSearchAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "清除成功!",Toast.LENGTH_LONG).show();
			}

		});

		close_text.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Message 1 is the only one acted on; any exception from saving is printed and swallowed so
	 * the screen keeps running.
	 */
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){
				case 1:
					saveHistory();
					break;
				default:
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	};

	/**
	 * Lists the history keywords as rows; it reads directly from the list passed in, so it
	 * reflects searchList after each notify.
	 */
	public class SearchAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;
		private Context context;
		private List<String> data;
		public SearchAdapter(Context context,List<String> data){
			super();
			this.context=context;
			this.data=data;
			layoutInflater=LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SearchItem sitem;

			// A recycled row keeps its SearchItem in the view tag, so the child views are looked
			// up only when a row is first inflated.
			if(convertView==null){
				sitem=new SearchItem();
				convertView = layoutInflater.inflate(R.layout.search_item, null);
				sitem.search_item=(RelativeLayout)convertView.findViewById(R.id.search_item);
				sitem.item_name=(TextView)convertView.findViewById(R.id.item_name);
				sitem.item_result=(TextView)convertView.findViewById(R.id.item_result);
				sitem.right_arrow=(ImageView)convertView.findViewById(R.id.right_arrow);
				convertView.setTag(sitem);
			}else{
				sitem=(SearchItem)convertView.getTag();
			}


			final String name = data.get(position);
			sitem.item_name.setText(name);
			// History rows show only the keyword; the result text and arrow from the shared row
			// layout are hidden.
			sitem.item_result.setVisibility(View.GONE);
			sitem.right_arrow.setVisibility(View.GONE);
			sitem.search_item.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(SearchActivity.this,FindJobsActivity.class);
					Bundle b=new Bundle();
					b.putString("titleName", name);
					b.putString("keyword", name);
					// mType is read when the row is tapped, so the scope chosen now applies, not
					// the one in use when the keyword was saved.
					b.putInt("range", mType);
					intent.putExtras(b);
					startActivity(intent);
				}

			});

			return convertView;
		}

	}

	@SuppressLint("NewApi")
	public void saveHistory(){
		String keyWord = keyword_choose.getText().toString();
		SharedPreferences share = getSharedPreferences("history", MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// A missing key gives an empty set, so the first search creates the stored set.
		Set<String> set = share.getStringSet("search_key", new HashSet<String>());
		if(set ==null){
			set =  new HashSet<String>();
		}
		// the set returned by SharedPreferences must not be modified in place
		set = new HashSet<String>(set);
		set.add(keyWord);
		editor.putStringSet("search_key", set);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public void getHistory(){
		searchList.clear();

		SharedPreferences share = getSharedPreferences("history", MODE_PRIVATE);
		Set<String> set = share.getStringSet("search_key", new HashSet<String>());
		Iterator it = set.iterator();

		while(it.hasNext()){
			String keywords = it.next().toString();
			searchList.add(keywords);
		}
		mSearchAdapter.notifyDataSetChanged();
	}

	/**
	 * Holds the child views of one row so getView can reuse them; getView reads and writes the
	 * fields directly.
	 */
	class SearchItem{
		public  TextView item_name;
		public  TextView item_result;
		public RelativeLayout search_item;
		public ImageView right_arrow;

		public ImageView getRight_arrow() {
			return right_arrow;
		}

		public void setRight_arrow(ImageView right_arrow) {
			this.right_arrow = right_arrow;
		}

		public RelativeLayout getSearch_item() {
			return search_item;
		}

		public void setSearch_item(RelativeLayout search_item) {
			this.search_item = search_item;
		}

		public TextView getItem_name() {
			return item_name;
		}

		public void setItem_name(TextView item_name) {
			this.item_name = item_name;
		}

		public TextView getItem_result() {
			return item_result;
		}

		public void setItem_result(TextView item_result) {
			this.item_result = item_result;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume picks up a keyword saved just before FindJobsActivity opened, once
		// the user comes back here.
		getHistory();
		mSearchAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

}
