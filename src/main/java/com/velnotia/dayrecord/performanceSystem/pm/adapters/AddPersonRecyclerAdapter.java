/*
 * Shows a list of people followed by one extra row that acts as an add button. getAdapterItemCount
 * reports one row more than there are people. onBindViewHolder shows a person's name at positions
 * below the list size and shows the add button at the last position. Each bound view carries its
 * position as a tag, so the one onClick handler can report the tapped row to the registered
 * listener: person rows go to onItemClick and the add button goes to onImgClick.
 */
package com.velnotia.dayrecord.performanceSystem.pm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.PersonInfo;

import java.util.ArrayList;

public class AddPersonRecyclerAdapter extends BaseRecyclerAdapter<AddPersonRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Holds the caller's list by reference and reads it on every bind and count, so edits to it
     * appear once the adapter is notified.
     */
    ArrayList<PersonInfo> datas;


    public AddPersonRecyclerAdapter(ArrayList<PersonInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_person_recycler, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {

        // With three people, positions 0 to 2 show names and position 3 shows the add button. With
        // no people, the only row, position 0, shows the add button.
        if (datas.size() == 0 && position == 0) {
            holder.relative_people.setVisibility(View.GONE);
            holder.btn_add.setVisibility(View.VISIBLE);
        } else if (datas.size() > 0 && position == datas.size()) {
            holder.relative_people.setVisibility(View.GONE);
            holder.btn_add.setVisibility(View.VISIBLE);
        } else if (datas.size() > 0 && position < datas.size()) {
            holder.btn_add.setVisibility(View.GONE);
            holder.tv_name.setText(datas.get(position).employeeName);
            holder.relative_people.setVisibility(View.VISIBLE);
        }


        // Listeners and tags are set again on every bind because holders are recycled at other
        // positions. The tags must hold the current position for onClick to report the right row.
        holder.btn_add.setOnClickListener(this);
        holder.relative_people.setOnClickListener(this);
        holder.itemView.setTag(position);
        holder.btn_add.setTag(position);
        holder.relative_people.setTag(position);
    }

    @Override
    public int getAdapterItemCount() {
        // Adds one slot for the trailing add button, so an empty list still yields one row.
        return datas == null? 1:datas.size() + 1;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final RelativeLayout relative_people;
        private final Button btn_add;

        public MyViewHolder(View view) {
            super(view);

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            relative_people = (RelativeLayout) view.findViewById(R.id.relative_people);
            btn_add = (Button) view.findViewById(R.id.btn_add);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Taps on any other id are ignored, and nothing is sent while no
        // listener is registered.
        switch (v.getId()) {
            case R.id.relative_people:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
                break;
            case R.id.btn_add:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onImgClick(v, (int) v.getTag());
                }
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onImgClick(View view, int position);
    }


}
