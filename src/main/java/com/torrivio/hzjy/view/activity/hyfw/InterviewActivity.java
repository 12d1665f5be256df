/*
 * Shows an employer's interview records in a list, loads them from the server by status code, and
 * lets the user record an outcome for any record. getInterviewData parses the reply into
 * mListData. InterviewAdapter holds that same list by reference, so calling notifyDataSetChanged
 * after each change redraws the rows. The edit label opens a popup whose entries reload the list
 * with another status code. Tapping a row opens a dialog whose three choices call operate, which
 * reloads the list when the server replies. onCreate builds the adapter and the popup before the
 * first load and before the label can be tapped.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewActivity extends BaseActivity{
	/** 用户信息单例数据 */
	private UserData me = UserData.getInstance();
	/** 独立View工具类  */
	private ViewUtil mViewUtil = new ViewUtil(this);
	/** 列表组件   */
	private ListView interview_listview;
	/** 面试Adapter */
	private InterviewAdapter mAdapter;
	/** 列表数据   */
	private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String,Object>>();
	/** 类型   */
	private String mType = "1";
	/** 编辑 */
	private TextView edit;
	/** 下拉列表 */
	private PopupWindow mInterviewWindow;
	/** 对话框-操作 */
	private Dialog mOperDialog;
	/** 对话框当前操作的面试记录id */
	private String mOperCcbw60;
	/** 空数据提示 */
	private LinearLayout listview_layout;
	/** 空数据提示图片 */
	private View searchNoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_interview);
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null, R.string.com_data_none);
		interview_listview = (ListView) findViewById(R.id.interview_listview);
		edit = (TextView) findViewById(R.id.edit);
		mAdapter = new InterviewAdapter(getApplicationContext(), mListData);
		interview_listview.setAdapter(mAdapter);
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relies on initPop below having built mInterviewWindow; clicks can only arrive
				// after onCreate returns.
				mInterviewWindow.showAsDropDown(edit, 0, 0);
			}
		});
		initPop();
		// The first load passes isDelete false, so its rows are appended to the still-empty list.
		getInterviewData(mType, false);
	}

	/**
	 * 访问服务端获取面试数据
	 */
	private void getInterviewData(final String type, final boolean isDelete) {
		// On a reload the old rows are dropped at once, so the list stays empty while the request
		// runs and stays empty if it fails.
		if(isDelete) {
			mListData.clear();
			mAdapter.notifyDataSetChanged();
		}
		// For example, unit "A1" and type "2" give /mobile/interviewList.do?aab001=A1&iid=2; the
		// values are inserted into the query string as they are.
		final String url = "/mobile/interviewList.do?aab001="+me.mUnitID+"&iid="+type;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(InterviewActivity.this);
		mServerSDK.getCompanyInfo(url, new ApiCallback(){

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Cleared again on the reply, so two reloads running at once leave one copy of
					// the rows.
					if(isDelete) {
						mListData.clear();
					}
					// A missing "data" array or field throws and shows the toast. Rows parsed
					// before the failing item stay in mListData and are shown.
					JSONArray jsonArray = content.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						// Each server field is copied under the shorter key that getView reads;
						// ccbw60 is kept as the record id that a row tap passes to showOperDialog.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ccbw60", object.getString("ccbw60"));
						map.put("date", object.getString("aae036"));
						map.put("name", object.getString("aac003"));
						map.put("phone", object.getString("aac030"));
						map.put("job_name", object.getString("acb216"));
						map.put("age", object.getString("age"));
						map.put("interview_date", object.getString("ccbw63"));
						mListData.add(map);
					}

					if(mListData.size() == 0) {
						//数据为空，显示提示图片
						searchNoneView.setVisibility(View.VISIBLE);
					} else {
						//数据不为空，则隐藏
						searchNoneView.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Sets the hint from the rows that did parse, so the screen matches mListData
					// even after a partial parse.
					searchNoneView.setVisibility(mListData.size() == 0 ? View.VISIBLE : View.GONE);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				// mListData is left untouched here; after a filtered reload it is already empty
				// from the early clear.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 面试适配类
	 */
	private class InterviewAdapter extends BaseAdapter {
		
		private Context context;
		private LayoutInflater layoutInflater;
		private List<Map<String, Object>> data;
		
		public InterviewAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
		} 

		/**
		 * Holds one row's views and is cached in the row's tag, so a recycled row skips the
		 * findViewById lookups.
		 */
		public final class Comp {
			public LinearLayout interview_layout;
			public TextView job_name;
			public TextView date;
			public TextView name;
			public TextView age;
			public TextView interview_date;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Comp comp = null;
			if (convertView == null) { 
				comp = new Comp();
				convertView = layoutInflater.inflate(R.layout.hyfw_interview_list, null);
				comp.interview_layout = (LinearLayout) convertView.findViewById(R.id.interview_layout);
				comp.job_name = (TextView) convertView.findViewById(R.id.job_name);
				comp.date = (TextView) convertView.findViewById(R.id.date);
				comp.name = (TextView) convertView.findViewById(R.id.name);
				comp.age = (TextView) convertView.findViewById(R.id.age);
				comp.interview_date = (TextView) convertView.findViewById(R.id.interview_date);
				convertView.setTag(comp);
			} else {
				comp = (Comp) convertView.getTag();
			}
			comp.job_name.setText((String) data.get(position).get("job_name"));
			comp.date.setText((String) data.get(position).get("date"));
			comp.name.setText((String) data.get(position).get("name"));
			comp.age.setText((String) data.get(position).get("age"));
			comp.interview_date.setText((String) data.get(position).get("interview_date"));
			// The listener is replaced each time a row view is bound, so a tap on a reused view
			// always passes the id of the row it now shows.
			final String ccbw60 = (String) data.get(position).get("ccbw60");
			comp.interview_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v){
					showOperDialog(ccbw60);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * 显示面试操作对话框
	 */
	private void showOperDialog(final String ccbw60) {
		// The dialog and its listeners are built only once and read this field at click time, so
		// it must be set on every call; otherwise a reused dialog would act on the first record
		// tapped.
		mOperCcbw60 = ccbw60;
		if(mOperDialog == null) {
			mOperDialog = new Dialog(this, R.style.transparentDialog);
			View view=LayoutInflater.from(this).inflate(R.layout.interview_dialog, null);
			RelativeLayout interview_pass = (RelativeLayout) view.findViewById(R.id.interview_pass);
			RelativeLayout interview_pass_no = (RelativeLayout) view.findViewById(R.id.interview_pass_no);
			RelativeLayout no_interview = (RelativeLayout) view.findViewById(R.id.no_interview);
			interview_pass.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each choice sends its own tid ("1", "2" or "3") for the current record and
					// closes the dialog; the list reloads only after the server replies.
					operate(mOperCcbw60, "1");
					mOperDialog.cancel();
				}
			});
			interview_pass_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					operate(mOperCcbw60, "2");
					mOperDialog.cancel();
				}
			});
			no_interview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					operate(mOperCcbw60, "3");
					mOperDialog.cancel();
				}
			});
			mOperDialog.setContentView(view);
			mOperDialog.setCanceledOnTouchOutside(true);
			Window window = mOperDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			Display display = getWindowManager().getDefaultDisplay();
			// Sizes come from the default display: on a 1920×1080 screen the height is 768 and the
			// width 864. They are written to the window's attribute object before the first show.
			lp.height =(int)(display.getHeight()*0.4);
			lp.width = (int) (display.getWidth()*0.8);
			mOperDialog.show();
		} else {
			mOperDialog.show();
		}
	}
	
	/**
	 * 显示筛选类型
	 */
	private void initPop() {

		View view = LayoutInflater.from(this).inflate(R.layout.spinner_item, null);
		TextView pass = (TextView) view.findViewById(R.id.interview_pass);
		TextView passNo = (TextView) view.findViewById(R.id.interview_pass_no);
		TextView noPass = (TextView) view.findViewById(R.id.no_interview_pass);
		
		pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The filter entries send "2", "3" and "4" as iid, and each reload clears the list
				// first.
				getInterviewData("2", true);
				mInterviewWindow.dismiss();
			}
		});
		
		passNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getInterviewData("3", true);
				mInterviewWindow.dismiss();
			}
		});
		
		noPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getInterviewData("4", true);
				mInterviewWindow.dismiss();
			}
		});
		
		Display display = getWindowManager().getDefaultDisplay();
		// The popup takes 20% of the display height and 40% of its width, which gives 384×432 on a
		// 1920×1080 screen.
		int height =(int)(display.getHeight() * 0.2);
		int width = (int) (display.getWidth() * 0.4);
		mInterviewWindow=new PopupWindow(view, width, height);
		mInterviewWindow.setOutsideTouchable(true);
		mInterviewWindow.setFocusable(true);
		mInterviewWindow.update();
		// A background drawable, together with setOutsideTouchable, lets a touch outside the popup
		// dismiss it.
		mInterviewWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private List<Map<String, Object>> getFixData() {
		LinkedList<Map<String, Object>> mData = new LinkedList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "面试通过");
		map1.put("value", "2");
		mData.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "面试不通过");
		map2.put("value", "3");
		mData.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "未参加面试");
		map3.put("value", "4");
		mData.add(map3);
		return mData;
	}
	
	/**
	 * 对面试者的操作
	 * @param tid	状态值
	 * @param ccbw60 操作的id
	 */
	private void operate(final String ccbw60, String tid) {
		// Sends the unit id, personal number, record id and tid in the query string.
		final String url = "/mobile/interviewAction.do?aab001="+me.mUnitID+"&aac001="+me.mPersonalNumber
				+"&ccbw60="+ccbw60+"&tid="+tid;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(InterviewActivity.this);
		mServerSDK.getCompanyInfo(url, new ApiCallback(){

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					// After the toast, the list reloads with type "1" whatever filter was chosen,
					// clearing the old rows first.
					getInterviewData("1", true);
				} catch (JSONException e) {
					// If the reply has no "message", no toast is shown and the list is not
					// reloaded.
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
}
