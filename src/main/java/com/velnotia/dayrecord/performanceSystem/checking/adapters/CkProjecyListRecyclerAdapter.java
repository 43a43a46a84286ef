/*
 * Shows a caller-owned list of ProjectInfo, one row per project with its name, number and
 * attendance template type name. Each row view gets this adapter as its click listener once, when
 * the view is created. Each bind stores the row's position in the view's tag. onClick reads that
 * tag back and passes it to the registered OnItemClickListener. The list is held by reference, so
 * the caller changes it and then calls notifyDataSetChanged.
 */
package com.velnotia.dayrecord.performanceSystem.checking.adapters;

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
 * 打卡项目列表：每行一个项目（名称、编号、考勤类型），点击回调它的位置
 */
public class CkProjecyListRecyclerAdapter extends BaseRecyclerAdapter<CkProjecyListRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * 持有调用者的列表本身，请求返回后调用者填充它再 notifyDataSetChanged
     */
    private final ArrayList<ProjectInfo> datas;

    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public CkProjecyListRecyclerAdapter(ArrayList<ProjectInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ck_project_recycler, parent, false);
        // The listener is attached once per inflated view, not on every bind. The tag written in
        // onBindViewHolder tells onClick which item the view currently shows.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Positions outside 0..size-1 are not bound and get no tag here.
        if (position > -1 && position < getAdapterItemCount()) {
            ProjectInfo projectInfo = datas.get(position);
            holder.ck_project_name.setText(projectInfo.projectName);
            holder.ck_project_no.setText(projectInfo.projectNo);
            holder.ck_template_type.setText(projectInfo.templateTypeName);
            // onClick 读回这个位置
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so nothing is bound.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the position from the view's most recent bind, so a recycled row reports
            // the item it shows now.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView ck_project_name;
        private final TextView ck_project_no;
        private final TextView ck_template_type;

        public MyViewHolder(View view) {
            super(view);
            ck_project_name = (TextView) view.findViewById(R.id.ck_project_name);
            ck_project_no = (TextView) view.findViewById(R.id.ck_project_no);
            ck_template_type = (TextView) view.findViewById(R.id.ck_template_type);
        }
    }
}
