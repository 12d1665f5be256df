/*
 * Shows two ranked lists, hot posts and hot industries, with two tab buttons that switch which
 * list layout is visible. On create, getHotHyData is called with type 1 for industries and type 2
 * for posts; each reply's "data" array is turned into maps, appended to the matching LinkedList,
 * and that list's adapter is notified. Both lists use HotPostAdapter, which shows a rank badge and
 * a name per row and opens FindJobsActivity when a row is tapped. mType is shared state: the tab
 * buttons set it, and the adapter reads it both when choosing badges and when starting
 * FindJobsActivity.
 */
package com.torrivio.hzjy.view.activity.rmhy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.torrivio.hzjy.view.activity.work.FindJobsActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门行业
 */
public class RmhyActivity extends BaseActivity {

    /**
     * Rows from the type 2 request; each map also carries release_date.
     */
    private LinkedList<Map<String, Object>> mHotPostData;
    /**
     * Rows from the type 1 request, with the same keys apart from release_date.
     */
    private LinkedList<Map<String, Object>> mHotIndustryData;
    private HotPostAdapter mHotIndustryAdapter,mHotPostAdapter;
    private ListView mPostListView,mIndustryListView;
    private Button hot_post_btn,hot_industry_btn;
    private ImageView left1,right1;
    private LinearLayout hot_post_layout,hot_industry_layout;
    /**
     * 2 after the post tab is chosen and 1 after the industry tab; starts at 2. It follows the
     * selected tab, not the list an adapter serves.
     */
    private int mType=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rmhy_layout);
        mHotPostData = new LinkedList<>();
        mHotIndustryData = new LinkedList<>();
        InitView();
    }

    private void InitView(){
        hot_post_btn=(Button)findViewById(R.id.hot_post_btn);
        hot_industry_btn=(Button)findViewById(R.id.hot_industry_btn);
        left1=(ImageView)findViewById(R.id.left1);
        right1=(ImageView)findViewById(R.id.right1);
        hot_post_layout=(LinearLayout)findViewById(R.id.hot_post_layout);
        mPostListView = (ListView)findViewById(R.id.hot_post_pullrefresh);
        hot_industry_layout=(LinearLayout)findViewById(R.id.hot_industry_layout);
        mIndustryListView = (ListView)findViewById(R.id.hot_industry_pullrefresh);

        // The request starts before the adapter exists; the success callback calls
        // notifyDataSetChanged on mHotIndustryAdapter, which is assigned on the next line.
        getHotHyData(1);
        mHotIndustryAdapter = new HotPostAdapter(getApplicationContext(), mHotIndustryData);
        mIndustryListView.setAdapter(mHotIndustryAdapter);

        getHotHyData(2);
        mHotPostAdapter = new HotPostAdapter(getApplicationContext(), mHotPostData);
        mPostListView.setAdapter(mHotPostAdapter);

        hot_post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets the green text and its own marker image, and only its list
                // layout stays visible.
                hot_post_btn.setTextColor(getResources().getColor(R.color.background_green));
                hot_industry_btn.setTextColor(getResources().getColor(R.color.text_dark_gray));
                left1.setVisibility(View.VISIBLE);
                right1.setVisibility(View.GONE);
                hot_post_layout.setVisibility(View.VISIBLE);
                hot_industry_layout.setVisibility(View.GONE);
                mType=2;
            }
        });

        hot_industry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hot_post_btn.setTextColor(getResources().getColor(R.color.text_dark_gray));
                hot_industry_btn.setTextColor(getResources().getColor(R.color.background_green));
                left1.setVisibility(View.GONE);
                right1.setVisibility(View.VISIBLE);
                hot_post_layout.setVisibility(View.GONE);
                hot_industry_layout.setVisibility(View.VISIBLE);
                mType=1;
            }
        });
    }

    /*
 * 热门行业AND热门岗位数据获取
 */
    private void getHotHyData(final int type) {
        // The type value is sent as the query parameter and is also used by the callback to pick
        // the target list and adapter.
        String url = "/mobile/rmhy.do?type="+type;
        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(this);
        mServerSDK.getHotHyData(url, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject content, String result) {

                try {
                    // A missing key or a non-object item throws JSONException and ends the loop:
                    // rows added before that item stay in the list, but the adapter is not
                    // notified.
                    JSONArray jsonArray = content.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // All values are stored as strings; the adapter later parses "number" with
                        // Integer.parseInt to choose the rank badge.
                        map.put("number", object.getString("czb470"));
                        map.put("post_id", object.getString("czb471"));
                        map.put("post_name", object.getString("czb472"));
                        map.put("sort", object.getString("czb473"));
                        if(type==2)
                        {
                            // Only post rows keep release_date; nothing in this class reads it.
                            map.put("release_date", object.getString("czb474"));
                            mHotPostData.add(map);
                        }else if(type==1)
                        {
                            mHotIndustryData.add(map);
                        }
                    }

                    // Only the adapter whose list just grew is refreshed.
                    if(type==2)
                    {
                        mHotPostAdapter.notifyDataSetChanged();
                    }else if(type==1)
                    {
                        mHotIndustryAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content, String result) {
                // The failure message text is shown to the user as-is.
                Toast.makeText(getApplicationContext(),content,Toast.LENGTH_LONG).show();
            }
        });
    }

    class HotPostAdapter extends BaseAdapter {

        /**
         * This is the activity's own LinkedList, not a copy, so rows appended by getHotHyData
         * appear once notifyDataSetChanged is called.
         */
        private LinkedList<Map<String, Object>> data;
        private LayoutInflater layoutInflater;

        public HotPostAdapter(Context context, LinkedList<Map<String, Object>> data) {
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
            // The position doubles as the row id because the maps have no numeric key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 一个item显示请求的数据
            HotPostView comp;

            // convertView为null的时候初始化convertView。
            if (convertView == null) {

                // A new row is inflated only when there is no view to recycle; its child views are
                // stored in the tag so reused rows skip findViewById.
                comp = new HotPostView();
                convertView = layoutInflater.inflate(R.layout.hot_post_item, null);
                comp.hot_post_number = (Button) convertView.findViewById(R.id.hot_post_number);
                comp.hot_post_name = (TextView) convertView.findViewById(R.id.hot_post_name);
                comp.hot_post_item = (RelativeLayout) convertView.findViewById(R.id.hot_post_item);
                convertView.setTag(comp);
            } else {
                comp = (HotPostView) convertView.getTag();
            }

            // A "number" value that is not an integer makes parseInt throw NumberFormatException
            // here.
            final int rank = Integer.parseInt((String) data.get(position).get("number"));
            final String post_id=(String) data.get(position).get("post_id");

            // Ranks 1 to 10 each map to their own badge. Any other rank matches no case, so the
            // Button keeps its current background, which on a recycled row is the badge of
            // whatever row used it before.
            switch (rank){
                case 1:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_1));
                    break;
                case 2:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_2));
                    break;
                case 3:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_3));
                    break;
                case 4:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_4));
                    break;
                case 5:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_5));
                    break;
                case 6:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_6));
                    break;
                case 7:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_7));
                    break;
                case 8:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_8));
                    break;
                case 9:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_9));
                    break;
                case 10:
                    comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_10));
                    break;
            }

            // Badges 11 to 13 are set only while mType is 1, that is, while the industry tab is
            // selected. For example, a row ranked 12 that is bound while the post tab is active
            // keeps its previous background.
            if(mType==1){
                switch (rank){
                    case 11:
                        comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_11));
                        break;
                    case 12:
                        comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_12));
                        break;
                    case 13:
                        comp.hot_post_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_13));
                        break;
                }
            }


            comp.hot_post_name.setText((String) data.get(position).get("post_name"));
            // A new listener is attached on every bind, capturing this row's post_id and position;
            // mType is read when the tap happens, so it sends whichever tab is selected then.
            comp.hot_post_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RmhyActivity.this, FindJobsActivity.class);
                    // Both lists send their row's post_id under "hydm"; FindJobsActivity gets
                    // typeChoose to tell the two apart.
                    intent.putExtra("hydm",post_id);
                    intent.putExtra("typeChoose",mType);
                    intent.putExtra("titleName", (String) data.get(position).get("post_name"));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * View holder stored in each row's tag so getView can reuse the looked-up child views.
     */
    private class HotPostView {
        Button hot_post_number;
        TextView hot_post_name;
        RelativeLayout hot_post_item;
    }
}
