/*
 * Shows three rating rows for one employee record: work completion, contribution and special
 * bonus. Each row is a RatingBar showing the score divided by 0.02 per star. If
 * setRatingBarEnable(true) is called before the rows are drawn, the bars become editable and each
 * change is converted back and written into the same bean. The bean given to the constructor is
 * therefore both the input and the output of editing. In both getView and setItemContentScore, the
 * row index picks which bean field is read or written.
 */
package com.velnotia.dayrecord.performance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performance.bean.PerformanceBean;

public class PerformanceDetailAdapter extends BaseAdapter {
    PerformanceBean.AllEmployeeListBean jobContentList;
    /**
     * Score per star: a score of 0.06 shows as 3 stars, and 3 stars are stored back as 0.06.
     */
    private static final Float perStarScore = 0.02f;
    private boolean ratingBarEnable;

    public PerformanceDetailAdapter(PerformanceBean.AllEmployeeListBean jobContentList) {
        this.jobContentList = jobContentList;
    }

    @Override
    public int getCount() {
        // There are always three fixed rows when a bean is present and none when it is null.
        return jobContentList == null ? 0 : 3;
    }

    @Override
    public Object getItem(int i) {
        // Every row stands for the same bean, so the index is ignored.
        return jobContentList;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_performance_detail, viewGroup, false);
            holder.tvItemTitle = (TextView) view.findViewById(R.id.tv_performance_detail_label);
            holder.ratingBarScore = (RatingBar) view.findViewById(R.id.performance_detail_item_score);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //设置ratingBar默认指数
        if (i == 0) {
            // The score is turned into a string and parsed back to float before the division; for
            // example 0.04 becomes "0.04", and 0.04 / 0.02 gives 2 stars.
            String score = "" + jobContentList.getWorkCompletionRate();
            float rating = Float.parseFloat(score) / perStarScore;
            holder.ratingBarScore.setRating(rating);
            holder.tvItemTitle.setText(NKApplication.getInstance().getString(R.string.myperformance_detail_job_progress));
        } else if (i == 1) {
            String score = "" + jobContentList.getWorkContribution();
            float rating = Float.parseFloat(score) / perStarScore;
            holder.ratingBarScore.setRating(rating);
            holder.tvItemTitle.setText(NKApplication.getInstance().getString(R.string.myperformance_detail_job_contribution));
        } else if (i == 2) {
            String score = "" + jobContentList.getSpecialAddScore();
            float rating = Float.parseFloat(score) / perStarScore;
            holder.ratingBarScore.setRating(rating);
            holder.tvItemTitle.setText(NKApplication.getInstance().getString(R.string.myperformance_detail_specialBonus));
        }
        // The flag is read on each getView call, so a change only affects rows drawn after it.
        if (ratingBarEnable) {
            holder.ratingBarScore.setIsIndicator(false);
            holder.ratingBarScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // The row index i is captured from this getView call, so the listener writes
                    // the field that matches this row.
                    setItemContentScore(v, i);
                }
            });
            // Writes the bar's current rating back at once, so the bean holds the shown value even
            // for rows the user never touches.
            setItemContentScore(holder.ratingBarScore.getRating(), i);

        } else {
            holder.ratingBarScore.setIsIndicator(true);
        }
        return view;
    }

    private void setItemContentScore(float v, int i) {
        // Turns stars back into a score; the float product is stored as a double.
        double itemScore = v * perStarScore;
        if (i == 0) {
            jobContentList.setWorkCompletionRate(itemScore);
        } else if (i == 1) {
            jobContentList.setWorkContribution(itemScore);
        } else if (i == 2) {
            jobContentList.setSpecialAddScore(itemScore);
        }
    }

    class ViewHolder {
        TextView tvItemTitle;
        RatingBar ratingBarScore;

    }

    public void setRatingBarEnable(boolean b) {
        this.ratingBarEnable = b;
    }
}
