/*
 * Binds a list of TemplateInfo records to rows of a refreshable RecyclerView, one row per
 * attendance template. onCreateViewHolder inflates a row, and MyViewHolder looks up its child
 * views once. onBindViewHolder uses templateTypeNo to choose between the report-work block and the
 * normal block, uses isSelected to style the set-template button, and fills in the time fields.
 * Taps on the row area and on the button both reach this adapter's onClick. onClick reads the row
 * position back from the view's tag and passes it to whichever of the two listeners the caller
 * registered.
 */
package com.velnotia.dayrecord.performanceSystem.pm.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.TemplateInfo;

import java.util.ArrayList;

public class TemplateRecycleAdapter extends BaseRecyclerAdapter<TemplateRecycleAdapter.MyViewHolder> implements View.OnClickListener{
    /**
     * Both listeners stay null until the setters at the bottom are called, and onClick checks for
     * null, so taps before then are ignored.
     */
    private OnItemClickListener mOnItemClickListener  = null;
    private OnBtnClickListener mOnBtnClickListener  = null;
    /**
     * Holds the caller's list reference; getAdapterItemCount treats a null list as zero rows.
     */
    ArrayList<TemplateInfo> datas;

    public TemplateRecycleAdapter(ArrayList<TemplateInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Because the row is inflated with a null parent, the root element's layout_width and
        // layout_height attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_recycle,null);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Only the exact string "1" selects the report-work block, with its own label and color
        // bar; any other value falls through to the normal attendance block.
        if(datas.get(position).templateTypeNo.equals("1")){
            holder.linear_bg.setVisibility(View.VISIBLE);
            holder.linear_normal.setVisibility(View.GONE);
            holder.template_type.setText("报工方式");
            holder.view_type.setBackgroundColor(Color.parseColor("#B8E986"));
        }else{
            holder.linear_bg.setVisibility(View.GONE);
            holder.linear_normal.setVisibility(View.VISIBLE);
            holder.template_type.setText("普通考勤方式");
            holder.view_type.setBackgroundColor(Color.parseColor("#F5A623"));
        }

        // Only "0" counts as not selected and shows a white-text "set as template" button; any
        // other value shows the "current template" style with black text.
        if(datas.get(position).isSelected.equals("0")){
            holder.btn_set.setBackgroundResource(R.drawable.round_bg);
            holder.btn_set.setText("设为模版");
            holder.btn_set.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.btn_set.setBackgroundResource(R.drawable.selected_bg);
            holder.btn_set.setText("当前模版");
            holder.btn_set.setTextColor(Color.parseColor("#000000"));
        }

        // start_time and end_time get the morning start and the afternoon end, which is the whole
        // working day, while the am and pm fields below show each half on its own.
        holder.start_time.setText(datas.get(position).startWorkTimeAM);
        holder.end_time.setText(datas.get(position).endWorkTimePM);
        holder.start_time_am.setText(datas.get(position).startWorkTimeAM);
        holder.end_time_am.setText(datas.get(position).endWorkTimeAM);
        holder.start_time_pm.setText(datas.get(position).startWorkTimePM);
        holder.end_time_pm.setText(datas.get(position).endWorkTimePM);
        holder.over_work_start.setText(datas.get(position).overTimeStartTime);
        holder.template_name.setText(datas.get(position).checkingTemplateName);

        // The adapter is the one click listener for every row, and the tags set below carry the
        // row index; for example, a tap on btn_set in row 3 arrives with tag 3.
        holder.click.setOnClickListener(this);
        holder.btn_set.setOnClickListener(this);

        holder.click.setTag(position);
        holder.btn_set.setTag(position);
        holder.itemView.setTag(position);
    }

    @Override
    public int getAdapterItemCount() {
        return datas == null ? 0:datas.size();
    }

    @Override
    public void onClick(View v) {
        // The view id tells which control was tapped, and the tag is unboxed from the Integer
        // stored in onBindViewHolder.
        switch (v.getId()){
            case R.id.click:
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v, (int)v.getTag());
                }
                break;
            case R.id.btn_set:
                if(mOnBtnClickListener != null){
                    mOnBtnClickListener.onBtnClick(v, (int)v.getTag());
                }
                break;
        }
    }

    /**
     * Finds each child view once when the row is inflated, so binding a recycled row needs no more
     * findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView start_time;
        private final TextView end_time;
        private final TextView start_time_am;
        private final TextView end_time_am;
        private final TextView start_time_pm;
        private final TextView end_time_pm;
        private final TextView over_work_start;
        private final TextView date;
        private final TextView template_name;
        private final TextView template_type;
        private final LinearLayout linear_bg;
        private final LinearLayout linear_normal;
        private final LinearLayout click;
        private final View view_type;
        private final Button btn_set;

        public MyViewHolder(View view) {
            super(view);
            start_time = (TextView) view.findViewById(R.id.start_time);
            end_time = (TextView) view.findViewById(R.id.end_time);
            start_time_am = (TextView) view.findViewById(R.id.start_time_am);
            end_time_am = (TextView) view.findViewById(R.id.end_time_am);
            start_time_pm = (TextView) view.findViewById(R.id.start_time_pm);
            end_time_pm = (TextView) view.findViewById(R.id.end_time_pm);
            over_work_start = (TextView) view.findViewById(R.id.over_work_start);
            date = (TextView) view.findViewById(R.id.date);
            template_name = (TextView) view.findViewById(R.id.template_name);
            template_type = (TextView) view.findViewById(R.id.template_type);
            linear_bg = (LinearLayout) view.findViewById(R.id.linear_bg);
            linear_normal = (LinearLayout) view.findViewById(R.id.linear_normal);
            click = (LinearLayout) view.findViewById(R.id.click);
            view_type = view.findViewById(R.id.view_type);
            btn_set = (Button) view.findViewById(R.id.btn_set);
        }
    }



    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public interface OnBtnClickListener{
        void onBtnClick(View view, int position);
    }

    /**
     * Replaces any earlier listener; passing null stops row taps from being forwarded.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener){
        this.mOnBtnClickListener = listener;
    }
}
