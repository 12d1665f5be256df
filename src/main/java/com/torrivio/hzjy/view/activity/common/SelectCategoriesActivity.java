/*
 * Shows a one-level pick list for a category key passed in the launching Intent's extras, and
 * returns the chosen name/value pair to the caller as an activity result. onCreate reads the key
 * through getTitleText, which sets the title, the result code and whether an unrestricted row is
 * added, then posts message 1 to mHandler. The handler chooses where the rows come from: a fixed
 * table, one of three dedicated server lists, or the generic query endpoint. Every source appends
 * maps with "name" and "value" keys to the shared linkList, which ChooseAdapter reads directly,
 * and tapping a row sets the result and finishes.
 */
package com.torrivio.hzjy.view.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torrivio.hzjy.view.data.CompanyData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用分类选择
 *
 */
public class SelectCategoriesActivity extends BaseActivity {

    private TextView titleText;
    private ListView listViewChoose;
    private ChooseAdapter mChooseAdapter;

    /**
     * Shared company-data singleton; getCompanyStreet writes the agency id and name from the
     * street response into it.
     */
    private CompanyData mUnit = CompanyData.getInstance();
    /**
     * Backing rows for the list; the adapter holds this same reference, so appending here and then
     * calling notifyDataSetChanged is how new rows reach the screen. It is never cleared, so each
     * load only appends.
     */
    private LinkedList<Map<String, Object>> linkList = new LinkedList<Map<String, Object>>();
    /**
     * Raw key from the "title_text" extra; for street selection it may carry a "|" followed by the
     * district parameter.
     */
    private String jump_type;
    private String textString = "";
    /**
     * Value currently selected by the caller, from the "id" extra; rows whose value equals it show
     * the check mark.
     */
    private String id = "";
    /**
     * Request result code passed to setResult on a tap, so the caller can tell which field was
     * chosen; for example "gznx" gives 11.
     */
    private int result_type;
    /**
     * Set to 1 for the keys "3", "4", "zwlb", "gznx", "qwxs" and "xb"; getData then puts a single
     * "不限" row with an empty value first.
     */
    private int add = 0;
    /**
     * Name/value pairs for the four locally defined keys, filled by getFixedData.
     */
    private String[][] options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_categories);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title_text);
        listViewChoose = (ListView) findViewById(R.id.listview_choose);
        getTitleText();
        // The Handler is created on the main thread, so this message is handled only after
        // onCreate returns; by then mChooseAdapter is assigned, which the loaders' callbacks rely
        // on.
        mHandler.sendEmptyMessage(1);
        mChooseAdapter = new ChooseAdapter(getApplicationContext(), linkList);
        listViewChoose.setAdapter(mChooseAdapter);
    }

    /**
     * 跳转分类
     */
    public void getTitleText() {
        // Requires extras containing "title_text"; a key matching no branch leaves the title
        // empty, result_type at 0 and add at 0.
        Bundle bundle = this.getIntent().getExtras();
        jump_type = bundle.getString("title_text");
        id = bundle.getString("id");
        if (jump_type.equals("1")) {
            textString = "行业类别";
            result_type = 1;
        } else if (jump_type.equals("2")) {
            textString = "工作区域";
            result_type = 2;
        } else if (jump_type.equals("3")) {
            textString = "月薪范围";
            result_type = 3;
            add = 1;
        } else if (jump_type.equals("4")) {
            textString = "发布日期";
            result_type = 4;
            add = 1;
        } else if (jump_type.equals("zwlb")) {
            textString = "职位类别";
            result_type = 5;
            add = 1;
        } else if ("gznx".equals(jump_type)) {
            textString = "工作年限";
            result_type = 11;
            add = 1;
        } else if ("mqnx".equals(jump_type)) {
            textString = "目前年薪";
            result_type = 12;
        } else if ("zgxl".equals(jump_type)) {
            textString = "最高学历";
            result_type = 13;
        } else if ("jzd".equals(jump_type)) {
            textString = "居住地";
            result_type = 14;
        } else if ("hkxz".equals(jump_type)) {
            textString = "户口性质";
            result_type = 15;
        } else if ("sshy".equals(jump_type)) {
            textString = "所属行业";
            result_type = 16;
        } else if ("gsxz".equals(jump_type)) {
            textString = "公司性质";
            result_type = 17;
        } else if ("gsgm".equals(jump_type)) {
            textString = "公司规模";
            result_type = 18;
        } else if ("gzlx".equals(jump_type)) {
            textString = "工作类型";
            result_type = 19;
        } else if ("qwxs".equals(jump_type)) {
            textString = "期望薪水";
            result_type = 20;
            add = 1;
        } else if ("dgsjfw".equals(jump_type)) {
            textString = "到岗时间范围";
            result_type = 21;
        } else if (jump_type.equals("qzzt")) {
            textString = "求职状态";
            result_type = 100;
        } else if (jump_type.equals("gkcd")) {
            textString = "公开程度";
            result_type = 101;
        } else if ("zyjn".equals(jump_type)) {
            textString = "专业技能";
            result_type = 200;
        } else if ("csnx".equals(jump_type)) {
            textString = "从事年限";
            result_type = 201;
        } else if (jump_type.equals("map_label")) {
            textString = "地图标注";
            result_type = 30;
        } else if (jump_type.equals("dwlb")) {
            textString = "单位类别";
            result_type = 31;
        } else if (jump_type.equals("bz")) {
            textString = "注册资金";
            result_type = 32;
        } else if (jump_type.equals("mobile_phone")) {
            textString = "移动电话";
            result_type = 33;
        } else if (jump_type.equals("gzbc")) {
            textString = "工作班次";
            result_type = 34;
        } else if (jump_type.equals("xb")) {
            textString = "性别";
            result_type = 35;
            add = 1;
        } else if (jump_type.equals("jbjg")) {
            textString = "经办机构";
            result_type = 36;
        } else if (jump_type.equals("company_area")) {
            textString = "区选择";
            result_type = 37;
        } else if (jump_type.contains("company_street")) {
            textString = "街道选择";
            result_type = 38;
        } else if (jump_type.contains("jlyxq")) {
            textString = "简历有效期";
            result_type = 39;
        }
        titleText.setText(textString);
    }

    private void getFixedData(String type) {
        // Only these four keys assign options. The handler calls this method only for them; any
        // other key would leave options null and the loop would throw.
        if (type.equals("qzzt")) {
            options = new String[][]{{"是", "0"}, {"否", "1"}};
        } else if (type.equals("gkcd")) {
            options = new String[][]{{"隐藏简历", "0"}, {"全部公开", "1"},
                    {"部分公开", "2"}};
        } else if (type.equals("map_label")) {
            options = new String[][]{{"不显示", "0"}, {"显示", "1"}};
        } else if (type.equals("mobile_phone")) {
            options = new String[][]{{"不公开", "0"}, {"公开", "1"}};
        }
        // Each pair becomes one row, the first element as the displayed name and the second as the
        // returned value.
        for (int i = 0; i < options.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", options[i][0]);
            map.put("value", options[i][1]);
            linkList.add(map);
        }
    }

    private void getData(final String type) {

        // The server is asked with the category key itself and is expected to answer with an
        // object whose "data" array holds name/value objects.
        String url = "/mobile/getQueryCond.do" + "?type=" + type;
        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(this);
        mServerSDK.getChooseData(url, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject content, String result) {
                try {
                    JSONArray jsonArray = content.getJSONArray("data");
                    // The extra row is added only when the server sent at least one entry, so an
                    // empty result stays an empty list.
                    if (add == 1 && jsonArray.length() != 0) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", "不限");
                        map.put("value", "");
                        linkList.add(map);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        // Server entries already named "不限" are skipped, so with add set only the
                        // row inserted above appears, and with add unset none appears.
                        if (!json.getString("name").equals("不限")) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", json.getString("name"));
                            map.put("value", json.getString("value"));
                            linkList.add(map);
                        }
                    }
                    // For company size, a row equal to name "未说明" with value "7" is removed;
                    // LinkedList.remove uses equals and HashMap compares entries, so only the
                    // first row with exactly those two entries goes.
                    if (type.equals("gsgm")) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", "未说明");
                        map.put("value", "7");
                        linkList.remove(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mChooseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String content, String result) {
                // Failure shows the message the SDK passes back; the list stays empty.
                Toast.makeText(getApplicationContext(), content,
                        Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * 经办机构
     */
    private void getJbjgData() {

        // Agency list: every entry in "data" becomes a row, with no "不限" handling and no
        // filtering.
        String url = "/mobile/jbjgList.do";
        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(this);
        mServerSDK.getChooseData(url, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject content, String result) {
                try {
                    JSONArray jsonArray = content.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", json.getString("name"));
                        map.put("value", json.getString("value"));
                        linkList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mChooseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String content, String result) {
                Toast.makeText(getApplicationContext(), content,
                        Toast.LENGTH_LONG).show();
            }

        });
    }

    private void getCompanyAddr() {

        // District list, parsed the same way as the agency list.
        String url = "/mobile/districtList.do";
        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(this);
        mServerSDK.getChooseData(url, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject content, String result) {
                try {
                    JSONArray jsonArray = content.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", json.getString("name"));
                        map.put("value", json.getString("value"));
                        linkList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mChooseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String content, String result) {
                Toast.makeText(getApplicationContext(), content,
                        Toast.LENGTH_LONG).show();
            }

        });
    }

    private void getCompanyStreet() {
        // Takes the text after the first "|"; for "company_street|12" this gives "12". Without a
        // "|", indexOf returns -1, the start becomes 0 and the whole key is sent.
        String params = jump_type.substring(jump_type.indexOf("|") + 1,
                jump_type.length());
        String url = "/mobile/getJD.do" + "?aab071=" + params;
        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(this);
        mServerSDK.getChooseData(url, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject content, String result) {
                try {
                    // Both fields are read before the list; if either key is missing, getString
                    // throws and no rows are added, though the adapter is still notified.
                    mUnit.mAgenciesId = content.getString("bsc001");
                    mUnit.mAgencies = content.getString("aab300");
                    JSONArray jsonArray = content.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("name", json.getString("name"));
                        map.put("value", json.getString("value"));
                        linkList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mChooseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String content, String result) {
                Toast.makeText(getApplicationContext(), content,
                        Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Binds each row map to a choose_layout view and turns a tap on it into the activity's result.
     */
    private class ChooseAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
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
            ChooseItem sitem;
            final String textName;
            final String textValue;
            // Rows are inflated once and their child views cached in a ChooseItem tag, so recycled
            // views skip the findViewById lookups.
            if (convertView == null) {
                sitem = new ChooseItem();
                convertView = layoutInflater.inflate(R.layout.choose_layout,
                        null);
                sitem.chooselayout = (LinearLayout) convertView
                        .findViewById(R.id.choose_layout);
                sitem.nameText = (TextView) convertView
                        .findViewById(R.id.name_text);
                sitem.valueText = (TextView) convertView
                        .findViewById(R.id.value_text);
                sitem.right = (ImageView) convertView
                        .findViewById(R.id.right);
                convertView.setTag(sitem);
            } else {
                sitem = (ChooseItem) convertView.getTag();
            }
            String value = (String) data.get(position).get("value");
            // Visibility is changed only when a selection was passed in; otherwise the check mark
            // keeps whatever the layout or a recycled view left it with.
            if (id != null && !id.equals("")) {
                if (id.equals(value)) {
                    sitem.right.setVisibility(View.VISIBLE);
                } else {
                    sitem.right.setVisibility(View.GONE);
                }
            }
            sitem.nameText.setText((String) data.get(position).get("name"));
            sitem.valueText.setText(value);
            // Name and value are copied into finals because the click listener runs later and must
            // return this row's pair, not whatever the recycled view shows then.
            textName = sitem.nameText.getText().toString();
            textValue = sitem.valueText.getText().toString();
            sitem.chooselayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("choose_value", textName);
                    intent.putExtra("choose_id", textValue);
                    // The caller receives the name under "choose_value" and the value under
                    // "choose_id", with result_type as the result code.
                    setResult(result_type, intent);
                    finish();
                }
            });
            return convertView;
        }
    }


    /**
     * Dispatches the initial load; only message 1 does anything.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Order matters: the four fixed keys come first, then area, street, agency, and
                // every other key falls through to the generic query endpoint.
                switch (msg.what) {
                    case 1:
                        // 通用分类选择
                        if (jump_type.equals("qzzt")
                                || jump_type.equals("gkcd")
                                || jump_type.equals("map_label")
                                || jump_type.equals("mobile_phone")) {
                            getFixedData(jump_type);
                        } else if (jump_type.equals("company_area")) {
                            getCompanyAddr();
                        } else if (jump_type.contains("company_street")) {
                            getCompanyStreet();
                        } else if (jump_type.equals("jbjg")) {// 经办机构
                            getJbjgData();
                        } else {
                            getData(jump_type);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * View holder cached as the row view's tag; right is the selection check mark.
     */
    class ChooseItem {
        LinearLayout chooselayout;
        TextView nameText;
        TextView valueText;
        ImageView right;
    }
}
