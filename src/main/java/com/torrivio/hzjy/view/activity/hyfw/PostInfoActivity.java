/*
 * Shows the job posts under one recruitment entry, whose id arrives in the "recruitId" intent
 * extra and goes into every request URL. getPostData fetches rows from the server into mListData.
 * The adapter holds that same list, so each reload changes it in place and then calls
 * notifyDataSetChanged. Tapping the edit text flips isDelete, which getView reads to show or hide
 * each row's delete icon. deletePostData sends a delete and then reloads with clearing, and any
 * return from AddPostActivity, for adding or editing, also reloads with clearing.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.PostInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoActivity extends BaseActivity {
	private Button add_post_btn;
	private PostInfoAdapter mPostInfoAdapter;
	private ListView mListView;
	private TextView edit_text;
	/**
	 * Edit mode flag read on every bind: true shows each row's delete icon and stops taps on a row
	 * body from opening it for editing.
	 */
	private boolean isDelete = false;
	/**
	 * Backing list for the adapter; it is cleared and refilled in place, never replaced, because
	 * the adapter keeps this reference.
	 */
	private List<PostInfo> mListData = new ArrayList<PostInfo>();
	/**
	 * Parent recruitment id, put into every request URL and passed on to AddPostActivity.
	 */
	private String mRecruitId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_post_info);

		// Read before initView, because the first fetch starts there and builds its URL from this
		// id.
		mRecruitId = getIntent().getStringExtra("recruitId");

		initView();
	}

	// 初始化所有组件
	private void initView() {
		// 初始化自定义顶部组件
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PostInfoActivity.this.finish();
			}
		});

		add_post_btn = (Button) findViewById(R.id.add_post_btn);
		mListView = (ListView) findViewById(R.id.post_listView);
		edit_text = (TextView) findViewById(R.id.edit_text);
		// The first load passes false, so nothing is cleared; the list is still empty at this
		// point.
		getPostData(false);
		// The adapter wraps mListData itself, so rows that a reply adds appear when
		// notifyDataSetChanged is called.
		mPostInfoAdapter = new PostInfoAdapter(mListData);
		mListView.setAdapter(mPostInfoAdapter);
		// List item控件的点击事件通过其外部的layout实现。

		// 编辑按钮监听器，切换删除模式
		edit_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label names what the next tap does. The adapter refresh after the flip makes
				// every visible row apply the new delete icon visibility.
				if (!isDelete) {
					edit_text.setText("完成");
					isDelete = true;
				} else if (isDelete) {
					edit_text.setText("编辑");
					isDelete = false;
				}
				mPostInfoAdapter.notifyDataSetChanged();
			}
		});

		// 添加岗位信息监听器
		add_post_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostInfoActivity.this, AddPostActivity.class);
				intent.putExtra("recruitId", mRecruitId);
				// onActivityResult ignores the request and result codes and reloads on any return,
				// including a cancel.
				startActivityForResult(intent, 1);
			}
		});
	}

	/*
	 * 获取岗位信息
	 */
	private void getPostData(final boolean isDelete) {
		// With true, the old rows are dropped and the list is redrawn empty before the request
		// goes out.
		if (isDelete) {
			mListData.clear();
			mPostInfoAdapter.notifyDataSetChanged();
		}

		// Example: recruitId 42 gives /mobile/gwxxDetails.do?czb201=42.
		String url = "/mobile/gwxxDetails.do?czb201=" + mRecruitId;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		// The SDK is a shared instance, so the current activity is set before each call.
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getCompanyInfo(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Cleared again on the reply, so two reloads running at once leave one copy of
					// the rows.
					if (isDelete) {
						mListData.clear();
					}
					// A missing key makes getString throw JSONException and ends the loop. Rows
					// parsed before it stay in the list and are shown, and the failure is reported.
					JSONArray jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						PostInfo postInfo = new PostInfo();
						JSONObject object = (JSONObject) jsonArray.get(i);
						// Each JSON field is copied into PostInfo. Some fields come in pairs of
						// display text and id, such as zwmc with czb303 for the work type.
						postInfo.setPostId(object.getString("czb301"));
						postInfo.setWorkType(object.getString("zwmc"));
						postInfo.setWorkTypeId(object.getString("czb303"));
						postInfo.setPostName(object.getString("czb304"));
						postInfo.setNeedPeople(object.getString("czb305"));
						postInfo.setSex(object.getString("xbyq"));
						postInfo.setSexId(object.getString("czb306"));
						postInfo.setAgeMax(object.getString("czb323"));
						postInfo.setAgeMin(object.getString("czb307"));
						postInfo.setEducation(object.getString("xlyq"));
						postInfo.setEducationId(object.getString("czb308"));
						postInfo.setProbationSalary(object.getString("czb309"));
						postInfo.setSkilledSalary(object.getString("czb310"));
						postInfo.setWorkShift(object.getString("gzbc"));
						postInfo.setWorkShiftId(object.getString("czb313"));
						postInfo.setWelfare(object.getString("czb311"));
						postInfo.setOtherIntro(object.getString("czb314"));
						postInfo.setAuditState(object.getString("czb316sr"));
						postInfo.setAuditIntro(object.getString("czb317"));
						postInfo.setWelfareChoose(object.getString("czb329_name"));
						postInfo.setWelfareChooseId(object.getString("czb329"));
						postInfo.setPersonCategory(object.getString("czb330_name"));
						postInfo.setPersonCategoryId(object.getString("czb330"));
						mListData.add(postInfo);
					}
					mPostInfoAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					mPostInfoAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				// Shows the SDK's failure text and leaves the list as it is.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	/*
	 * 删除岗位信息
	 */
	private void deletePostData(String postId) {
		// postId is the czb301 value that the fetch stored in the row.
		String url = "/mobile/delGwxx.do?czb301=" + postId;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getCompanyInfo(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// On success the server's message is shown and the list reloads with clearing,
					// so the deleted row disappears only after the server replies. A reply without
					// message throws, which skips both the toast and the reload.
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					mPostInfoAdapter.notifyDataSetChanged();
					getPostData(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every return from AddPostActivity, whether or not anything was saved.
		getPostData(true);
	}

	/*
	 * 岗位信息布局Adapter
	 */
	private class PostInfoAdapter extends BaseAdapter {
		/**
		 * The same list object as mListData, not a copy.
		 */
		private List<PostInfo> data;
		private LayoutInflater layoutInflater;

		public PostInfoAdapter(List<PostInfo> data) {
			this.data = data;
			layoutInflater = LayoutInflater.from(getApplicationContext());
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
			// Row ids are positions, so they change when rows shift after a reload.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PostView sitem = null;
			// A new row is inflated once and its child views are stored in its tag; recycled rows
			// take them back from the tag.
			if (convertView == null) {
				sitem = new PostView();
				convertView = layoutInflater.inflate(R.layout.hyfw_post_info_list, null);
				sitem.post_info_item = (RelativeLayout) convertView.findViewById(R.id.post_info_item);
				sitem.delete = (ImageView) convertView.findViewById(R.id.delete);
				sitem.post_name_item = (TextView) convertView.findViewById(R.id.post_name_item);
				sitem.audit_state_item = (TextView) convertView.findViewById(R.id.audit_state_item);
				convertView.setTag(sitem);
			} else {
				sitem = (PostView) convertView.getTag();
			}
			final PostInfo postInfo = data.get(position);
			sitem.post_name_item.setText(postInfo.getPostName());
			sitem.audit_state_item.setText(postInfo.getAuditState());

			// 如果点击了编辑按钮才显示删除按钮
			if (!isDelete) {
				sitem.delete.setVisibility(View.GONE);
			} else if (isDelete) {
				sitem.delete.setVisibility(View.VISIBLE);
			}
			// 删除指定信息岗位
			sitem.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is looked up by position when the icon is tapped, not when the row
					// was bound.
					String postId = data.get(position).getPostId();
					deletePostData(postId);
				}
			});

			// 点击layout
			sitem.post_info_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isDelete) {
						Intent intent = new Intent(getApplicationContext(), AddPostActivity.class);
						Bundle bundle = new Bundle();
						// The row's PostInfo goes to AddPostActivity for editing; the add button
						// opens the same activity with only recruitId.
						bundle.putSerializable("postInfo", postInfo);
						bundle.putString("recruitId", mRecruitId);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the child views of one list row, kept in that row's tag.
	 */
	class PostView {
		RelativeLayout post_info_item;
		ImageView delete;
		TextView post_name_item;
		TextView audit_state_item;
	}
}
