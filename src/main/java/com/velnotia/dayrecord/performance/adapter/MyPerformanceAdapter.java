/*
 * Shows one card per monthly performance entry in a RecyclerView, filling in the month, project
 * name, remark and a progress bar scaled from the total score. The list given to the constructor
 * or to updateAdapter is the only data source, and both the item count and binding read it.
 * updateAdapter swaps the list and calls notifyDataSetChanged so every row is redrawn. Card taps
 * go to an optional listener, together with the holder's layout position read at the moment of the
 * tap.
 */
package com.velnotia.dayrecord.performance.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ColorUtils;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.performance.bean.MyPerformanceBean;

import java.util.List;

public class MyPerformanceAdapter extends BaseRecyclerAdapter<MyPerformanceAdapter.MyViewHolder> {
    private List<MyPerformanceBean.EmployeeDetailListBean> list;
    private OnItemClickListener mClickListener;
    private int[] colorses;
    /**
     * Total score that fills the progress bar: progress = totalScore / 0.3 * 100, so a score of
     * 0.15 gives 50 and 0.3 gives 100.
     */
    private static final double TOTAL_SCORE = 0.3;

    public MyPerformanceAdapter(List<MyPerformanceBean.EmployeeDetailListBean> list) {
        this.list = list;
        // The list must be non-null, because size() is called on it right away.
        colorses = ColorUtils.getColors(list.size());
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_performance, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        //注册点击事件
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when the tap happens rather than captured when the
                // holder is made, because the same holder is reused for different rows.
                int position = vh.getLayoutPosition();
                if (mClickListener != null) {
                    mClickListener.onItemClick(position,v);
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {
        // Skips positions outside the current list, for example after it was swapped for a shorter
        // one; such a row keeps whatever it showed before.
        if (list.isEmpty() || position <= -1 || position >= list.size()) {
            return;
        }
        MyPerformanceBean.EmployeeDetailListBean performance = list.get(position);
        // A remark that is empty or is the literal text "null" counts as missing, and a fixed hint
        // string is shown in its place.
        boolean invalidRemark = TextUtils.isEmpty(performance.getRemark()) || "null".equals(performance.getRemark());


        holder.tv_myperformance_month.setText(performance.getMonth());
        holder.tv_myperformance_grading_opinion.setText(invalidRemark ? NKApplication.getInstance().getApplicationContext().getString(R.string.myperformance_detail_tip1) : performance.getRemark());
        // An empty project name is shown as "--" so the field never looks blank.
        holder.tv_myperformance_project_name.setText(TextUtils.isEmpty(performance.getProjectName()) ? "--" : performance.getProjectName());

        float progress=(float) (performance.getTotalScore()/ TOTAL_SCORE)*100;
        NLog.i("MyPerformanceAdapter onBindViewHolder:progress:"+progress);
        // The float is truncated to int; for example 0.2 / 0.3 * 100 ≈ 66.7 becomes 66.
        holder.progress_total.setProgress((int) (progress));
        // The text shows the raw score through string concatenation, not the percentage used for
        // the bar.
        holder.tv_myperformance_total.setText(""+ performance.getTotalScore());
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return 0;
    }


    @Override
    public int getAdapterItemCount() {
        return list == null ? 0 : list.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView my_performance_cardview;
        TextView tv_myperformance_month;
        TextView tv_myperformance_project_name;
        TextView tv_myperformance_grading_opinion;
        ProgressBar progress_total;
        TextView tv_myperformance_total;
        public MyViewHolder(View itemView) {
            super(itemView);
            my_performance_cardview = (CardView) itemView.findViewById(R.id.my_performance_cardview);
            tv_myperformance_month = (TextView) itemView.findViewById(R.id.tv_myperformance_month);
            tv_myperformance_project_name = (TextView) itemView.findViewById(R.id.tv_myperformance_project_name);
            tv_myperformance_grading_opinion = (TextView) itemView.findViewById(R.id.tv_myperformance_grading_opinion);
            progress_total = (ProgressBar) itemView.findViewById(R.id.progress_total);
            tv_myperformance_total = (TextView) itemView.findViewById(R.id.tv_myperformance_total);
        }
    }

    //设置给CardView添加点击响应事件
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position,View v);
    }
    /**
     * Replaces the list outright and redraws all rows; as with the constructor, the list must be
     * non-null.
     */
    public void updateAdapter(List<MyPerformanceBean.EmployeeDetailListBean> list) {
        this.list = list;
        colorses = ColorUtils.getColors(list.size());
        notifyDataSetChanged();
    }
}
