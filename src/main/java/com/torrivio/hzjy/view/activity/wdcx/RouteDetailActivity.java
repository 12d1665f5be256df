/*
 * Shows a list of route steps passed in through the intent's "routeDetail" string list. It reuses
 * the category chooser layout with its finish button hidden and a fixed title. RouteAdapter
 * renders each string as one wrapping row, and the back button closes the screen.
 */
package com.torrivio.hzjy.view.activity.wdcx;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;

import java.util.ArrayList;

public class RouteDetailActivity extends BaseActivity {

	private ListView listview_choose;
	/**
	 * Starts empty so the list shows no rows when the intent carries no extras.
	 */
	private ArrayList<String> mListData = new ArrayList<String>();
	private RouteAdapter mRouteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_categories);

		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		this.listview_choose = (ListView) findViewById(R.id.listview_choose);

		TextView finish = (TextView) findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("详细线路");

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Replaces the empty list with the caller's list, and the adapter is then given this
			// same reference.
			mListData = bundle.getStringArrayList("routeDetail");
		}
		mRouteAdapter = new RouteAdapter(getApplicationContext(), mListData);
		listview_choose.setAdapter(mRouteAdapter);
		mRouteAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps the string list to rows, one row per entry, and uses the position as the item id.
	 */
	private class RouteAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private ArrayList<String> data;
		private Context context;

		public RouteAdapter(Context context, ArrayList<String> data) {
			this.context = context;
			this.data = data;
			this.layoutInflater = LayoutInflater.from(context);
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

			ChooseItem sitem = null;
			// A new row is inflated only when none is recycled, and its views are cached in a
			// ChooseItem tag so recycled rows skip findViewById.
			if (convertView == null) {
				sitem = new ChooseItem();
				convertView = layoutInflater
						.inflate(R.layout.choose_layout, null);
				sitem.chooselayout = (LinearLayout) convertView
						.findViewById(R.id.choose_layout);
				sitem.nameText = (TextView) convertView
						.findViewById(R.id.name_text);
				sitem.valueText = (TextView) convertView
						.findViewById(R.id.value_text);
				// Multi-line mode lets long step text wrap instead of being cut to one line.
				sitem.nameText.setSingleLine(false);
				convertView.setTag(sitem);
			} else {
				sitem = (ChooseItem) convertView.getTag();
			}
			// Only the name text is filled; the row's value text stays as inflated.
			sitem.nameText.setText(data.get(position));

			return convertView;
		}

	}

	class ChooseItem {
		LinearLayout chooselayout;
		TextView nameText;
		TextView valueText;
	}
}
