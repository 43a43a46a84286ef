/*
 * Binds a list of employee performance records to RecyclerView rows, each with the name, a
 * highlighted total score and three highlighted sub-scores. Data arrives through setAdapaterData,
 * which replaces the list and redraws; until then the item count is zero. The page index fixed at
 * construction decides whether rows carry a checkbox: on page 0 the box mirrors and toggles each
 * record's check flag, and on other pages it is hidden. getFontStyle styles the number part of
 * each label, found through a backspace character added after the label as a marker. Row taps go
 * to an optional listener with the layout position at tap time.
 */
package com.velnotia.dayrecord.performance.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.performance.bean.PerformanceBean;

import java.util.ArrayList;

/**
 * Fragment ListView Item
 */

public class PerformanceFragmentListViewItemAdapter extends BaseRecyclerAdapter<PerformanceFragmentListViewItemAdapter.PerformanceScoreViewHolder> {
    /**
     * Null until setAdapaterData is called; getAdapterItemCount treats null as an empty list.
     */
    ArrayList<PerformanceBean.AllEmployeeListBean> performanceScoreList;
    /**
     * Only page 0 shows the selection checkbox.
     */
    private final int mPageIndex;
    private final String mInActivityType;
    private OnItemClickListener mClickListener;

    public PerformanceFragmentListViewItemAdapter(int pageIndex, String myperformanceActivity) {
        this.mPageIndex = pageIndex;
        this.mInActivityType = myperformanceActivity;
    }

    /**
     * @param data 初始化赋值
     */
    public void setAdapaterData(ArrayList<PerformanceBean.AllEmployeeListBean> data) {
        NLog.i("setAdapaterData");
        // Keeps the caller's list object itself rather than a copy made here, so later changes the
        // caller makes show up on the next redraw.
        this.performanceScoreList = data;
        notifyDataSetChanged();
    }

    @Override
    public PerformanceScoreViewHolder getViewHolder(View view) {
        return new PerformanceScoreViewHolder(view);
    }

    @Override
    public PerformanceScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_fragment_performance, parent, false);
        final PerformanceScoreViewHolder vh = new PerformanceScoreViewHolder(v);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because holders are reused for different rows.
                int position = vh.getLayoutPosition();
                if (mClickListener != null) {
                    mClickListener.onItemClick(position,v);
                }
            }
        });
        return vh;

    }

    @Override
    public void onBindViewHolder(PerformanceScoreViewHolder holder, int position, boolean isItem) {
        // Skips positions outside the current list, leaving that row's old content in place.
        if (performanceScoreList.isEmpty() || position <= -1 || position >= performanceScoreList.size()) {
            return;
        }
        final PerformanceBean.AllEmployeeListBean performance = performanceScoreList.get(position);
        holder.tv_performance_fragment_name.setText(performance.getEmployeeName());
        // Two backspace characters separate the label from the total, and styling starts two
        // places after the first one, at the first score character. For a five-character label and
        // a total of 85.0, the text is label\b\b85.0, the first marker sits at index 5 and styling
        // starts at 7.
        String setTotalScoretext = NKApplication.getInstance().getString(R.string.myperformance_list_item_total) + "\b\b";
        setTotalScoretext += performance.getTotalScore();
        holder.tv_performance_fragment_totalScore.setText(getFontStyle(setTotalScoretext,
                setTotalScoretext.indexOf("\b") + 2, android.R.color.holo_red_dark));
        // The layout may have no checkbox, so it is checked for null before use.
        if (holder.checkbox_performance != null) {
            if (mPageIndex == 0) {
                // The ticked state comes from the record, not the view, so a recycled row shows
                // the correct tick for the record it is now bound to.
                holder.checkbox_performance.setChecked(performance.isCheck());
                holder.checkbox_performance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the record's flag on each click, while the CheckBox toggles its
                        // own display, so the two stay in step.
                        if (performance.isCheck()) {
                            performance.setCheck(false);
                        } else {
                            performance.setCheck(true);
                        }
                    }
                });
            } else {
                holder.checkbox_performance.setVisibility(View.GONE);
            }
        }
        // Sub-scores use a single marker, so styling starts one place after it, right at the
        // number.
        String setJobProgresStext = NKApplication.getInstance().getString(R.string.myperformance_detail_job_progress) + "\b";
        setJobProgresStext += performance.getWorkCompletionRate();
        holder.tv_performance_fragment_jobProgress.setText(getFontStyle(setJobProgresStext, setJobProgresStext.indexOf("\b") + 1, android.R.color.holo_blue_dark));
        String setJobContrbutionStext = NKApplication.getInstance().getString(R.string.myperformance_detail_job_contribution) + "\b";
        setJobContrbutionStext += performance.getWorkContribution();
        holder.tv_performance_fragment_jobContribution.setText(getFontStyle(setJobContrbutionStext, setJobContrbutionStext.indexOf("\b") + 1, android.R.color.holo_blue_dark));
        String setSpecialBonusStext = NKApplication.getInstance().getString(R.string.myperformance_detail_specialBonus) + "\b";
        setSpecialBonusStext += performance.getSpecialAddScore();
        holder.tv_performance_fragment_specialBonus.setText(getFontStyle(setSpecialBonusStext, setSpecialBonusStext.indexOf("\b") + 1, android.R.color.holo_blue_dark));
    }

    class PerformanceScoreViewHolder extends RecyclerView.ViewHolder {

        TextView tv_performance_fragment_name;
        TextView tv_performance_fragment_totalScore;
        CheckBox checkbox_performance;
        TextView tv_performance_fragment_jobProgress;
        TextView tv_performance_fragment_jobContribution;
        TextView tv_performance_fragment_specialBonus;

        public PerformanceScoreViewHolder(View itemView) {
            super(itemView);
            tv_performance_fragment_name = (TextView) itemView.findViewById(R.id.tv_performance_fragment_name);
            tv_performance_fragment_totalScore = (TextView) itemView.findViewById(R.id.tv_performance_fragment_totalScore);
            checkbox_performance = (CheckBox) itemView.findViewById(R.id.checkbox_performance);
            tv_performance_fragment_jobProgress = (TextView) itemView.findViewById(R.id.tv_performance_fragment_jobProgress);
            tv_performance_fragment_jobContribution = (TextView) itemView.findViewById(R.id.tv_performance_fragment_jobContribution);
            tv_performance_fragment_specialBonus = (TextView) itemView.findViewById(R.id.tv_performance_fragment_specialBonus);
        }
    }

    /**
     * Applies bold, a 20dp text size converted to pixels, and the given color from startIndex to
     * the end of the text; callers pass the index of the first score character. The spans are
     * exclusive at both ends, so text inserted at their edges is not styled.
     */
    public SpannableStringBuilder getFontStyle(String setScoretext, int startIndex, int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(setScoretext);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, setScoretext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//粗体样式
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(UIUtil.dip2px(NKApplication.getInstance(), 20)), startIndex, setScoretext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字号样式
        // color is a color resource id, which is resolved through the application's resources, not
        // a color value.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(NKApplication.getInstance().getResources().getColor(color)), startIndex, setScoretext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前景色样式
        return spannableStringBuilder;
    }

    @Override
    public int getAdapterItemCount() {
        return performanceScoreList == null ? 0 : performanceScoreList.size();
    }

    //设置给CardView添加点击响应事件
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position,View v);
    }
}
