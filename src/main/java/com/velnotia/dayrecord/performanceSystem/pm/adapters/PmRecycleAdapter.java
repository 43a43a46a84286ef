/*
 * Shows a caller-owned list of ProjectInfo as rows with the project name and number. Every bind
 * writes the row's position into the view's tag and sets this adapter as the view's click
 * listener. onClick then forwards that tag to the registered OnItemClickListener. The caller
 * changes the list it passed in and then notifies the adapter.
 */
package com.velnotia.dayrecord.performanceSystem.pm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;

import java.util.ArrayList;

/**
 * 项目列表：每个项目一行，显示项目名称和项目编号。点击整行回调该行在列表中的位置。
 */
public class PmRecycleAdapter extends BaseRecyclerAdapter<PmRecycleAdapter.MyViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * The same list object the caller passed in, not a copy.
     */
    ArrayList<ProjectInfo> datas;

    public PmRecycleAdapter(ArrayList<ProjectInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pm_recycle, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Expects position to lie within datas, since get throws IndexOutOfBoundsException
        // otherwise.
        holder.project_name.setText(datas.get(position).projectName);
        holder.project_no.setText(datas.get(position).projectNo);
        // 每次绑定都重设位置，复用的行报告当前位置
        holder.itemView.setTag(position);
        // Re-attached on every bind, but it is always the same adapter instance.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getAdapterItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Unboxes the Integer position that onBindViewHolder stored in the tag.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView project_name;
        private TextView project_no;

        public MyViewHolder(View view) {
            super(view);
            // footer 行没有这两个控件，为 null，也不会被绑定
            project_name = (TextView) view.findViewById(R.id.project_name);
            project_no = (TextView) view.findViewById(R.id.project_no);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
