/*
 * Binds platform weekly log entries to rows of a refreshable RecyclerView list, with one
 * item_weekly_report_platform row per entry. Each row fills eleven numbered text fields plus a
 * date and a user name, each from its own getter on the entry. Rows get no click handling here.
 * updateList swaps in a new list and redraws everything.
 */
package com.velnotia.dayrecord.weekly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.weekly.bean.MPlatformLog;

import java.util.List;

/**
 * Description：平台周报适配器
 */
public class WeeklyReportPlatformAdapter extends BaseRecyclerAdapter<WeeklyReportPlatformAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor or updateList; a null list yields zero items in
     * getAdapterItemCount.
     */
    private List<MPlatformLog> list;
    /**
     * Used to inflate rows in onCreateViewHolder instead of the parent view's context.
     */
    private Context context;

    public WeeklyReportPlatformAdapter(List<MPlatformLog> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws every row, because there is no per-item change
     * notification.
     */
    public void updateList(List<MPlatformLog> list) {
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
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView does the attaching itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_weekly_report_platform, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Positions outside the list's range are skipped, and the row keeps its earlier text.
        if (!list.isEmpty() && position > -1 && position < list.size()) {
            // Every field below is written on every bind, so a recycled row never shows text left
            // from another entry. For each one, null + "" evaluates to the four-letter string
            // "null", so an empty or missing value appears as the text null rather than as a
            // blank.
            MPlatformLog mPlatformLog = list.get(position);
            //一
            holder.t1.setText(TextUtils.isEmpty(mPlatformLog.getBidding()) ? null + "" : mPlatformLog.getBidding());
            //二
            holder.t2.setText(TextUtils.isEmpty(mPlatformLog.getThisWeekPsaleCondition()) ? null + "" : mPlatformLog.getThisWeekPsaleCondition());
            //三
            holder.t3.setText(TextUtils.isEmpty(mPlatformLog.getFutureBidding()) ? null + "" : mPlatformLog.getFutureBidding());
            //四
            holder.t4.setText(TextUtils.isEmpty(mPlatformLog.getConfirmRevenue()) ? null + "" : mPlatformLog.getConfirmRevenue());
            //五
            holder.t5.setText(TextUtils.isEmpty(mPlatformLog.getAccumulativeRevenue()) ? null + "" : mPlatformLog.getAccumulativeRevenue());
            //六
            holder.t6.setText(TextUtils.isEmpty(mPlatformLog.getProblem()) ? null + "" : mPlatformLog.getProblem());
            //七
            holder.t7.setText(TextUtils.isEmpty(mPlatformLog.getKeyMemeber()) ? null + "" : mPlatformLog.getKeyMemeber());
            //八
            holder.t8.setText(TextUtils.isEmpty(mPlatformLog.getTraining()) ? null + "" : mPlatformLog.getTraining());
            //九
            holder.t9.setText(TextUtils.isEmpty(mPlatformLog.getPatent()) ? null + "" : mPlatformLog.getPatent());
            //十
            holder.t10.setText(TextUtils.isEmpty(mPlatformLog.getCoordinate()) ? null + "" : mPlatformLog.getCoordinate());
            //十一
            holder.t11.setText(TextUtils.isEmpty(mPlatformLog.getSuggestion()) ? null + "" : mPlatformLog.getSuggestion());

            //日期
            holder.date.setText(TextUtils.isEmpty(mPlatformLog.getPlanDate()) ? null + "" : mPlatformLog.getPlanDate());

            //姓名
            holder.name.setText(TextUtils.isEmpty(mPlatformLog.getUserName()) ? null + "" : mPlatformLog.getUserName());
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up all thirteen text views once per row, so binding only sets text. The ids tx1 to
     * tx11 map in order to t1 to t11.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView t1;//一
        TextView t2;//二
        TextView t3;//三
        TextView t4;//四
        TextView t5;//五
        TextView t6;//六
        TextView t7;//七
        TextView t8;//八
        TextView t9;//九
        TextView t10;//十
        TextView t11;//十一
        TextView name;//姓名
        TextView date;//日期

        public MyViewHolder(View itemView) {
            super(itemView);
            t1 = (TextView) itemView.findViewById(R.id.tx1);
            t2 = (TextView) itemView.findViewById(R.id.tx2);
            t3 = (TextView) itemView.findViewById(R.id.tx3);
            t4 = (TextView) itemView.findViewById(R.id.tx4);
            t5 = (TextView) itemView.findViewById(R.id.tx5);
            t6 = (TextView) itemView.findViewById(R.id.tx6);
            t7 = (TextView) itemView.findViewById(R.id.tx7);
            t8 = (TextView) itemView.findViewById(R.id.tx8);
            t9 = (TextView) itemView.findViewById(R.id.tx9);
            t10 = (TextView) itemView.findViewById(R.id.tx10);
            t11 = (TextView) itemView.findViewById(R.id.tx11);

            // Name and date use their own ids, separate from the numbered tx series.
            name = (TextView) itemView.findViewById(R.id.dx_name);
            date = (TextView) itemView.findViewById(R.id.dx_date);
        }
    }
}
