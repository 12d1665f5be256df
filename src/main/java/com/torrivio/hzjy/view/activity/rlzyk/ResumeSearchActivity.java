/*
 * Shows a paged list of resumes matched against a keyword and several filter codes, and lets the
 * user narrow the search through popups. Filter codes start from the launching Intent and change
 * through two quick-choice popups, a more popup, and the picker activities that popup starts. Each
 * committed change calls getResumeData for page 0 with the list cleared. getResumeData appends
 * parsed rows to mListData, which ResumeAdapter reads by reference, and records the page number
 * and total from the response. A pull up then lets GetDataTask fetch the next page. The more
 * popup's views are kept in fields because onActivityResult writes picker results into them before
 * its OK button copies the ids into the filter fields.
 */
package com.torrivio.hzjy.view.activity.rlzyk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshBase;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历搜索页面
 * 
 */
public class ResumeSearchActivity extends BaseActivity {

	// 预期薪水
	private String mDesireSalary;
	// 求职者搜索关键字
	private String mKeyWord;
	// 选择工作经验
	private String mWorkExp;
	// 选择学历
	private String mEducation;
	// 选择人员类别
	private String mPersonCategory;
	// 简历有效期
	private String mResumeDate;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * Bound to this activity and used here only to build the empty-result view.
	 */
	private ViewUtil mViewUtil = new ViewUtil(this);
	// 简历List数据源
	private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String, Object>>();
	private ResumeAdapter mResumeAdapter;
	/**
	 * Page number last reported by the server; GetDataTask requests mPageNo + 1 and compares
	 * mPageNo * 10 with mTotalPage.
	 */
	private int mPageNo = 0;
	/**
	 * Overwritten from each parsed row, so the last row of a response decides it; it stays 0 until
	 * a response with rows arrives.
	 */
	private int mTotalPage = 0;

	private LinearLayout select_layout;

	// 求职者搜索界面
	private RelativeLayout desire_salary_btn;
	private TextView desire_salary_title;
	private RelativeLayout work_exp_btn;
	private TextView work_exp_text;
	private RelativeLayout education_btn;

	// 空View
	private View searchNoneView;
	private LinearLayout listview_layout;

	/**
	 * Rebuilt by initPop for every quick-choice popup; getData's callback notifies whichever
	 * adapter this field holds when the response comes back.
	 */
	private ChooseAdapter mChooseAdapter;
	// 可用选择
	private static final int RLZYKCHOOSE = 5003;
	// 人员类别选择
	private static final int SELECT_OTHER = 2;

	/**
	 * Replaced by a new window each time initPop runs.
	 */
	private PopupWindow popupWindow;
	// 当前弹出框的类型
	private String pressText;

	/**
	 * Replaced by a new window each time initMorePop runs; its OK and cancel handlers both dismiss
	 * it.
	 */
	private PopupWindow moreWindow;

	/**
	 * Label views of the most recently built more popup; onActivityResult writes the chosen
	 * display text into them.
	 */
	private TextView desired_salary_choose;
	private TextView work_experience_choose;
	private TextView education_choose;
	private TextView person_category_choose;
	private TextView resume_validate_choose;

	/**
	 * Hidden id holders of the same popup. Their text is sent to the pickers as the current
	 * choice, and the OK button copies it into the filter fields.
	 */
	private TextView desired_salary_id;
	private TextView work_experience_id;
	private TextView education_id;
	private TextView person_category_id;
	private TextView resume_validate_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rlzyk_resume_search);
		// Must run before initView, because initView's first request builds its URL from the
		// fields read here.
		getIntentData(); // 读取传入的搜索条件
		initView();

	}

	// 获取传到此页面的对象
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Without extras every filter field stays null.
		if (bundle != null) {
			mKeyWord = bundle.getString("keyword");
			mDesireSalary = bundle.getString("CCCW1J");
			mWorkExp = bundle.getString("aac004");
			mEducation = bundle.getString("AAC011");
			mPersonCategory = bundle.getString("CCCW1Q");
			mResumeDate = bundle.getString("CCCW1P");
		}
	}

	// 初始化页面信息
	@SuppressLint("NewApi")
	private void initView() {

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		mListView = mPullRefreshListView.getRefreshableView();
		// The refresh type is read when the pull fires and handed to GetDataTask, which loads more
		// rows only for a pull up.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new GetDataTask(mPullRefreshListView.getRefreshType())
								.execute();
					}
				});

		select_layout = (LinearLayout) findViewById(R.id.select_layout);

		desire_salary_btn = (RelativeLayout) findViewById(R.id.desire_salary_btn);
		desire_salary_title = (TextView) findViewById(R.id.desire_salary_title);
		work_exp_btn = (RelativeLayout) findViewById(R.id.work_exp_btn);
		work_exp_text = (TextView) findViewById(R.id.work_exp_text);
		education_btn = (RelativeLayout) findViewById(R.id.education_btn);

		// OnClickListener
		desire_salary_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// initPop builds a fresh window and sets pressText before the window is shown
				// below select_layout.
				initPop("qwxs");
				popupWindow.showAsDropDown(select_layout, 0, 0);
			}
		});
		work_exp_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// This button opens the jlyxq list, so a choice there sets mResumeDate and writes
				// its label into work_exp_text.
				initPop("jlyxq");
				popupWindow.showAsDropDown(select_layout, 0, 0);
			}
		});

		education_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Builds a new more popup on every tap, so row choices not confirmed with OK are
				// gone when it is opened again.
				initMorePop();
				moreWindow.showAsDropDown(select_layout, 0, 0);
			}
		});

		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		// getResumeData toggles this view: it is visible only when a page 0 request leaves the
		// list empty.
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null,
				R.string.com_search_none_list);

		// The first request uses page 0 without clearing. The adapter wraps the same mListData, so
		// rows appended by the callback appear once it notifies the adapter.
		getResumeData(mPageNo, false);
		mResumeAdapter = new ResumeAdapter(mListData);
		mListView.setAdapter(mResumeAdapter);

	}

	/**
	 * Builds the single-choice popup for list type text and records that type in pressText, which
	 * ChooseAdapter reads to know which filter a tapped row sets. The list starts empty and is
	 * filled when getData's request answers.
	 */
	private void initPop(String text) {
		pressText = text;
		View view = LayoutInflater.from(ResumeSearchActivity.this).inflate(
				R.layout.select_categories, null);
		RelativeLayout title = (RelativeLayout) view.findViewById(R.id.title);
		title.setVisibility(View.GONE);
		ListView listViewChoose = (ListView) view
				.findViewById(R.id.listview_choose);
		LinearLayout line = (LinearLayout) view.findViewById(R.id.line);
		line.setVisibility(View.VISIBLE);

		ImageView arrow_left = (ImageView) view.findViewById(R.id.arrow_left);
		ImageView arrow_middle = (ImageView) view
				.findViewById(R.id.arrow_middle);
		ImageView arrow_right = (ImageView) view.findViewById(R.id.arrow_right);

		// The visible arrow marks which button opened the popup: left for qwxs and middle for
		// jlyxq. Any other type leaves the layout's defaults.
		if (text.equals("qwxs")) {
			arrow_left.setVisibility(View.VISIBLE);
			arrow_middle.setVisibility(View.INVISIBLE);
			arrow_right.setVisibility(View.INVISIBLE);

		} else if (text.equals("jlyxq")) {
			arrow_left.setVisibility(View.INVISIBLE);
			arrow_middle.setVisibility(View.VISIBLE);
			arrow_right.setVisibility(View.INVISIBLE);

		}

		// getData returns its list at once and fills it later, so the adapter must wrap this same
		// instance for the rows to show.
		LinkedList<Map<String, Object>> linkList = getData(text);
		mChooseAdapter = new ChooseAdapter(getApplicationContext(), linkList);
		listViewChoose.setAdapter(mChooseAdapter);

		// The window covers the full display width and height.
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		popupWindow = new PopupWindow(view, width, height);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Together with setOutsideTouchable, a background drawable lets the window close on a
		// touch outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Builds the more popup with five filter rows. Each row keeps a display label and a hidden id.
	 * Only OK turns the ids into filters and reloads; cancel just closes the window.
	 */
	private void initMorePop() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View moreView = inflater.inflate(R.layout.rlzyk_more_pop_view, null);

		ImageView arrow_left = (ImageView) moreView.findViewById(R.id.arrow_left);
		ImageView arrow_middle = (ImageView) moreView.findViewById(R.id.arrow_middle);
		ImageView arrow_right = (ImageView) moreView.findViewById(R.id.arrow_right);

		// Only the right arrow shows, pointing to the third button, which opens this popup.
		arrow_left.setVisibility(View.INVISIBLE);
		arrow_middle.setVisibility(View.INVISIBLE);
		arrow_right.setVisibility(View.VISIBLE);

		RelativeLayout desired_salary_layout = (RelativeLayout) moreView
				.findViewById(R.id.desired_salary_layout);
		desired_salary_choose = (TextView) moreView
				.findViewById(R.id.desired_salary_choose);
		desired_salary_id = (TextView) moreView
				.findViewById(R.id.desired_salary_id);
		// Each MyOnClickListener row opens SelectCategoriesActivity with its list type. The answer
		// returns to onActivityResult under RLZYKCHOOSE and lands in this row's label and id
		// views.
		desired_salary_layout.setOnClickListener(new MyOnClickListener(
				"qwxs", desired_salary_id));

		RelativeLayout work_experience_layout = (RelativeLayout) moreView
				.findViewById(R.id.work_experience_layout);
		work_experience_choose = (TextView) moreView
				.findViewById(R.id.work_experience_choose);
		work_experience_id = (TextView) moreView
				.findViewById(R.id.work_experience_id);
		
		// The work experience row asks for the list of type xb.
		work_experience_layout.setOnClickListener(new MyOnClickListener("xb",
				work_experience_id));

		RelativeLayout education_layout = (RelativeLayout) moreView
				.findViewById(R.id.education_layout);
		education_choose = (TextView) moreView
				.findViewById(R.id.education_choose);
		education_id = (TextView) moreView.findViewById(R.id.education_id);
		education_layout.setOnClickListener(new MyOnClickListener("zgxl",
				education_id));

		RelativeLayout person_category_btn = (RelativeLayout) moreView
				.findViewById(R.id.person_category_btn);
		person_category_choose = (TextView) moreView
				.findViewById(R.id.person_category_choose);
		person_category_id = (TextView) moreView
				.findViewById(R.id.person_category_id);
		// Person category uses a different picker and request code SELECT_OTHER, and sends the
		// current ids under the key ids.
		person_category_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ResumeSearchActivity.this,
						SelectOtherActivity.class);
				intent.putExtra("title_text", "gwrylb");
				intent.putExtra("ids", person_category_id.getText().toString());
				startActivityForResult(intent, SELECT_OTHER);
			}
		});

		RelativeLayout resume_validate_layout = (RelativeLayout) moreView
				.findViewById(R.id.resume_validate_layout);
		resume_validate_choose = (TextView) moreView
				.findViewById(R.id.resume_validate_choose);
		resume_validate_id = (TextView) moreView
				.findViewById(R.id.resume_validate_id);
		resume_validate_layout.setOnClickListener(new MyOnClickListener(
				"jlyxq", resume_validate_id));

		Button cancel = (Button) moreView.findViewById(R.id.cancel);
		Button ok = (Button) moreView.findViewById(R.id.ok);

		// 确认时操作
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The hidden id texts, not the visible labels, become the filter values. Every
				// filter field except the keyword is overwritten here.
				mDesireSalary = desired_salary_id.getText().toString();
				mPersonCategory = person_category_id.getText().toString();
				mWorkExp = work_experience_id.getText().toString();
				mEducation = education_id.getText().toString();
				mResumeDate = resume_validate_id.getText().toString();

				// Page 0 with isDelete true drops the current rows before requesting the filtered
				// ones.
				getResumeData(0, true);
				moreWindow.dismiss();

			}
		});
		// 取消键操作
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				moreWindow.dismiss();

			}
		});

		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		moreWindow = new PopupWindow(moreView, width, height);
		moreWindow.setOutsideTouchable(true);
		moreWindow.setFocusable(true);
		moreWindow.update();
		moreWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	// 获取求职者的信息
	@SuppressWarnings("unchecked")
	private void getResumeData(final int pageNo, boolean isDelete) {

		if (isDelete) {
			mListData.clear();
			// Needs mResumeAdapter to exist. The initial call in initView passes false, because it
			// runs before the adapter is created.
			mResumeAdapter.notifyDataSetChanged();
		}
		// Filter values are concatenated as they stand; only the keyword passes through
		// URLEncoder.
		String url = "/mobile/rlzyk.do?pageNo=" + pageNo + "&CCCW1J="
				+ mDesireSalary + "&AAC004=" + mWorkExp + "&AAC011="
				+ mEducation + "&CCCW1P=" + mResumeDate + "&CCCW1Q="
				+ mPersonCategory + "&keyWord=" + URLEncoder.encode(mKeyWord);
		ServerSDK mServerSDK = ServerSDK.getInstance();
		// The shared ServerSDK instance is pointed at this activity before each request.
		mServerSDK.setCurrentActivity(this);

		mServerSDK.getResumeData(url, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {

				try {

					// Each element of data becomes one map whose keys are the ones ResumeAdapter
					// reads.
					JSONArray jsonArray = content.getJSONArray("data");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						Map<String, Object> map = new HashMap<String, Object>();

						map.put("resumeNo", object.getString("cccw10")); // 简历编号
						map.put("sex", object.getString("aac004")); // 求职者性别
						map.put("name", object.getString("aac003")); // 求职者姓名
						map.put("education", object.getString("aac011")); // 学历
						map.put("work_exp", object.getString("cccw13")); // 工作经验
						map.put("age", object.getString("cccw1n")); // 年龄
						map.put("desire_salary", object.getString("cccw1j")); // 期望薪资
						map.put("job_intension", object.getString("cccw42")); // 求职意向

						// Every row carries totalPage and pageNo, and each row overwrites both
						// fields, so the last row's values remain. A response with no rows leaves
						// both unchanged.
						mTotalPage = Integer.parseInt(object
								.getString("totalPage"));
						mPageNo = Integer
								.parseInt(object.getString("pageNo"));

						mListData.add(map);

					}

					mResumeAdapter.notifyDataSetChanged();
					// The empty view shows only for a page 0 request that leaves the list empty. A
					// later page with no rows hides it, since earlier rows are still listed.
					if (pageNo == 0 && mListData.size() == 0) {
						searchNoneView.setVisibility(View.VISIBLE);
					} else {
						searchNoneView.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					// JSON errors are only printed. Rows added before the failing element stay in
					// the list, and the adapter is not notified.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String content, String result) {

				// The failure text from ServerSDK is shown unchanged.
				Toast.makeText(getApplicationContext(), content,
						Toast.LENGTH_LONG).show();

			}
		});

	}

	// 请求选择pop中的数据
	@SuppressWarnings("unchecked")
	private LinkedList<Map<String, Object>> getData(final String type) {
		// Returns an empty list right away. The callback fills it later and notifies
		// mChooseAdapter, so the caller must hand this same list to that adapter.
		final LinkedList<Map<String, Object>> linkList = new LinkedList<Map<String, Object>>();
		String url = "/mobile/getQueryCond.do?type=" + type;

		ServerSDK mServerSDK = ServerSDK.getInstance();
		// 设置当前Activity
		mServerSDK.setCurrentActivity(this);
		// 进行回调
		mServerSDK.getChooseData(url, new ApiCallback() {
			// 成功得到时进行的操作
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONArray jsonArray = content.getJSONArray("data");
					// A 不限 row with an empty value goes first, but only when the server sends at
					// least one entry; picking it sets the filter to an empty string.
					if (jsonArray.length() != 0) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", "不限");
						map.put("value", "");
						linkList.add(map);
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = (JSONObject) jsonArray.get(i);
						// Server entries named 不限 are skipped, so the list holds only the row
						// added above. Example: the server sends 不限, A, B and the list becomes 不限
						// with an empty value, then A, B.
						if (json.getString("name").equals("不限")) {
						} else {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", json.getString("name"));
							map.put("value", json.getString("value"));
							linkList.add(map);
						}

					}

					// Notifies the field, which is the ChooseAdapter built most recently.
					mChooseAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 失败时返回的Toast
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content,
						Toast.LENGTH_LONG).show();
			}
		});

		return linkList;
	}

	// popupWindow
	private class ChooseAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater layoutInflater;
		/**
		 * The same list getData returned; it grows after construction when the request answers.
		 */
		private LinkedList<Map<String, Object>> data;

		public ChooseAdapter(Context context,
				LinkedList<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Row views are recycled, and the holder is kept as the view's tag so lookups happen
			// only on inflation.
			ChooseItem sitem = null;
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

				convertView.setTag(sitem);
			} else {
				sitem = (ChooseItem) convertView.getTag();
			}

			sitem.nameText.setText((String) data.get(position).get("name"));
			sitem.valueText.setText((String) data.get(position).get("value"));
			// The listener is replaced on every bind, so a recycled row acts on its current
			// position.
			sitem.chooselayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					String name = (String) data.get(position).get("name");
					String value = (String) data.get(position).get("value");

					// pressText, set by the initPop call that built this popup, decides whether
					// the row sets the salary filter or the resume date filter.
					if (pressText.equals("qwxs")) {

						mDesireSalary = value;
						desire_salary_title.setText(name);

					} else if (pressText.equals("jlyxq")) {

						mResumeDate = value;
						work_exp_text.setText(name);

					}
					// Reloads page 0 with the list cleared, then closes the popup.
					getResumeData(0, true);
					popupWindow.dismiss();
				}
			});

			return convertView;
		}

	}

	/**
	 * View holder stored as the row view's tag by ChooseAdapter.
	 */
	class ChooseItem {
		LinearLayout chooselayout;
		TextView nameText;
		TextView valueText;
	}

	/**
	 * ListView 分页处理
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Refresh type captured when the pull started.
		 */
		int pullState;

		public GetDataTask(int pullType) {
			pullState = pullType;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The background step only waits one second. The loading itself is started from
				// onPostExecute, which runs on the UI thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Only a pull up loads more rows. Any other type just redraws the list and ends
			// the refresh indicator.
			if (pullState == PullToRefreshBase.PULL_UP) {
				// With mPageNo 1 and mTotalPage 25, 10 < 25 holds, so page 2 is requested. With
				// mPageNo 3, 30 < 25 fails and nothing loads. isDelete false keeps the current
				// rows and appends.
				if ((mPageNo * 10) < mTotalPage) {
					// 获取下一页数据
					getResumeData(mPageNo + 1, false);
				}
			}
			// getResumeData's own callback notifies the adapter again after it appends the next
			// page.
			mResumeAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads mListData by reference, so rows appended or cleared by getResumeData show after
	 * notifyDataSetChanged.
	 */
	private class ResumeAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<Map<String, Object>> data;

		public ResumeAdapter(List<Map<String, Object>> data) {
			this.data = data;
			layoutInflater = LayoutInflater
					.from(ResumeSearchActivity.this.getApplicationContext());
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Comp comp = null;
			if (convertView == null) {
				comp = new Comp();
				convertView = layoutInflater.inflate(
						R.layout.v_rlzyk_resume_list, null);
				comp.resume_item_layout = (RelativeLayout) convertView
						.findViewById(R.id.resume_item_layout);

				comp.name_item = (TextView) convertView
						.findViewById(R.id.name_item);
				comp.age_item = (TextView) convertView
						.findViewById(R.id.age_item);
				comp.sex_item = (ImageView) convertView
						.findViewById(R.id.sex_item);
				comp.education_item = (TextView) convertView
						.findViewById(R.id.education_item);
				comp.work_exp_item = (TextView) convertView
						.findViewById(R.id.work_exp_item);
				comp.desire_salary_item = (TextView) convertView
						.findViewById(R.id.desire_salary_item);
				comp.job_intension_item = (TextView) convertView
						.findViewById(R.id.job_intension_item);

				convertView.setTag(comp);
			} else {
				comp = (Comp) convertView.getTag();
			}

			String name = (String) data.get(position).get("name");
			// Keeps only the first character of the name.
			name = name.substring(0, 1);

			comp.name_item.setText(name + "**"); // 显示为:用户名**
			// The age text gets 岁 appended.
			comp.age_item.setText((String) data.get(position).get("age") + "岁");
			comp.work_exp_item.setText((String) data.get(position).get(
					"work_exp"));
			comp.education_item.setText((String) data.get(position).get(
					"education"));
			comp.desire_salary_item.setText((String) data.get(position).get(
					"desire_salary"));
			comp.job_intension_item.setText((String) data.get(position).get(
					"job_intension"));

			/* 性别 */
			String sex = (String) data.get(position).get("sex");

			// The icon is set only for the values 男 and 女.
			if (sex.equals("男")) {
				comp.sex_item.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_man));
			} else if (sex.equals("女")) {
				comp.sex_item.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_woman));
			}

			// Captured per bind, so a tap opens the resume at the row's current position.
			final String resumeNo = (String) data.get(position).get("resumeNo");

			comp.resume_item_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ResumeSearchActivity.this,
							ResumeDetailActivity.class);
					// ResumeDetailActivity receives the resume number, the caller tag rlzyk and an
					// empty ccbw20.
					intent.putExtra("resumeNo", resumeNo);
					intent.putExtra("pass_params", "rlzyk");
					intent.putExtra("ccbw20", "");
					startActivity(intent);

				}
			});
			return convertView;
		}

		/**
		 * View holder stored as the row view's tag by ResumeAdapter.
		 */
		public final class Comp {

			private ImageView sex_item;
			public TextView name_item;
			public TextView age_item;
			public TextView work_exp_item;
			public TextView education_item;
			public TextView desire_salary_item;
			public TextView job_intension_item;

			public RelativeLayout resume_item_layout;
		}

	}

	/**
	 * Writes picker results into the more popup rows. The request code tells which picker answered
	 * and the result code tells which row; unknown codes change nothing. Labels get choose_value
	 * and hidden ids get choose_id, which OK reads later.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Result codes 20, 35, 13 and 39 come back from SelectCategoriesActivity and select the
		// row to fill.
		case RLZYKCHOOSE:
			switch (resultCode) {
			// 预期薪水
			case 20:
				desired_salary_choose.setText(data
						.getStringExtra("choose_value"));
				desired_salary_id.setText(data.getStringExtra("choose_id"));
				break;
			// 工作经验
			case 35:
				work_experience_choose.setText(data.getStringExtra("choose_value"));
				work_experience_id.setText(data.getStringExtra("choose_id"));
				break;
			// 最高学历
			case 13:
				education_choose.setText(data
						.getStringExtra("choose_value"));
				education_id.setText(data.getStringExtra("choose_id"));
				break;
			// 简历有效期
			case 39:
				resume_validate_choose.setText(data
						.getStringExtra("choose_value"));
				resume_validate_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		// 工作人员类别
		case SELECT_OTHER:
			switch (resultCode) {
			// Only result code 2 fills the person category row.
			case 2:
				person_category_choose.setText(data
						.getStringExtra("choose_value"));
				person_category_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		}
	}
	@SuppressWarnings("unused")
	public Handler mHandler = new Handler() {

		public void handlerMessage(Message msg) {
			try {
				int what = msg.what;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/*
	 * 点击事件进行分发操作
	 */
	public class MyOnClickListener implements OnClickListener {

		/**
		 * List type sent to SelectCategoriesActivity as title_text.
		 */
		private String type;
		/**
		 * The row's hidden id view; its text is sent as id.
		 */
		private TextView textView;

		public MyOnClickListener(String type, TextView textView) {
			this.type = type;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(ResumeSearchActivity.this,
					SelectCategoriesActivity.class);
			intent.putExtra("title_text", type);
			intent.putExtra("id", textView.getText().toString());
			// All rows share RLZYKCHOOSE, so onActivityResult relies on the result code to tell
			// which row answered.
			startActivityForResult(intent, RLZYKCHOOSE);

		}

	}

}
