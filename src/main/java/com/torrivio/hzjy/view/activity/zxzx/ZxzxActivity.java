/*
 * Lists news items in a searchable, paged pull-to-refresh list. getZxzxData sends the keyword and
 * page number to the server through the shared ServerSDK instance. Each returned item becomes a
 * map appended to mListData, which the inner adapter reads directly, and the response also updates
 * the current page and page-count fields. Clearing the keyword or pressing the cancle button
 * restarts the search from page 0 with the list emptied. A pull-up gesture runs GetDataTask, which
 * after a short delay appends the page held in mDispalyNo while it does not exceed mTotalPage.
 * Tapping a row opens ZxDetailActivity with that row's id.
 */
package com.torrivio.hzjy.view.activity.zxzx;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshBase;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZxzxActivity extends BaseActivity {
    private ImageButton back_btn;
    private EditText zxzx_keyword;

    private ImageView close;
    private ImageView cancle;

    private LinearLayout search_none;

    /**
     * Owned by the activity and shared by reference with ZxzxAdapter. Each row is a map with the
     * keys "id", "title" and "release_date", all holding strings.
     */
    private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String, Object>>();
    private PullToRefreshListView mPullRefreshListView;

    // 上拉加载，下拉刷新
    private int mDispalyNo = 0;
    private int mTotalPage = 0;

    private ListView mListView;

    private ZxzxAdapter zxzxAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxzx_activity);
        super.setTitleText(this, R.string.title_zxzx);

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        zxzx_keyword = (EditText) findViewById(R.id.zxzx_keyword);

        close = (ImageView) findViewById(R.id.close);
        cancle = (ImageView) findViewById(R.id.cancle);
        search_none = (LinearLayout) findViewById(R.id.search_none);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zxzx_pullrefresh);

        zxzx_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box hides the clear icon and reloads page 0 with the list cleared.
                // Typed text only shows the icon and sends no request.
                if (s.length() == 0) {
                    close.setVisibility(View.GONE);
                    getZxzxData(zxzx_keyword.getText().toString(),0,true);
                } else {
                    close.setVisibility(View.VISIBLE);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged with length 0, so the reload happens
                // through the watcher above rather than here.
                zxzx_keyword.setText("");
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard and runs a fresh search from page 0 with the current
                // keyword, replacing the list.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                getZxzxData(zxzx_keyword.getText().toString(),0,true);
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);

        mListView = mPullRefreshListView.getRefreshableView();

        // 初始化listview数据
        getZxzxData(zxzx_keyword.getText().toString(),mDispalyNo,false);
        // 加载数据
        zxzxAdapter=new ZxzxAdapter(getApplicationContext(), mListData);
        // The initial request above is sent before this adapter exists. The adapter wraps the same
        // mListData that responses append to, so new rows appear once notifyDataSetChanged runs.
        mListView.setAdapter(zxzxAdapter);
    }

    /**
     * 通过关键字查询资讯列表
     * @param keyWord keyWord
     * @param pageNo pageNo
     */
    private void getZxzxData(String keyWord,final int pageNo, final boolean isDelete){
        // isDelete empties the list and redraws it straight away, so old rows vanish before the
        // new page arrives. Appending calls pass false to keep the existing rows.
        if (isDelete){
            mListData.clear();
            zxzxAdapter.notifyDataSetChanged();
        }
        // The keyword is URL-encoded so spaces and non-ASCII characters survive in the query
        // string; pageNo is sent as a decimal number.
        String url = "/mobile/zxzx.do?keyWord="+ URLEncoder.encode(keyWord) +"&pageNo="+pageNo;
        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(ZxzxActivity.this);
        mServerSDK.getZxzxData(url, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject content,String result) {
                try {
                    // getJSONArray throws if "data" is missing or not an array, which skips the
                    // empty-list check and the redraw below.
                    JSONArray jsonArray = content.getJSONArray("data");
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject  object = (JSONObject) jsonArray.get(i);
                        Map<String, Object > map = new HashMap<String, Object>();
                        map.put("id",object.getString("ID"));
                        map.put("release_date",object.getString("RELEASEDATE"));
                        map.put("title",object.getString("TITLE"));
                        // Reading the paging fields per item means that, for example, items
                        // reporting pageNo 2 and totalPage 5 leave mDispalyNo at 2 and mTotalPage
                        // at 5 for the next pull-up.
                        mDispalyNo = Integer.parseInt(object.getString("pageNo"));
                        mTotalPage = Integer.parseInt(object.getString("totalPage"));
                        mListData.add(map);
                    }

                    // Tested on the whole list, not on this batch. An appended empty page leaves
                    // earlier rows visible and the "none" view hidden.
                    if (mListData.size() == 0){
                        search_none.setVisibility(View.VISIBLE);
                    }
                    else{
                        search_none.setVisibility(View.GONE);
                    }

                    zxzxAdapter.notifyDataSetChanged();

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

    PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // getRefreshType tells GetDataTask whether the gesture was a pull-up or a pull-down,
            // and onPostExecute branches on it.
            new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
        }
    };

    // 刷新事件
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        int pullState;

        public GetDataTask(int pullType) {
            pullState = pullType;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // The one-second pause runs on a background thread, so the refresh header stays
                // visible without blocking the UI. An interruption just ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // 上拉加载更多
            if (pullState == PullToRefreshBase.PULL_UP) {
                // For example, with mDispalyNo 2 and mTotalPage 5 this requests page 2 and appends
                // it. Once mDispalyNo exceeds mTotalPage, no request is sent and only the header
                // is reset. A pull-down never refetches; it just redraws the list.
                if (mDispalyNo <= mTotalPage) {
                    getZxzxData(zxzx_keyword.getText().toString(),mDispalyNo, false);
                }
            }
            zxzxAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    private class ZxzxAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        private Context context;

        private LinkedList<Map<String, Object>> data;

        /**
         * Keeps a reference to the caller's list rather than a copy, so additions and clears on
         * mListData show up after notifyDataSetChanged.
         */
        public ZxzxAdapter(Context context,LinkedList<Map<String, Object>> data) {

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
        public View getView(int position, View convertView, ViewGroup parent) {

            HolderView holderView = null;

            // A recycled row already holds its HolderView in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {

                holderView = new HolderView();
                convertView = layoutInflater.inflate(R.layout.zxzx_item, null);

                holderView.zxzx_layout = (RelativeLayout) convertView.findViewById(R.id.zxzx_layout);
                holderView.id_item = (TextView) convertView.findViewById(R.id.id_item);
                holderView.title_name = (TextView) convertView.findViewById(R.id.title_name);
                holderView.release_time = (TextView) convertView.findViewById(R.id.release_time);

                convertView.setTag(holderView);

            } else {
                holderView = (HolderView) convertView.getTag();
            }

            holderView.id_item.setText((String) data.get(position).get("id"));
            holderView.title_name.setText((String) data.get(position).get("title"));
            holderView.release_time.setText((String) data.get(position).get("release_date"));

            // 给每一行设置事件 ，跳转到资讯详情页面
            final String id = (String) data.get(position).get("id");
            // The listener is set again on every bind because recycled rows move to new positions.
            // The captured id therefore always matches the row currently shown.
            holderView.zxzx_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZxzxActivity.this, ZxDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);

                }
            });

            return convertView;
        }

        public final class HolderView {// 文件内部类 用以加载每个项
            public RelativeLayout zxzx_layout;
            public TextView id_item;
            public TextView title_name;
            public TextView release_time;
        }
    }
}
