/*
 * Binds one employee's daily attendance records to a list. Each ReportInfo row shows the work
 * date, late time, status, leave time and overtime. Numbers are coloured red above zero and grey
 * otherwise, and the status is coloured by its value. It follows the same binding steps as the
 * statistics adapter, with the work date in the first column instead of a name.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.ReportInfo;

import java.util.ArrayList;

/**
 * 报表适配器
 */

public class MyCheckingReportRecyclerAdapter extends BaseRecyclerAdapter<MyCheckingReportRecyclerAdapter.MyViewHolder>  {
    /**
     * The caller's list, kept by reference; a null list counts as zero items.
     */
    ArrayList<ReportInfo> datas;
    public MyCheckingReportRecyclerAdapter(ArrayList<ReportInfo> datas) {
        this.datas = datas;
    }


    /**
     * Caches the five text views of item_report_recycler.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_date;
        private final TextView tv_queqin;
        private final TextView tv_absenteeism;
        private final TextView tv_ask_for_leave;
        private final TextView tv_over_work;


        public MyViewHolder(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_queqin = (TextView) view.findViewById(R.id.tv_queqin);
            tv_absenteeism = (TextView) view.findViewById(R.id.tv_absenteeism);
            tv_ask_for_leave = (TextView) view.findViewById(R.id.tv_ask_for_leave);
            tv_over_work = (TextView) view.findViewById(R.id.tv_over_work);
        }

    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The parent is passed so the layout_* attributes on the item root are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_recycler, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position, boolean isItem) {
        // Positions at or past the list size are left unbound.
        if(position < datas.size()) {
            holder.tv_date.setText(datas.get(position).workDate);
            holder.tv_date.setTextColor(Color.parseColor("#9b9b9b"));
            // l holds each numeric field in turn: null counts as 0, otherwise the text must parse
            // as a double, so "2" gives red and "0" gives grey.
            double l=0;
            if(datas.get(position).lateTime == null) {
                l = 0;
            } else {
                l = Double.parseDouble(datas.get(position).lateTime);
            }
            if(l>0) {
                holder.tv_queqin.setTextColor(Color.RED);
            } else {
                holder.tv_queqin.setTextColor(Color.parseColor("#9b9b9b"));
            }
            // Shows the raw text, so a null value leaves the cell empty.
            holder.tv_queqin.setText(datas.get(position).lateTime);

            // workStatus must not be null: 正常 is green, 休息 is orange, and any other value is red.
            if(datas.get(position).workStatus.equals("正常")){
                holder.tv_absenteeism.setTextColor(Color.parseColor("#FF417505"));
            }
            else if(datas.get(position).workStatus.equals("休息")){
                holder.tv_absenteeism.setTextColor(Color.parseColor("#FFF6A623"));
            }else{
                holder.tv_absenteeism.setTextColor(Color.RED);
            }
            holder.tv_absenteeism.setText(datas.get(position).workStatus);

            if(datas.get(position).leaveTime == null) {
                l = 0;
            } else {
                l = Double.parseDouble(datas.get(position).leaveTime);
            }
            if(l>0) {
                holder.tv_ask_for_leave.setTextColor(Color.RED);
            } else {
                holder.tv_ask_for_leave.setTextColor(Color.parseColor("#9b9b9b"));
            }
            holder.tv_ask_for_leave.setText(datas.get(position).leaveTime);

            if(datas.get(position).overTime == null) {
                l = 0;
            } else {
                l = Double.parseDouble(datas.get(position).overTime);
            }
            if(l>0) {
                holder.tv_over_work.setTextColor(Color.RED);
            } else {
                holder.tv_over_work.setTextColor(Color.parseColor("#9b9b9b"));
            }
            holder.tv_over_work.setText(datas.get(position).overTime);
            // The position tag is set but nothing here reads it.
            holder.itemView.setTag(position);
        }


    }

    @Override
    public int getAdapterItemCount() {
        // Null data gives zero rows.
        return datas == null ? 0 : datas.size();
    }


}
