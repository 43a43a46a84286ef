/*
 * Turns a list of punch-card records into rows that show each record's punch place and punch time.
 * The constructor keeps the given list object itself rather than a copy. The row count comes from
 * getAdapterItemCount, which treats a null list as empty. Binding fills a row only when its
 * position falls inside the list.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.PushCardTimesInfo;

import java.util.ArrayList;

public class AuditCardTimesRecyclerAdapter extends BaseRecyclerAdapter<AuditCardTimesRecyclerAdapter.MyViewHolder> {
    ArrayList<PushCardTimesInfo> datas;

    public AuditCardTimesRecyclerAdapter(ArrayList<PushCardTimesInfo> datas){
        this.datas = datas;
    }
    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit_card_time_recycler,null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Binding is skipped for an empty or null list and for any position outside 0..size-1,
        // which leaves that row's views as they were; with three records, position 3 is not bound.
        if(getAdapterItemCount()>0&&position>-1&&position<datas.size()){
            holder.tv_address.setText(datas.get(position).punchPlace);
            holder.card_time.setText(datas.get(position).punchCardTime);
            // Stores the list index on the row view so later code can read which record the row
            // shows.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows rather than throwing.
        return datas==null?0:datas.size();
    }


    /**
     * Looks up the two text views once per inflated row so that binding does not search the view
     * tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        private final TextView tv_address;
        private final TextView card_time;

        public MyViewHolder(View view){
            super(view);
            tv_address = view.findViewById(R.id.tv_address);
            card_time = view.findViewById(R.id.card_time);
        }
    }
}
