/*
 * Builds the job-search form for a host Activity and runs searches from it. Each criterion row
 * launches a picker through the host with startActivityForResult. The host passes the result to
 * onActivityResult here, which writes a display name into a *_choose view and an id into a
 * matching *_id view. A search reads all the views into a SelectCondition, and saveHistory appends
 * it to a Base64-encoded list in the "history" SharedPreferences and to mSearchListData, which the
 * list adapter shows. FindJobsActivity is then started with REFRESH, so returning from it reloads
 * the history. initViewActs must run first, because onActivityResult, saveHistory and getHistory
 * use the views and adapter it binds.
 */
package com.torrivio.hzjy.view.activity.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.Base64;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.util.Util;
import com.torrivio.hzjy.view.activity.common.Choose;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;
import com.torrivio.hzjy.view.activity.map.BasicMapActivity;
import com.torrivio.hzjy.view.data.SelectCondition;

import java.util.ArrayList;

public class WorkSearch {
	/**
	 * These are request codes that onActivityResult branches on. CHOOSE is shared by the welfare,
	 * person-category and other rows, so results under it are told apart only by result code.
	 */
	private static final int CHOOSE = 6;
	private static final int THREE_CHOOSE = 7;
	private static final int CHOOSE_CATEGORG = 1000;
	private static final int REFRESH = 8;
	/**
	 * Holds the profession picker's state. It is sent to FirstCategoriesActivity and replaced by
	 * the Choose object that comes back under THREE_CHOOSE.
	 */
	public Choose mChoose=new Choose();
	
	private RelativeLayout profession_btn;
	private TextView profession_choose;
	private TextView profession_id;
	private RelativeLayout industry_btn;
	private TextView industry_choose;
	private TextView industry_id;
	private RelativeLayout workarea_btn;
	private TextView workarea_choose;
	private TextView workarea_id;
	private RelativeLayout salary_range_btn;
	private TextView salary_range_choose;
	private TextView salary_range_id;
	private RelativeLayout release_btn;
	private TextView release_choose;
	private TextView release_id;
	private RelativeLayout other_btn;
	private TextView other_choose;
	private TextView other_id;
	private RelativeLayout education_btn;
	private TextView education_choose;
	private TextView education_id;
	private RelativeLayout welfare_btn;
	private TextView welfare_choose;
	private TextView welfare_id;
	private RelativeLayout person_category_btn;
	private TextView person_category_choose;
	private TextView person_category_id;
	private LinearLayout searchBtn;
	private RelativeLayout sex_btn;
	private TextView sex_choose;
	private TextView sex_id;
	/**
	 * The host activity inflates the views, supplies the SharedPreferences and launches every
	 * picker and search. Results reach onActivityResult only if the host forwards them here.
	 */
	private Activity mActivity;

	public WorkSearch(Activity activity) {
		super();
		this.mActivity=activity;
	}
	
	/**
	 * Each call inflates a new form and rebinds every view field to that new form.
	 */
	public View getWorkSearchView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_work, null);
		initViewActs(view);
		return view;
	}
	
	/**
	 * Handles the pickers' results for either host (WorkSearchActivity or WorkSearchFragment),
	 * which passes on its onActivityResult here.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// requestCode selects the picker family and resultCode selects the row. Any combination
		// not listed leaves every view unchanged.
		switch (requestCode) {
		case CHOOSE_CATEGORG://第一个选择法
			switch (resultCode) {
			// Result codes 1 to 4 line up with the type strings "1" to "4" that MyOnClickListener
			// sends for these rows. Codes 13 and 35 are handled as education and sex.
			case 1://行业
				industry_choose.setText(data.getStringExtra("choose_value"));
				industry_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2://工作地点
				workarea_choose.setText(data.getStringExtra("choose_value"));
				workarea_id.setText(data.getStringExtra("choose_id"));
				break;
			case 3://薪资范围
				salary_range_choose.setText(data.getStringExtra("choose_value"));
				salary_range_id.setText(data.getStringExtra("choose_id"));
				break;
			case 4://发布时间
				release_choose.setText(data.getStringExtra("choose_value"));
				release_id.setText(data.getStringExtra("choose_id"));
				break;
			case 13://学历
				education_choose.setText(data.getStringExtra("choose_value"));
				education_id.setText(data.getStringExtra("choose_id"));
				break;
			case 35://性别
				sex_choose.setText(data.getStringExtra("choose_value"));
				sex_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		// REFRESH comes back from FindJobsActivity, either from a new search or from a history
		// row. It reloads the history list from preferences whatever the result code is.
		case REFRESH://刷新历史列表
			getHistory();
			break;
		case CHOOSE:
			switch(resultCode){
			case 1://福利
				welfare_choose.setText(data.getStringExtra("choose_value"));
				welfare_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2://人员类别
				person_category_choose.setText(data.getStringExtra("choose_value"));
				person_category_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		case THREE_CHOOSE:
			switch(resultCode){
			case 4:
				// The whole Choose object is stored in mChoose as well as shown. The id view
				// gets threeValue rather than a "choose_id" extra.
				Choose choose = (Choose)data.getSerializableExtra("Choose");
				mChoose = choose;
				profession_choose.setText(choose.name);
				profession_id.setText(choose.threeValue);
				break;
			}
		}
	}
	
	public void initViewActs(View view) {	
		 keywordChoose=(EditText)view.findViewById(R.id.keyword_choose);
		 close=(ImageView)view.findViewById(R.id.close);
		profession_btn = (RelativeLayout) view
				.findViewById(R.id.profession_btn);
		profession_choose = (TextView) view.findViewById(R.id.profession_choose);
		profession_id = (TextView) view.findViewById(R.id.profession_id);
		industry_btn = (RelativeLayout) view.findViewById(R.id.industry_btn);
		industry_choose = (TextView) view.findViewById(R.id.industry_choose);
		industry_id = (TextView) view.findViewById(R.id.industry_id);
		workarea_btn = (RelativeLayout) view.findViewById(R.id.workarea_btn);
		workarea_choose = (TextView) view.findViewById(R.id.workarea_choose);
		workarea_id = (TextView) view.findViewById(R.id.workarea_id);
		// The work area starts from CommonConfig's stored area (its name here and its id further
		// down). A search run before the area picker is opened still carries that area.
		workarea_choose.setText(CommonConfig.mAreaText);
		salary_range_btn = (RelativeLayout) view
				.findViewById(R.id.salary_range_btn);
		salary_range_choose = (TextView) view
				.findViewById(R.id.salary_range_choose);
		salary_range_id = (TextView) view.findViewById(R.id.salary_range_id);
		release_btn = (RelativeLayout) view.findViewById(R.id.release_btn);
		release_choose = (TextView) view.findViewById(R.id.release_choose);
		release_id = (TextView) view.findViewById(R.id.release_id);
		other_btn = (RelativeLayout) view.findViewById(R.id.other_btn);
		other_choose = (TextView) view.findViewById(R.id.other_choose);
		other_id = (TextView) view.findViewById(R.id.other_id);
		education_btn = (RelativeLayout) view.findViewById(R.id.education_btn);
		education_choose = (TextView) view.findViewById(R.id.education_choose);
		education_id = (TextView) view.findViewById(R.id.education_id);
		welfare_btn = (RelativeLayout) view.findViewById(R.id.welfare_btn);
		welfare_choose = (TextView) view.findViewById(R.id.welfare_choose);
		welfare_id = (TextView) view.findViewById(R.id.welfare_id);
		person_category_btn = (RelativeLayout) view
				.findViewById(R.id.person_category_btn);
		person_category_choose = (TextView) view
				.findViewById(R.id.person_category_choose);
		person_category_id = (TextView) view
				.findViewById(R.id.person_category_id);
		sex_btn = (RelativeLayout) view.findViewById(R.id.sex_btn);
		sex_choose = (TextView) view.findViewById(R.id.sex_choose);
		sex_id = (TextView) view.findViewById(R.id.sex_id);
		searchBtn = (LinearLayout) view.findViewById(R.id.search_btn);
		listView_search = (ListView) view.findViewById(R.id.listView_search);
		delete_btn = (ImageButton) view.findViewById(R.id.delete_btn);
		
		// The adapter holds the mSearchListData object itself. Changing that list in place and
		// then calling notifyDataSetChanged is how the history view updates.
		mSearchAdapter = new SearchAdapter(mActivity, mSearchListData);
		listView_search.setAdapter(mSearchAdapter);
		// Every id view is reset to empty so that SelectCondition gets empty strings for rows the
		// user never touched. Only the work area gets a default id.
		profession_id.setText(""); // 职位ID
		industry_id.setText(""); // 行业ID
		workarea_id.setText(CommonConfig.mAreaId); // 地区ID
		salary_range_id.setText(""); // 薪资范围
		release_id.setText(""); // 发布ID
		education_id.setText(""); // 学历ID
		welfare_id.setText(""); // 福利ID
		person_category_id.setText(""); // 人员类别ID
		sex_id.setText(""); // 性别ID
		
		keywordChoose.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the keyword field has text.
				if (s.length() == 0) {
					close.setVisibility(View.GONE);
				} else {
					close.setVisibility(View.VISIBLE);
				}
			}
		});
		keywordChoose.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search, so the key-up of the same press does
				// not start a second one. Returning false lets the EditText still handle the key.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					Util.hideSoftInput(mActivity);
					// saveHistory must run before the extras are built, because it sets passText,
					// which is sent as the title.
					SelectCondition condition=saveHistory();
					Intent intent = new Intent(mActivity, FindJobsActivity.class);
					Bundle b=new Bundle();
					b.putSerializable("SelectCondition",condition );
					b.putString("keyword", keywordChoose.getText().toString());
					b.putString("jump_zwss", "zwss");
					b.putString("titleName", passText);
					intent.putExtras(b);
					mActivity.startActivityForResult(intent, REFRESH);
				}
				return false;
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				keywordChoose.setText("");
			}
		});

		// This does the same as the Enter path except that it leaves the keyboard alone.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectCondition condition=saveHistory();
				Intent intent = new Intent(mActivity, FindJobsActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("SelectCondition",condition );
				b.putString("keyword", keywordChoose.getText().toString());
				b.putString("jump_zwss", "zwss");
				b.putString("titleName", passText);
				intent.putExtras(b);
				mActivity.startActivityForResult(intent, REFRESH);
			}
		});
		// Each MyOnClickListener sends its type and the row's current id to
		// SelectCategoriesActivity. Their results come back under CHOOSE_CATEGORG.
		industry_btn.setOnClickListener(new MyOnClickListener("1", industry_id));
		workarea_btn.setOnClickListener(new MyOnClickListener("2", workarea_id));
		salary_range_btn.setOnClickListener(new MyOnClickListener("3", salary_range_id));
		release_btn.setOnClickListener(new MyOnClickListener("4", release_id));
		education_btn.setOnClickListener(new MyOnClickListener("zgxl", education_id));
		sex_btn.setOnClickListener(new MyOnClickListener("xb", sex_id));
		profession_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, FirstCategoriesActivity.class);
				// mChoose gets the profession type and the current id before it is sent.
				// onActivityResult replaces it with the object that comes back.
				mChoose.type = "zwlb";
				mChoose.name = "职位类别";
				mChoose.threeValue = profession_id.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mChoose);
				intent.putExtras(bundle);
				mActivity.startActivityForResult(intent,THREE_CHOOSE);
			}
		});
		welfare_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SelectOtherActivity.class);
				// Welfare and person category launch the same activity with the same request code
				// and differ only in title_text. The current ids go along under "ids" so the
				// picker can start from them.
				intent.putExtra("title_text", "fl");
				intent.putExtra("ids", welfare_id.getText().toString());
				mActivity.startActivityForResult(intent, CHOOSE);
			}
		});
		person_category_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SelectOtherActivity.class);// 选择
				intent.putExtra("title_text", "gwrylb");
				intent.putExtra("ids", person_category_id.getText().toString());
				mActivity.startActivityForResult(intent, CHOOSE);
			}
		});
		other_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No extras are sent, so SearchOtherActivity opens with every box unticked.
				Intent intent = new Intent(mActivity, SearchOtherActivity.class);// 选择
				mActivity.startActivityForResult(intent, CHOOSE);
			}
		});
		
		
	        // The map button is looked up locally because no other method uses it.
	        TextView mapSearchBtn = (TextView) view
	                .findViewById(R.id.map_search_btn);
	        mapSearchBtn.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {

	                // This uses a plain startActivity, so the map screen returns no result here.
	                mActivity.startActivity(new Intent(mActivity,
	                        BasicMapActivity.class));
	            }
	        });

		
		delete_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// deleteHistory empties mSearchListData, so this notify clears the list view.
				deleteHistory();
				mSearchAdapter.notifyDataSetChanged();
				Toast.makeText(mActivity, "清除成功!", Toast.LENGTH_LONG).show();
			}
		});
		// Loads the saved history now that the adapter exists.
		getHistory();

	}
	
	
	    /**
	     * This is the title sent to FindJobsActivity. saveHistory sets it through joint, and it
	     * stays null until the first search.
	     */
	    private String passText;
	    private EditText keywordChoose; // 关键字
	    private ImageView close; // 关闭
	   
	    private SearchAdapter mSearchAdapter;
	    /**
	     * SearchAdapter shares this list by reference, so it must stay the same object and only be
	     * changed in place.
	     */
	    private ArrayList<SelectCondition> mSearchListData = new ArrayList<SelectCondition>(); // 数据源
	    private ListView listView_search;// 匹配列表
	    private ImageButton delete_btn;

	    /**
	     * 将数据保存到本地
	     */

	    public SelectCondition saveHistory() {
	        // The list is rebuilt from preferences before the new entry is compared, so memory and
	        // storage agree on the index the entry is written at.
	        mSearchListData.clear();
	        String keyWord = keywordChoose.getText().toString();
	        String profession = profession_choose.getText().toString();
	        String industry = industry_choose.getText().toString();
	        String workarea = workarea_choose.getText().toString();
	        String salaryRange = salary_range_choose.getText().toString();
	        String release = release_choose.getText().toString();
	        String education = education_choose.getText().toString();
	        String welfare = welfare_choose.getText().toString();
	        String personCategory = person_category_choose.getText().toString();

	        SelectCondition condition = new SelectCondition();
	        condition.setKeyWord(keyWord);

	        condition.setProfessionName(profession);
	        condition.setProfessionId(profession_id.getText().toString());
	        condition.setIndustryId(industry_id.getText().toString());
	        condition.setIndustryName(industry);
	        condition.setWorkareaId(workarea_id.getText().toString());
	        condition.setWorkareaName(workarea);
	        condition.setSalaryRangeId(salary_range_id.getText().toString());
	        condition.setSalaryRangeName(salaryRange);
	        condition.setReleaseId(release_id.getText().toString());
	        condition.setReleaseName(release);
	        condition.setEducationId(education_id.getText().toString());
	        condition.setEducationName(education);
	        condition.setWelfareId(welfare_id.getText().toString());
	        condition.setWelfareName(welfare);
	        condition.setPersonCategoryId(person_category_id.getText().toString());
	        condition.setPersonCategoryName(personCategory);
	        condition.setSexId(sex_id.getText().toString()); // 性别ID
	        condition.setSexName(sex_choose.getText().toString());

	        SharedPreferences share = mActivity.getSharedPreferences(
	                "history", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = share.edit();

	        // Stored layout: keyword_size holds the count, and keyword_0 through keyword_(size-1)
	        // each hold one Base64-encoded SelectCondition. A missing count reads as 0.
	        int keySize = share.getInt("keyword_size", 0);

	        for (int i = 0; i < keySize; i++) {

	            SelectCondition saved = (SelectCondition) Base64.readBase64ToObject(share
	                    .getString("keyword_" + i, ""));
	            mSearchListData.add(saved);

	        }

	        // With an empty history, the condition is written straight to keyword_0.
	        if (mSearchListData.size() == 0) {
	            editor.putString("keyword_" + mSearchListData.size(),
	                    Base64.writeObjectToBase64(condition));
	            mSearchListData.add(condition);
	        } else {

	            // The condition is appended only when it is unequal to every stored entry, which
	            // is known at the last index. Example: with 3 entries and no match, at i = 2 the
	            // test i + 1 == 3 holds, so the condition is written as keyword_3 and the count
	            // becomes 4. A match at any index breaks out of the loop and stores nothing new.
	            for (int i = 0; i < mSearchListData.size(); i++) {

	                if (condition.equals(mSearchListData.get(i))) {
	                    break;
	                }

	                if (i + 1 == mSearchListData.size()) {
	                    editor.putString("keyword_" + mSearchListData.size(),
	                            Base64.writeObjectToBase64(condition));
	                    mSearchListData.add(condition);
	                    break;
	                }
	            }

	        }
	        // The adapter holds mSearchListData, which was refilled above.
	        mSearchAdapter.notifyDataSetChanged();
	        // Sets the title that the search caller passes on as titleName.
	        passText = joint(condition);
	        editor.putInt("keyword_size", mSearchListData.size());
	        // commit writes synchronously, so the new entry is stored before the caller starts
	        // FindJobsActivity.
	        editor.commit();
	        return condition;
	    }

	    /**
	     * 获取本地保存的历史记录
	     */
	    public void getHistory() {
	        // Reads the same keyword_size and keyword_i layout that saveHistory writes and refills
	        // the shared list in place.
	        mSearchListData.clear();
	        SharedPreferences share = mActivity.getSharedPreferences(
	                "history", Context.MODE_PRIVATE);
	        int keySize = share.getInt("keyword_size", 0);
	        for (int i = 0; i < keySize; i++) {
	            SelectCondition condition = (SelectCondition) Base64.readBase64ToObject(share
	                    .getString("keyword_" + i, ""));
	            mSearchListData.add(condition);
	        }
	        mSearchAdapter.notifyDataSetChanged();
	    }

	    /**
	     * 删除本地保存的记录
	     */
	    public void deleteHistory() {
	        SharedPreferences share = mActivity.getSharedPreferences(
	                "history", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = share.edit();
	        // Removes exactly the indices the stored count covers, then the count itself, so the
	        // next save starts again at keyword_0.
	        int keySize = share.getInt("keyword_size", 0);
	        for (int i = 0; i < keySize; i++) {
	            editor.remove("keyword_" + i);
	        }
	        editor.remove("keyword_size");
	        editor.commit();
	        // Only the data is cleared here; the caller has to notify the adapter.
	        mSearchListData.clear();
	    }

	    /**
	     * 用"+"拼接搜索条件的名称
	     */
	    private String joint(SelectCondition condition) {
	        // A null condition gives an empty string.
	        String join = "";
	        if (condition != null) {
	            StringBuilder sBuilder = new StringBuilder();
	            // The keyword is always appended, but its '+' only when it is non-empty, so an
	            // empty keyword adds nothing.
	            sBuilder.append(condition.getKeyWord());
	            if (!condition.getKeyWord().equals(""))
	                sBuilder.append("+");

	            if (!condition.getProfessionName().equals(""))
	                sBuilder.append(condition.getProfessionName() + "+");

	            if (!condition.getIndustryName().equals(""))
	                sBuilder.append(condition.getIndustryName() + "+");

	            if (!condition.getWorkareaName().equals(""))
	                sBuilder.append(condition.getWorkareaName() + "+");

	            if (!condition.getSalaryRangeName().equals(""))
	                sBuilder.append(condition.getSalaryRangeName() + "+");

	            if (!condition.getSexName().equals(""))
	                sBuilder.append(condition.getSexName() + "+");

	            if (!condition.getReleaseName().equals(""))
	                sBuilder.append(condition.getReleaseName() + "+");

	            if (!condition.getEducationName().equals(""))
	                sBuilder.append(condition.getEducationName() + "+");

	            if (!condition.getWelfareName().equals(""))
	                sBuilder.append(condition.getWelfareName() + "+");

	            // The last part gets no '+' after it. The trim below removes the '+' left over
	            // when this part is empty. Example: keyword "java", work area "X" and all else
	            // empty gives "java+X+", trimmed to "java+X".
	            if (!condition.getPersonCategoryName().equals(""))
	                sBuilder.append(condition.getPersonCategoryName());

	            join = sBuilder.toString();
	            if (join.length() > 0 && join.charAt(join.length() - 1) == '+') {
	                join = join.substring(0, join.length() - 1);
	            }
	        }
	        return join;
	    }

	    /**
	     * 适配器
	     * 
	     */
	    class SearchAdapter extends BaseAdapter {
	        private LayoutInflater layoutInflater;
	        private Context context;
	        private ArrayList<SelectCondition> data;
	        /**
	         * Holds the views of the row currently being bound; each getView call reassigns it.
	         */
	        SearchItem sitem;

	        public SearchAdapter(Context context,
	                ArrayList<SelectCondition> data) {
	            this.context = context;
	            this.data = data;
	            this.layoutInflater = LayoutInflater.from(context);
	        }

	        public int getCount() {
	            return data.size();
	        }

	        public Object getItem(int position) {
	            return data.get(position);
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        /**
	         * Rows are recycled. A layout is inflated only when convertView is null; otherwise the
	         * holder stored in its tag is reused.
	         */
	        public View getView(final int position, View convertView,
	                ViewGroup parent) {
	            if (convertView == null) {
	                sitem = new SearchItem();
	                convertView = layoutInflater.inflate(
	                        R.layout.search_item, null);
	                sitem.search_item = (RelativeLayout) convertView
	                        .findViewById(R.id.search_item);
	                sitem.item_name = (TextView) convertView
	                        .findViewById(R.id.item_name);
	                sitem.item_result = (TextView) convertView
	                        .findViewById(R.id.item_result);
	                convertView.setTag(sitem);
	            } else
	                sitem = (SearchItem) convertView.getTag();
	            // The row title is the same joint text that the original search used as its title.
	            final String name = joint(data.get(position));

	            sitem.item_name.setText(name);

	            // Shows the result count stored in the condition, inside the "约…个结果" wording.
	            sitem.item_result.setText("约"
	                    + String.valueOf(data.get(position).getResultCount())
	                    + "个结果");
	            // The click listener is replaced on every bind, so a recycled row opens the
	            // condition at its current position. Re-running a saved search starts
	            // FindJobsActivity with REFRESH but does not call saveHistory.
	            sitem.search_item.setOnClickListener(new View.OnClickListener() {

	                public void onClick(View v) {
	                    Intent intent = new Intent(mActivity,FindJobsActivity.class);
	                    Bundle bundle = new Bundle();
	                    bundle.putString("jump_zwss", "zwss");
	                    bundle.putString("titleName", name);
	                    bundle.putSerializable("SelectCondition",
	                            data.get(position));
	                    intent.putExtras(bundle);
	                    mActivity.startActivityForResult(intent,REFRESH);
	                }
	            });
	            return convertView;
	        }

	    }

	    /**
	     * View holder kept in each row view's tag.
	     */
	    private class SearchItem {
	        public RelativeLayout search_item;
	        public TextView item_name;
	        public TextView item_result;
	    }
	
	/**
	 * Shared click handler for the rows that use SelectCategoriesActivity. type tells the picker
	 * which list to show, and textView is the row's id view.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		
		private String type;
		private TextView textView;

		public MyOnClickListener(String type, TextView textView) {
			this.type = type;
			this.textView = textView;
		}

		public void onClick(View v) {
			Intent intent = new Intent(mActivity,
					SelectCategoriesActivity.class);
			intent.putExtra("title_text", type);
			// The row's current id is sent under the key "id", whereas the SelectOtherActivity
			// rows send theirs as "ids".
			intent.putExtra("id", textView.getText().toString());
			mActivity.startActivityForResult(intent, CHOOSE_CATEGORG);
		}

	}

}
