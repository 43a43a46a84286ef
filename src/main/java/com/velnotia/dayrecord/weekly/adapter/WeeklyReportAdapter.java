/*
 * Binds a list of weekly records to rows of a refreshable RecyclerView list, with one inflated
 * item_weekly_report row per record. Each row shows the week number, a start-to-end date range,
 * the record's content or a fallback, and one of two submit indicators chosen by the record's edit
 * flag. Row taps go to the listener set with setOnItemClickListener. setData swaps in a new list
 * and redraws every row.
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
import com.velnotia.dayrecord.weekly.bean.WeekRecord;

import java.util.List;

/**
 * Description：周报适配器
 */
public class WeeklyReportAdapter extends BaseRecyclerAdapter<WeeklyReportAdapter.MyViewHolder>{

    /**
     * Rows come straight from this list, which is held by reference from the constructor or
     * setData; a null list counts as zero items in getAdapterItemCount.
     */
    private List<WeekRecord> list;
    /**
     * Stays null until setOnItemClickListener is called, and taps before then do nothing.
     */
    private OnItemClickListener mClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }


    public WeeklyReportAdapter(List<WeekRecord> list, Context context) {
        this.list = list;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weekly_report, parent, false);
        MyViewHolder vh = new MyViewHolder(v);


        // The listener is attached once per holder at creation, not on every bind, so recycling a
        // row never stacks extra listeners.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at creation, so a recycled
                // holder reports the row it currently shows.
                int position = vh.getLayoutPosition();
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, v);
                }
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Positions outside the list's range are skipped, and the row's views keep whatever they
        // showed before.
        if (!list.isEmpty() && position > -1 && position < list.size()) {
            WeekRecord mWeekRecord = list.get(position);
            // A zhou of 12 shows as "12周"; the next line joins the dates with "至", so start A and
            // end B become "A至B".
            holder.text_week.setText(mWeekRecord.getZhou() + "周");
            holder.text_time.setText(mWeekRecord.getStartDate() + "至" + mWeekRecord.getEndDate());
            // Null, empty and the literal text "null" all fall back to "无日志内容".
            holder.text_content.setText((null != mWeekRecord.getContent() && !TextUtils.isEmpty(mWeekRecord.getContent())&&!mWeekRecord.getContent().equals("null")) ? mWeekRecord.getContent() : "无日志内容");

            // Only the exact string "false" selects the submitted look; null or any other value
            // shows the commit view. Both branches set both visibilities, so a recycled row never
            // keeps the previous record's state.
            if ("false".equals(mWeekRecord.getIfEdit())) {
                //已提交
                holder.img_commited.setVisibility(View.VISIBLE);
                holder.img_commit.setVisibility(View.GONE);
                holder.img_commited.setImageResource(R.drawable.had_submit);
            } else {
                //未提交
                holder.img_commited.setVisibility(View.GONE);
                holder.img_commit.setVisibility(View.VISIBLE);
                // The commit view carries the record as its tag, so code that handles that view
                // can get the record back.
                holder.img_commit.setTag(mWeekRecord);
            }

        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the list reference and redraws all rows. A null list leaves zero items, so no row
     * is bound.
     */
    public void setData(List<WeekRecord> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_week;
        TextView text_time;
        TextView img_commit;
        ImageView img_commited;
        TextView text_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            text_week = (TextView) itemView.findViewById(R.id.dx_form_dayrecord_week);
            text_time = (TextView) itemView.findViewById(R.id.dx_form_dayrecord_time);
            text_content = (TextView) itemView.findViewById(R.id.dx_form_dayrecord_content);
            img_commit = (TextView) itemView.findViewById(R.id.dx_img_commit);
            img_commited = (ImageView) itemView.findViewById(R.id.dx_img_commited);
        }
    }
}
