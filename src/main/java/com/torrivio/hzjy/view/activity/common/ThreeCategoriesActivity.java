/*
 * Shows the third-level entries beneath a category chosen earlier and returns the picked entry to
 * the caller. The Choose object from the "Choose" extra is read first, because both the title and
 * the request's aca22a parameter come from it. Each row is a name/value map; the row matching
 * mItem.threeValue shows a marker, and tapping a row writes that row's name and value into the
 * same mItem and returns it with result_type.
 */
package com.torrivio.hzjy.view.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//第三级类别界面
public class ThreeCategoriesActivity extends BaseActivity {
    private TextView titleText;
    private ListView listViewChoose;
    /**
     * Shared by all rows: the click handler changes this object in place and sends it back, so its
     * other fields pass through unchanged.
     */
    private Choose mItem;
    private ChooseAdapter mChooseAdapter;
    /**
     * 1 when the incoming type is "zwlb", otherwise left at 0; used as the result code.
     */
    private int result_type;
    /**
     * Each entry maps "name" and "value" to the strings from the server.
     */
    private LinkedList<Map<String, Object>> linkList = new LinkedList<Map<String, Object>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_categories);
        titleText = (TextView) findViewById(R.id.title_text);
        listViewChoose = (ListView) findViewById(R.id.listview_choose);
        // Has to come before the request, which reads mItem.secondValue.
        getTitleText();
        getProfessionData(mItem.secondValue);//读传过来的代码第值
        mChooseAdapter = new ChooseAdapter(getApplicationContext(), linkList);
        listViewChoose.setAdapter(mChooseAdapter);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    // 获取标题
    public void getTitleText() {
        Bundle bundle =this.getIntent().getExtras();
        if(bundle!=null) {
            mItem = (Choose) bundle.getSerializable("Choose");

        }
        if (mItem.type.equals("zwlb")) {
            result_type = 1;
        }
        titleText.setText(mItem.name);
    }
    // 获取职位类别列表
    private void getProfessionData(String id) {
        // Asks for level 3 of the list, filtered by the second-level value passed in as aca22a.
        String url = "/mobile/zwList2.do?level=3&aca22a="+id;
        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(this);
        mServerSDK.getChooseData(url, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject content, String url) {
                try {
                    // 解析服务端发来的json格式返回值
                    JSONArray jsonArray = content.getJSONArray("data");
                    // 逐个取出对应控件的属性值
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject object=(JSONObject) jsonArray.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", object.getString("name"));
                        map.put("value", object.getString("value"));
                        linkList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mChooseAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(String content, String url) {
                Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }
    // 类别列表适配器
    public class ChooseAdapter extends BaseAdapter {
        private Context context;
        private LinkedList<Map<String, Object>> data; // 类别列表数据项
        private LayoutInflater layoutInflater; // 布局装载器对象

        public ChooseAdapter(Context context, LinkedList<Map<String, Object>> data) {
            this.context = context;
            this.data = data;
            layoutInflater = LayoutInflater.from(this.context);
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
            ChooseItem sitem;
            if (convertView == null) {
                sitem = new ChooseItem();
                convertView = layoutInflater.inflate(R.layout.choose_layout, null);
                sitem.chooselayout = (LinearLayout) convertView.findViewById(R.id.choose_layout);
                sitem.nameText = (TextView) convertView.findViewById(R.id.name_text);
                sitem.valueText = (TextView) convertView.findViewById(R.id.value_text);
                sitem.right = (ImageView) convertView.findViewById(R.id.right);
                convertView.setTag(sitem);
            } else {
                sitem = (ChooseItem) convertView.getTag();
            }
            String value = (String) data.get(position).get("value");
            // With no previous choice the marker's visibility is not set here, so it keeps the
            // layout default or whatever a recycled row last had.
            if(mItem.threeValue!=null&&!mItem.threeValue.equals("")) {
                if (mItem.threeValue.equals(value)) {
                    sitem.right.setVisibility(View.VISIBLE);
                } else {
                    sitem.right.setVisibility(View.GONE);
                }
            }

            sitem.nameText.setText((String) data.get(position).get("name"));
            sitem.valueText.setText((String) data.get(position).get("value"));
            // Copied into finals for the click handler; they hold the text just set, that is, this
            // row's name and value.
            final String textName = sitem.nameText.getText().toString();
            final String textValue = sitem.valueText.getText().toString();

            sitem.chooselayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is overwritten with the chosen entry's name, so the returned
                    // object's name no longer holds the title shown on this screen.
                    mItem.name = textName;
                    mItem.threeValue = textValue;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Choose",mItem);
                    intent.putExtras(bundle);
                    // Returns the modified mItem under the same "Choose" key it arrived with.
                    setResult(result_type, intent);
                    finish();
                }
            });
            return convertView;
        }
    }
    /**
     * View holder kept as the row tag so recycled rows skip the view lookups.
     */
    class ChooseItem {
        LinearLayout chooselayout;
        TextView nameText;
        TextView valueText;
        ImageView right;
    }
}
