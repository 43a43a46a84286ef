/*
 * Binds project weekly reports to rows of a refreshable RecyclerView list, with one
 * item_weekly_report_project row per report. Each row shows a date range, a week heading, the
 * project name, this week's and next week's work, risk, coordination needs and suggestions;
 * missing text appears as "null". An edit image is shown, hidden or removed from the layout
 * depending on the role passed at construction and on whether the report has been submitted.
 * updateList swaps in a new list and redraws every row.
 */
package com.velnotia.dayrecord.weekly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.weekly.bean.MProWeeklyInfo;

import java.util.List;

/**
 * Description：项目周报适配器
 */
public class WeeklyReportProjectAdapter extends BaseRecyclerAdapter<WeeklyReportProjectAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor or updateList; a null list yields zero items.
     */
    private List<MProWeeklyInfo> list;
    /**
     * Fixed for the adapter's lifetime. Only the value "projectSum" changes binding, by removing
     * the edit image from every row.
     */
    private String currentRole;

    public WeeklyReportProjectAdapter(List<MProWeeklyInfo> list, Context context, String currentRole) {
        this.list = list;
        this.currentRole = currentRole;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void updateList(List<MProWeeklyInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        // Wraps an already inflated view in a holder, which looks up the same ids as rows built in
        // onCreateViewHolder.
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weekly_report_project, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Positions outside the list's range are skipped, and the row's views keep their earlier
        // content.
        if (!list.isEmpty() && position > -1 && position < list.size()) {
            MProWeeklyInfo mProWeeklyInfo = list.get(position);
            //日期
            if (holder.week_time != null) {
                holder.week_time.setText(mProWeeklyInfo.getStartDate() + "至" + mProWeeklyInfo.getEndDate());
            }
            //意见、建议或问题
            if (holder.week_advice != null) {
                // null + "" evaluates to the string "null", so an empty or missing suggestion, and
                // likewise every field below, shows that text instead of a blank.
                holder.week_advice.setText(TextUtils.isEmpty(mProWeeklyInfo.getSuggestion()) ? null + "" : mProWeeklyInfo.getSuggestion());
            }
            //项目风险
            if (holder.week_danger != null) {
                holder.week_danger.setText(TextUtils.isEmpty(mProWeeklyInfo.getProjectRisk()) ? null + "" : mProWeeklyInfo.getProjectRisk());
            }
            //项目描述
            if (holder.week_des != null) {
                // The description view is filled from the project name.
                holder.week_des.setText(TextUtils.isEmpty(mProWeeklyInfo.getProjectName()) ? null + "" : mProWeeklyInfo.getProjectName());
            }
            //本周完成工作流程
            if (holder.week_done != null) {
                holder.week_done.setText(TextUtils.isEmpty(mProWeeklyInfo.getThisWeekWorks()) ? null + "" : mProWeeklyInfo.getThisWeekWorks());
            }
            //下周计划工作内容
            if (holder.week_todo != null) {
                holder.week_todo.setText(TextUtils.isEmpty(mProWeeklyInfo.getNextWeekWorks()) ? null + "" : mProWeeklyInfo.getNextWeekWorks());
            }
            //需要协调事宜
            if (holder.week_need != null) {
                holder.week_need.setText(TextUtils.isEmpty(mProWeeklyInfo.getCoordinate()) ? null + "" : mProWeeklyInfo.getCoordinate());
            }
            //第几周周报
            if (holder.week_zhou != null) {
                // A week of 5 gives "第5周周报".
                holder.week_zhou.setText("第" + mProWeeklyInfo.getWeek() + "周周报");
            }
            //提交状态的判断
            if (holder.week_edit != null) {
                // The role check comes before the submit state and wins over it. GONE also frees
                // the image's space in the row.
                if ("projectSum".equals(currentRole)) { // projectSum 项目统计模块
                    holder.week_edit.setVisibility(View.GONE);
                } else {
                    // A submitted report gets INVISIBLE, so the row keeps its layout while the
                    // image cannot be tapped.
                    if (mProWeeklyInfo.isSubmit()) {
                        holder.week_edit.setVisibility(View.INVISIBLE);
                        holder.week_edit.setClickable(false);
                    } else {
                        // Clickability and visibility are set again here because a recycled holder
                        // may last have shown a submitted report.
                        holder.week_edit.setVisibility(View.VISIBLE);
                        holder.week_edit.setClickable(true);
                        // The tag carries the report, so whatever handles a tap on the image can
                        // read which report it belongs to.
                        holder.week_edit.setTag(mProWeeklyInfo);
                        holder.week_edit.setBackgroundResource(android.R.color.transparent);
                    }
                }

            }
        }

    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up every view once per row. A view whose id is missing from the layout stays null,
     * which the null checks in onBindViewHolder allow for.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView week_advice;//意见、建议或问题
        TextView week_danger;//项目风险
        TextView week_des;//项目描述
        TextView week_done;//本周完成工作流程
        ImageView week_edit;//编辑
        TextView week_need;//需要协调事宜
        TextView week_time;//日期
        TextView week_todo;//下周计划工作内容
        TextView week_zhou;//第几周周报

        public MyViewHolder(View itemView) {
            super(itemView);
            week_advice = (TextView) itemView.findViewById(R.id.week_advice);
            week_danger = (TextView) itemView.findViewById(R.id.week_danger);
            week_des = (TextView) itemView.findViewById(R.id.week_des);
            week_done = (TextView) itemView.findViewById(R.id.week_done);
            // week_edit is the only ImageView; the cast throws ClassCastException if the view
            // under this id is another widget type.
            week_edit = (ImageView) itemView.findViewById(R.id.week_edit);
            week_need = (TextView) itemView.findViewById(R.id.week_need);
            week_time = (TextView) itemView.findViewById(R.id.week_time);
            week_todo = (TextView) itemView.findViewById(R.id.week_todo);
            week_zhou = (TextView) itemView.findViewById(R.id.week_zhou);
        }
    }
}
