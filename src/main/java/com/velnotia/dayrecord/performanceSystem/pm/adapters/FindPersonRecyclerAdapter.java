/*
 * Lists people with name, department and email, plus a toggle icon on each row whose picture
 * follows that person's ischeck flag. Tapping the icon passes the row position and the current
 * ischeck value to the registered listener. The adapter never changes the flag itself, so the icon
 * only changes after the listener updates the data and the adapter is refreshed.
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
import com.velnotia.dayrecord.performanceSystem.bean.PersonInfo;

import java.util.ArrayList;

public class FindPersonRecyclerAdapter extends BaseRecyclerAdapter<FindPersonRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;

    ArrayList<PersonInfo> datas;

    public FindPersonRecyclerAdapter(ArrayList<PersonInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_person_recycler, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        holder.person_name.setText(datas.get(position).employeeName);
        holder.person_dept.setText(datas.get(position).deptName);
        holder.person_email.setText(datas.get(position).employeeMail);
        // Checked people show the delete icon and unchecked people show the add icon. Both
        // branches run so a recycled holder does not keep the previous row's icon.
        if (datas.get(position).ischeck){
            holder.img_change.setImageResource(R.drawable.manger_delete);
        }else {
            holder.img_change.setImageResource(R.drawable.wifi_add);
        }
        // Only the icon is clickable. Its tag is the index into datas that onClick reads back.
        holder.img_change.setTag(position);
        holder.img_change.setOnClickListener(this);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty and yields no rows.
        return datas == null ? 0 : datas.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView person_name;
        private final TextView person_dept;
        private final TextView person_email;
        private final ImageView img_change;

        public MyViewHolder(View view) {
            super(view);
            person_name = (TextView) view.findViewById(R.id.person_name);
            person_dept = (TextView) view.findViewById(R.id.person_dept);
            person_email = (TextView) view.findViewById(R.id.person_email);
            img_change = (ImageView) view.findViewById(R.id.img_change);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // ischeck is read from datas at click time, so the listener receives the value as it
            // stood before any change it makes.
            mOnItemClickListener.onItemClick(v, (int) v.getTag(),datas.get((int) v.getTag()).ischeck);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,boolean ischeck);
    }

}
