/*
 * Copies the views of an AuditBGActivity's layout into its view fields: bind looks up each of
 * thirteen ids in the given source and assigns the view, cast to the field's type, to the field of
 * the same name, and unbind sets those same thirteen fields back to null. The two methods must
 * stay in step, so a view field added to or removed from the activity needs a matching change in
 * both.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * T is bounded by AuditBGActivity so the binder can write that activity's package-visible view
 * fields directly, without reflection.
 */
public class AuditBGActivity$$ViewBinder<T extends AuditBGActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required: a missing id in the source stops binding with an error naming
        // the field from its description string, and castView does the same if the found view does
        // not fit the field type. The single view variable is reused for every lookup.
        View view;
        view = finder.findRequiredView(source, R.id.linear_0, "field 'linear_0'");
        target.linear_0 = finder.castView(view, R.id.linear_0, "field 'linear_0'");

        view = finder.findRequiredView(source, R.id.linear_2, "field 'linear_2'");
        target.linear_2 = finder.castView(view, R.id.linear_2, "field 'linear_2'");

        view = finder.findRequiredView(source, R.id.tv_project_name, "field 'tv_project_name'");
        target.tv_project_name = finder.castView(view, R.id.tv_project_name, "field 'tv_project_name'");

        view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
        target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");

        view = finder.findRequiredView(source, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
        target.tv_over_work_pay = finder.castView(view, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");

        view = finder.findRequiredView(source, R.id.bg_time, "field 'bg_time'");
        target.bg_time = finder.castView(view, R.id.bg_time, "field 'bg_time'");

        view = finder.findRequiredView(source, R.id.tv_Overwork_time, "field 'tv_Overwork_time'");
        target.tv_Overwork_time = finder.castView(view, R.id.tv_Overwork_time, "field 'tv_Overwork_time'");

        view = finder.findRequiredView(source, R.id.tv_data, "field 'tv_data'");
        target.tv_data = finder.castView(view, R.id.tv_data, "field 'tv_data'");

        view = finder.findRequiredView(source, R.id.bg_info, "field 'bg_info'");
        target.bg_info = finder.castView(view, R.id.bg_info, "field 'bg_info'");

        view = finder.findRequiredView(source, R.id.relative_submit, "field 'relative_submit'");
        target.relative_submit = finder.castView(view, R.id.relative_submit, "field 'relative_submit'");

        view = finder.findRequiredView(source, R.id.relative_sendBack, "field 'relative_sendBack'");
        target.relative_sendBack = finder.castView(view, R.id.relative_sendBack, "field 'relative_sendBack'");

        view = finder.findRequiredView(source, R.id.tv_back_info1, "field 'tv_back_info1'");
        target.tv_back_info1 = finder.castView(view, R.id.tv_back_info1, "field 'tv_back_info1'");

        view = finder.findRequiredView(source, R.id.tv_back_info2, "field 'tv_back_info2'");
        target.tv_back_info2 = finder.castView(view, R.id.tv_back_info2, "field 'tv_back_info2'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field drops the activity's references to its views, so code that touches
        // these fields after unbind would meet null.
        target.linear_0 = null;
        target.linear_2 = null;
        target.tv_project_name = null;
        target.tv_status = null;
        target.tv_over_work_pay = null;
        target.bg_time = null;
        target.tv_Overwork_time = null;
        target.tv_data = null;
        target.bg_info = null;
        target.relative_submit = null;
        target.relative_sendBack = null;
        target.tv_back_info1 = null;
        target.tv_back_info2 = null;
    }
}
