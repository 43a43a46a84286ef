/*
 * Feeds a read-only expandable list with four fixed groups built from one performance record:
 * three score groups, then the remark group at index GROUP_REMARK. Group views show the label and,
 * except for the remark group, the score. Child views reuse one layout and switch between a
 * RatingBar and a TextView. getScore and getLabel map group positions to fields and strings, and
 * getChildrenCount decides whether the special-bonus group gets a second text row.
 */
package com.velnotia.dayrecord.performance.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performance.bean.MyPerformanceBean;

/**
 * 我的绩效详情：工作完成度、工作贡献度、特殊加分、评分意见四组，只读。
 * 前三组的子项是星级（每颗星0.02分），特殊加分下另有加分说明；评分意见为空时显示提示。
 */
public class MyPerformanceDetailAdapter extends BaseExpandableListAdapter {
    private static final float perStarScore = 0.02f;
    private static final int GROUP_REMARK = 3;
    /**
     * May be null; getGroupCount is then 0, so the list never asks for children that would read
     * it.
     */
    private final MyPerformanceBean.EmployeeDetailListBean performance;

    public MyPerformanceDetailAdapter(MyPerformanceBean.EmployeeDetailListBean performance) {
        this.performance = performance;
    }

    @Override
    public int getGroupCount() {
        return performance == null ? 0 : 4;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 特殊加分有说明时多一项
        if (groupPosition == 2 && !isEmpty(performance.getSpecialRemark())) {
            // Group 2 then has child 0 for the stars and child 1 for the remark text, which
            // getChildView shows through its else branch.
            return 2;
        }
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getLabel(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every child maps to the whole record rather than to a single value.
        return performance;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which holds because the groups are fixed and child counts
        // depend only on the record given to the constructor.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_performance_detail_group, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.tv_myperformance_detail_group_label);
        TextView score = (TextView) convertView.findViewById(R.id.tv_myperformance_detail_group_score);
        label.setText(getLabel(groupPosition));
        // Concatenation prints the double as is, so 0.1 shows as "0.1". The remark group has no
        // score, so its text is cleared, which also wipes the old value from a reused view.
        score.setText(groupPosition == GROUP_REMARK ? "" : "" + getScore(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_performance_detail_child, parent, false);
        }
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rb_myperformance_detail);
        TextView text = (TextView) convertView.findViewById(R.id.tv_myperformance_detail_child);
        // Score groups 0 to 2 show stars in their first child; every other row, meaning the
        // special remark row and the remark group, shows text.
        if (groupPosition < GROUP_REMARK && childPosition == 0) {
            //星级
            ratingBar.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            // Stars equal score / 0.02, computed in float, so a score of 0.1 gives 5 stars.
            ratingBar.setRating((float) getScore(groupPosition) / perStarScore);
        } else {
            ratingBar.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            if (groupPosition == GROUP_REMARK) {
                text.setText(isEmpty(performance.getRemark()) ? NKApplication.getInstance().getString(R.string.myperformance_detail_tip1) : performance.getRemark());
            } else {
                text.setText(performance.getSpecialRemark());
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private String getLabel(int groupPosition) {
        // A position outside 0 to 3 would fall outside this array.
        int[] labels = {R.string.myperformance_detail_job_progress, R.string.myperformance_detail_job_contribution,
                R.string.myperformance_detail_specialBonus, R.string.myperformance_detail_remark};
        return NKApplication.getInstance().getString(labels[groupPosition]);
    }

    private double getScore(int groupPosition) {
        if (groupPosition == 0) {
            return performance.getWorkCompletionRate();
        } else if (groupPosition == 1) {
            return performance.getWorkContribution();
        }
        // Any position other than 0 and 1 lands here; only 2 does in practice, since group 3 never
        // asks for a score.
        return performance.getSpecialAddScore();
    }

    // 空或文字"null"都算没有
    private boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }
}
