/*
 * Shows a list of groups, each row with the group's name and a marker image that is visible when
 * the group's isGroupNo flag is set. A tap anywhere on a row is passed to the registered listener
 * with that row's position, which travels from onBindViewHolder to onClick through the row view's
 * tag.
 */
package com.velnotia.dayrecord.performanceSystem.pm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.GroupInfo;

import java.util.ArrayList;

public class ChooseGroupRecyclerAdapter extends BaseRecyclerAdapter<ChooseGroupRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    ArrayList<GroupInfo> datas;

    public ChooseGroupRecyclerAdapter(ArrayList<GroupInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_group_recycler, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // The position tag and the click listener are set on each bind so that a recycled row
        // reports its current position.
        holder.group_name.setText(datas.get(position).groupName);
        holder.itemView.setTag(position);
        // Visibility is set in both branches because holders are recycled; otherwise the marker
        // would keep the state of the group the holder showed last.
        if (datas.get(position).isGroupNo) {
            holder.img_is.setVisibility(View.VISIBLE);
        } else {
            holder.img_is.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is given.
        return datas == null ? 0 : datas.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView group_name;
        private final ImageView img_is;

        public MyViewHolder(View view) {
            super(view);
            group_name = (TextView) view.findViewById(R.id.group_name);
            img_is = (ImageView) view.findViewById(R.id.img_is);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored by onBindViewHolder. A tap made while no listener is set is
        // dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
