/*
 * Shows one row per GroupInfo entry with an employee name and the group name, and reports a tap on
 * a row's info area to a registered listener with that row's position. The position is set as a
 * tag in onBindViewHolder and read back in onClick.
 */
package com.velnotia.dayrecord.performanceSystem.pm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.GroupInfo;

import java.util.ArrayList;

public class PeopleManagmentAdapter extends BaseRecyclerAdapter<PeopleManagmentAdapter.MyViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    ArrayList<GroupInfo> datas;


    public PeopleManagmentAdapter(ArrayList<GroupInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_peoplemanagment_recycle, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // role_name takes employeeName and role_position takes groupName, both from the same
        // GroupInfo entry.
        holder.role_name.setText(datas.get(position).employeeName);
        holder.role_position.setText(datas.get(position).groupName);
        holder.role_name.setText(datas.get(position).employeeName);
        
        // Only relative_info gets the click listener and position tag. The itemView tag is not
        // read by onClick.
        holder.relative_info.setTag(position);
        holder.relative_info.setOnClickListener(this);
        holder.itemView.setTag(position);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so no rows are bound until data is given.
        return datas == null ? 0 : datas.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView role_position;
        private final TextView role_name;
        private final RelativeLayout relative_info;


        public MyViewHolder(View view) {
            super(view);

            role_position = (TextView) view.findViewById(R.id.role_position);
            role_name = (TextView) view.findViewById(R.id.role_name);
            relative_info = (RelativeLayout) view.findViewById(R.id.relative_info);
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on relative_info are forwarded, and nothing is sent while no listener is
        // registered.
        switch (v.getId()) {
            case R.id.relative_info:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The listener receives the view that was tapped and the row position taken from its tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }


}
