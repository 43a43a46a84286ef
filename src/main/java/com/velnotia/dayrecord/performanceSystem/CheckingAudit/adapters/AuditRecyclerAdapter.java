/*
 * Turns a list of audit records into rows that show the project, employee, punch count, status and
 * overtime pay, with a coloured circle and label chosen from the record's audit type. The adapter
 * itself is the click listener for every row it creates. Each bind stores the row's list index as
 * the view tag, and a click reads that tag back and passes the view and index to the listener set
 * through setOnItemClickListener. When no listener is set, clicks are ignored. The constructor
 * keeps the given list object itself, and a null list is treated as empty.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.AuditInfo;

import java.util.ArrayList;

public class AuditRecyclerAdapter extends BaseRecyclerAdapter<AuditRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    private  OnItemClickListener mOnItemClickListener =null;
    ArrayList<AuditInfo> datas;

    public AuditRecyclerAdapter(ArrayList<AuditInfo> datas){
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit_recycler,null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // Every row shares this one listener, so a clicked row is identified only by the tag set
        // in onBindViewHolder.
        view.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Binding happens only for positions 0..size-1 of a non-empty list.
        if(getAdapterItemCount()>0&&position>-1&&position<datas.size()){
            // Audit type "0" gives a gray circle with the sign-in label. Type "1" gives a green
            // circle and type "2" a red circle, and both use the same work-report label. Any other
            // type leaves the circle and label as they were.
            if(datas.get(position).audit_type.equals("0")){
                holder.circle_view.setBackgroundResource(R.drawable.gray_circle);
                holder.tv_1.setText("当日签到");

            }else if(datas.get(position).audit_type.equals("1")){
                holder.circle_view.setBackgroundResource(R.drawable.green_circle);
                holder.tv_1.setText("当日报工");
            }else if(datas.get(position).audit_type.equals("2")){
                holder.circle_view.setBackgroundResource(R.drawable.red_circle);
                holder.tv_1.setText("当日报工");
            }
            holder.project_name.setText(datas.get(position).projectName);
            holder.name.setText(datas.get(position).employeeName);
            holder.card_counts.setText(datas.get(position).punchCardCount);
            holder.status.setText(datas.get(position).employeeStatus);
            // The overtime pay is appended to a fixed prefix and a space, so a value of 50 is
            // shown as that prefix followed by 50.
            holder.overTime_pay.setText("加班费 "+datas.get(position).overtimePay);
            // onClick reads back the index stored here, so the tag has to be set on every row that
            // gets bound.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener!=null){
            // The cast unboxes the Integer stored during binding, which is the row's position at
            // its most recent bind.
            mOnItemClickListener.onItemClick(v,(int)v.getTag());//注意这里使用getTag方法获取数据
        }
    }

    /**
     * Callback that receives the clicked row view and its list index.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    /**
     * Looks up each child view of a row once, when the row is created, so later binding does not
     * search the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        private final TextView tv_1;
        private final TextView tv_2;
        private final TextView name;
        private final View circle_view;
        private final ImageView img;
        private final TextView card_counts;
        private final TextView status;
        private final TextView overTime_pay;
        private final TextView project_name;

        public MyViewHolder(View view){
            super(view);
            name = view.findViewById(R.id.name);
            circle_view = view.findViewById(R.id.circle_view);
            img = view.findViewById(R.id.img);
            tv_1 = view.findViewById(R.id.tv_1);
            card_counts = view.findViewById(R.id.card_counts);
            status = view.findViewById(R.id.status);
            overTime_pay = view.findViewById(R.id.overTime_pay);
            project_name = view.findViewById(R.id.project_name);
            tv_2 = view.findViewById(R.id.tv_2);


        }
    }
}
