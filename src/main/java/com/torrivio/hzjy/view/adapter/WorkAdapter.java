/*
 * Adapts a list of AllPosition records to rows of a job list view. getView inflates a
 * v_fj_job_list_item row only when no recycled row is offered, caches its views in a Comp holder
 * stored as the row's tag, and then writes the job name, place, salary range, post number, company
 * number and release date of the record at that position.
 */
package com.torrivio.hzjy.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.data.AllPosition;

import java.util.List;

public class WorkAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;

    private Context context;

    private List<AllPosition> data;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public WorkAdapter(Context context, List<AllPosition> data){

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
        return data .get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows are inserted or removed before
        // them.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Comp comp = null;
        // Comp is created and stored in the tag only on first inflation; later binds fetch it from
        // the tag and skip the view lookups.
        if (convertView == null) {

            comp = new Comp();
            convertView = layoutInflater.inflate(R.layout.v_fj_job_list_item, null);

            comp.all_job_item = (RelativeLayout) convertView.findViewById(R.id.all_job_item);
            comp.job_name = (TextView) convertView.findViewById(R.id.job_name);
            comp.work_place = (TextView) convertView.findViewById(R.id.work_place);
            comp.salary_range = (TextView) convertView.findViewById(R.id.salary_range);
            comp.date = (TextView) convertView.findViewById(R.id.date);
            comp.post_id = (TextView) convertView.findViewById(R.id.post_id);
            comp.company_id = (TextView) convertView.findViewById(R.id.company_id);

            convertView.setTag(comp);

        } else {
            comp = (Comp) convertView.getTag();
        }

        // Every field is rewritten on each bind, so a recycled row never keeps text from the
        // record it showed before.
        comp.job_name.setText(data.get(position).getPsName());
        comp.work_place.setText(data.get(position).getAddressName());

        comp.salary_range.setText(data.get(position).getGzRage());
        comp.post_id.setText(data.get(position).getPostNo());
        comp.company_id.setText(data.get(position).getCompanyNo());
        comp.date.setText(data.get(position).getReleaseDate());

        comp.all_job_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Holder for one row's views, filled once per inflated row.
     */
    public final class Comp{// 文件内部类 用以加载每个项
        public RelativeLayout all_job_item;
        public TextView job_name;
        public TextView work_place;
        public TextView salary_range;
        public TextView company_id;
        public TextView post_id;

        public TextView date;// 发布时间

    }
}
