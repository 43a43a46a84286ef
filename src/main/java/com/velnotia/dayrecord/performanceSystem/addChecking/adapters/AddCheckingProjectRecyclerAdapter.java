/*
 * Shows a list of project names, one per row, and reports row clicks by position. The adapter
 * itself is the click listener for every row it creates. onBindViewHolder stores the bound
 * position in the row's tag, and onClick reads it back and passes it on with the view.
 */
package com.velnotia.dayrecord.performanceSystem.addChecking.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotia.dayrecord.R;

import java.util.ArrayList;

/**
 * 项目名称列表（MySpinner 的下拉项），点击一项回调它的位置；每行的 tag 是它的位置
 */
public class AddCheckingProjectRecyclerAdapter extends RecyclerView.Adapter<AddCheckingProjectRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    private final ArrayList<String> datas;
    private OnItemClickListener mOnItemClickListener = null;

    public AddCheckingProjectRecyclerAdapter(ArrayList<String> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addchecking_project, parent, false);
        // One listener instance serves all rows, so rows are told apart only by their tag.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_project_name.setText(datas.get(position));
        // 复用的行也报告当前位置
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is set in onBindViewHolder before a row can be shown and clicked, so the
            // Integer cast finds a value.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_project_name;

        MyViewHolder(View view) {
            super(view);
            tv_project_name = (TextView) view.findViewById(R.id.tv_addchecking_project_name);
        }
    }
}
