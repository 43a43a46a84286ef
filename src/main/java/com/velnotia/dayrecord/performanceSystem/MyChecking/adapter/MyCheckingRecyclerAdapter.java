/*
 * Binds attendance audit entries to a selectable list. Each row shows project, employee, punch
 * count, status and overtime pay, plus a coloured dot for audit_type, an icon for the punch type
 * and a checkbox that mirrors ischoose. Row taps go through this adapter's onClick, which reads
 * the position from the row's tag. Checkbox changes are forwarded with the position captured at
 * bind time. Both kinds of event reach the one listener given to setOnItemClickListener, and none
 * are sent while it is null.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.AuditInfo;

import java.util.ArrayList;

/**
 * 考勤审核列表适配器
 */

public class MyCheckingRecyclerAdapter extends BaseRecyclerAdapter<MyCheckingRecyclerAdapter.MyViewHolder> implements View.OnClickListener{
    ArrayList<AuditInfo> datas;
    /**
     * The single receiver for row and checkbox events; null until set.
     */
    private  OnItemClickListener mOnItemClickListener = null;
    public MyCheckingRecyclerAdapter(ArrayList<AuditInfo> datas) {
        this.datas = datas;
    }

    /**
     * onItemClick receives the row view and its tagged position; onCheckBoxClick receives the
     * checkbox, the bound position and the new checked state.
     */
    public static interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onCheckBoxClick(View view, int position, boolean isChecked);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final View circle_view;
        private final ImageView img;
        private final TextView tv_1;
        private final TextView card_counts;
        private final TextView status;
        private final TextView overTime_pay;
        private final TextView tv_2;
        private final TextView project_name;
        private final CheckBox cb;
        private final LinearLayout linear;



        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            circle_view =  view.findViewById(R.id.circle_view);
            img = (ImageView) view.findViewById(R.id.img);
            tv_1 = (TextView) view.findViewById(R.id.tv_1);
            card_counts = (TextView) view.findViewById(R.id.card_counts);
            status = (TextView) view.findViewById(R.id.status);
            overTime_pay = (TextView) view.findViewById(R.id.overTime_pay);
            project_name = (TextView) view.findViewById(R.id.project_name);
            tv_2 = (TextView) view.findViewById(R.id.tv_2);
            cb = (CheckBox) view.findViewById(R.id.cb);
            linear = (LinearLayout) view.findViewById(R.id.linear);



        }

    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with a null root, so layout_* attributes on the item's root are ignored and the
        // layout manager supplies default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mychecking_recycler, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        //将创建的View注册点击事件
        myViewHolder.itemView.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position, boolean isItem) {
        // Text fields are set as given. overtimePay is concatenated, so 50 shows as 加班费50元 and
        // null shows as 加班费null元.
        holder.project_name.setText(datas.get(position).projectName);
        holder.name.setText(datas.get(position).employeeName);
        holder.card_counts.setText(datas.get(position).punchCardCount);
        holder.status.setText(datas.get(position).employeeStatus);
        holder.overTime_pay.setText("加班费"+datas.get(position).overtimePay+"元");
        // audit_type must not be null: "0" is grey, "1" is green, "2" is red. Any other value
        // keeps whatever dot the recycled view last had.
        if(datas.get(position).audit_type.equals("0")){
            holder.circle_view.setBackgroundResource(R.drawable.gray_circle);

        }else if(datas.get(position).audit_type.equals("1")){
            holder.circle_view.setBackgroundResource(R.drawable.green_circle);

        }else if(datas.get(position).audit_type.equals("2")){
            holder.circle_view.setBackgroundResource(R.drawable.red_circle);

        }
        // templateTypeName and puncCardFlag must not be null. Flag "1" with 普通 or 报工 picks that
        // icon, and flag "2" always picks the add-card icon. Other combinations clear the
        // image.
        if(datas.get(position).templateTypeName.equals("普通")&&datas.get(position).puncCardFlag.equals("1")) {
            holder.img.setImageResource(R.drawable.icon_normalcard);
        }else if(datas.get(position).templateTypeName.equals("报工")&&datas.get(position).puncCardFlag.equals("1")) {
            holder.img.setImageResource(R.drawable.icon_bg);
        }else if(datas.get(position).puncCardFlag.equals("2")) {
            holder.img.setImageResource(R.drawable.icon_addcard);
        }else {
            holder.img.setImageDrawable(null);
        }


        // The listener is replaced before setChecked below, so when binding changes the tick,
        // onCheckBoxClick fires with this row's position and the new value. A recycled view
        // reports its new position, not its old one.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCheckBoxClick(buttonView, position, isChecked);
                }
            }
        });
        // The checkbox is set from ischoose on every bind, so a recycled row does not keep another
        // row's tick.
        if(datas.get(position).ischoose==true){
            holder.cb.setChecked(true);
        }
        else {
            holder.cb.setChecked(false);
        }
        // onItemClick gets its position from this tag, and the checkbox also carries its position
        // as a tag.
        holder.itemView.setTag(position);
        holder.cb.setTag(position);

    }

    @Override
    public int getAdapterItemCount() {
        // Null data gives zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }

    }
    /**
     * Replaces any earlier listener; passing null stops both kinds of callback.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
