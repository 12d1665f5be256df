/*
 * Shows a server-supplied list of options as checkboxes and returns the ones the user picks to the
 * calling activity. onCreate reads the option type and any preselected ids from the intent, then
 * posts a message whose handler calls getData. getData fills mListData and adds matching preset
 * items to itemList. The adapter and the row click handlers both read and change itemList, which
 * is the only record of what is checked, and the finish button turns that list into the result.
 */
package com.torrivio.hzjy.view.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOtherActivity extends BaseActivity{
    private TextView titleText;
    private ListView mListView;
    //定义一个链表来做ListView的适配器数据来源
    private LinkedList<Item> mListData = new LinkedList<Item>();
    private MultipleAdapter mMultipleAdapter;
    private TextView finish;
    /**
     * Holds the chosen Item objects in the order they were picked; membership is tested with
     * contains, and since Item does not override equals this compares identity, so only the exact
     * instances held in mListData match.
     */
    private ArrayList<Item> itemList = new ArrayList<Item>();    //存放选择项
    /**
     * Set by setTitleText from the type and sent back as the result code, so the caller tells the
     * kinds of list apart by this number rather than by the data.
     */
    private int resultCode;     //回传标志
    // 要加载的数据的类别
    private String title;
    private String jump_type;
    private String ids;
    /**
     * The preselected values from the "ids" extra, split on "|"; stays null when that extra is
     * missing or empty, which makes getData skip preselection.
     */
    private String[] presetIds;
    /**
     * Runs on the thread that created the activity; message 1 starts the list load, so getData
     * runs after onCreate has returned, and any exception thrown while starting it is printed and
     * swallowed here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        getData();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_categories);
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title_text);
        finish = (TextView) findViewById(R.id.finish);
        finish.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.listview_choose);
        // 配置适配器
        mMultipleAdapter = new MultipleAdapter(getApplicationContext(), mListData);
        mListView.setAdapter(mMultipleAdapter);
        
        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both strings carry a trailing separator: picking A (value 01) then B (value 02)
                // returns names "A、B、" and ids "01|02|"; with nothing picked both are empty. Order
                // follows itemList, that is the order of selection, not the order of the list.
                String ids = "";
                String names = "";
                for(int i = 0;i<itemList.size();i++){
                    names = names + itemList.get(i).getName()+"、";
                    ids = ids + itemList.get(i).getValue()+"|";
                }
                Intent intent = new Intent();
                intent.putExtra("choose_value",names);
                intent.putExtra("choose_id",ids);
                setResult(resultCode, intent);
                finish();
            }
        });
        // Must run before the load is triggered, since getData builds its URL from the jump_type
        // set here.
        setTitleText();

        mHandler.sendEmptyMessage(1);
    }

    private void setTitleText(){
        Bundle bundle =this.getIntent().getExtras();
        if(bundle!=null) {
            jump_type = bundle.getString("title_text");    //得到类型
            ids = bundle.getString("ids");      //得到id
            Log.i("temp",String.valueOf(ids));
        }
        // An "ids" value such as "01|02" becomes {"01","02"}; split takes a regular expression,
        // hence the escaped bar.
        if(ids!=null&&!ids.equals("")){
             presetIds =ids.split("\\|");
        }

        // "fl" gives result code 1 and the two person-category types give 2; any other type leaves
        // title null and resultCode at 0.
        if(jump_type.equals("fl")){
            title ="福利";
            resultCode = 1;
        }else if(jump_type.equals("gwrylb")||jump_type.equals("jlrylb")){
            title = "人员类别";
            resultCode =2;
        }
        titleText.setText(title);
    }

    // 获取类别列表
    private void getData() {
        // The type read from the intent chooses which option set the server returns.
        String url = "/mobile/getQueryCond.do?type="+jump_type;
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
                        Item item = new Item();
                        item.setName(object.getString("name"));
                        item.setValue(object.getString("value"));
                        mListData.add(item);
                        // Preselected values join the selection once, as their row is loaded, so
                        // rows never drawn are returned too and a row the user unchecks stays out.
                        if(presetIds!=null){
                            for(int j =0; j<presetIds.length;j++){
                                // The contains check keeps an item from being added twice when the
                                // same value appears more than once in presetIds, as with "01|01".
                                if(presetIds[j].equals(item.getValue())&&!itemList.contains(item)){
                                    itemList.add(item);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mMultipleAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(String content, String url) {
                // The failure text from the server layer is shown as is, and the list stays as it
                // was.
                Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Renders each Item as a checkbox row; the checked state is recomputed from itemList on every
     * bind, because rows are recycled and a reused view would otherwise keep the previous item's
     * state.
     */
    private class MultipleAdapter extends BaseAdapter{
        private Context context;
        private LinkedList<Item> data; // 类别列表数据项
        private LayoutInflater layoutInflater; // 布局装载器对象
        private int notifyTip;

        public MultipleAdapter(Context context, LinkedList<Item> data) {
            this.context = context;
            this.data = data;
            layoutInflater = LayoutInflater.from(this.context);
            notifyTip = -1;
        }

        public void setNotifyTip(int notifyTip) {
            this.notifyTip = notifyTip;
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
            // Keeps the row's views in the tag so a recycled convertView skips the findViewById
            // lookups.
            final ChooseItem sitem;
            if (convertView == null) {
                sitem = new ChooseItem();
                convertView = layoutInflater.inflate(R.layout.multiple_choose_layout, null);
                sitem.chooselayout = (LinearLayout) convertView.findViewById(R.id.choose_layout);
                sitem.nameText = (CheckBox) convertView.findViewById(R.id.name_text);
                sitem.valueText = (TextView) convertView.findViewById(R.id.value_text);
                convertView.setTag(sitem);
            } else {
                sitem = (ChooseItem) convertView.getTag();
            }
            if (itemList != null && itemList.contains(data.get(position))) {
                sitem.nameText.setChecked(true);
            } else {
                sitem.nameText.setChecked(false);
            }

            sitem.nameText.setText(data.get(position).getName());
            sitem.valueText.setText(data.get(position).getValue());
            
                // A CheckBox toggles its own checked state when clicked, so this handler only
                // mirrors the change into itemList; listeners are set again on every bind so the
                // captured position matches the row's current item.
                sitem.nameText.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Item item = data.get(position);
                        if(itemList.contains(item)){
                            itemList.remove(item);
                            Log.i("temp",item.getValue());
                        }else{
                            itemList.add(item);
                            Log.i("temp",item.getValue());
                        }
                    }
            });
            final CheckBox box = sitem.nameText;
                // A click on the row outside the box does not toggle the CheckBox, so this handler
                // both updates itemList and sets the box to match.
                sitem.chooselayout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Item item = data.get(position);
                        if(itemList.contains(item)){
                            itemList.remove(item);
                            box.setChecked(false);
                            Log.i("temp",item.getValue());
                        }else{
                            itemList.add(item);
                            box.setChecked(true);
                            Log.i("temp",item.getValue());
                        }
                    }
                });
            return convertView;
        }
    }


    private class ChooseItem{
        LinearLayout chooselayout;
        CheckBox nameText;
        TextView valueText;
    }

    //List列表每一项的实体对象类
    private class Item {
        private String name;
        private String value;
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }
}
