/*
 * Looks up each view by its resource id in the given source and assigns it, cast to the field's
 * declared type, into the matching field of an AuditAddCardActivity, and unbind sets those same
 * fields back to null. bind must run once the activity's layout exists, since every lookup is
 * required and fails if the id is absent. The target's view fields can only be relied on between
 * bind and unbind.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyRecyclerView;

/**
 * Generic over T so the same binder serves AuditAddCardActivity and any subclass of it. It can
 * write the fields directly only because they have package access and this class sits in the same
 * package.
 */
public class AuditAddCardActivity$$ViewBinder<T extends AuditAddCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup. Each found view is cast and stored at
        // once, so nothing depends on its value between one pair of lines and the next.
        View view;
        // findRequiredView fails instead of returning null when the id is missing from source, and
        // the quoted text names the field in that error. castView likewise names the field when
        // the view is not of the expected class, for example if linear_0 were a TextView in the
        // layout.
        view = finder.findRequiredView(source, R.id.linear_0, "field 'linear_0'");
        target.linear_0 = (LinearLayout) finder.castView(view, R.id.linear_0, "field 'linear_0'");
        view = finder.findRequiredView(source, R.id.linear_2, "field 'linear_2'");
        target.linear_2 = (LinearLayout) finder.castView(view, R.id.linear_2, "field 'linear_2'");
        view = finder.findRequiredView(source, R.id.linear_normal, "field 'linear_normal'");
        target.linear_normal = (LinearLayout) finder.castView(view, R.id.linear_normal, "field 'linear_normal'");
        view = finder.findRequiredView(source, R.id.audit_add_bg, "field 'audit_add_bg'");
        target.audit_add_bg = (LinearLayout) finder.castView(view, R.id.audit_add_bg, "field 'audit_add_bg'");
        view = finder.findRequiredView(source, R.id.normal_data, "field 'normal_data'");
        target.normal_data = (TextView) finder.castView(view, R.id.normal_data, "field 'normal_data'");
        view = finder.findRequiredView(source, R.id.add_card_recycler, "field 'add_card_recycler'");
        // The view is cast to the app's own MyRecyclerView, so the layout must declare that class
        // and not a plain RecyclerView, or this cast fails.
        target.add_card_recycler = (MyRecyclerView) finder.castView(view, R.id.add_card_recycler, "field 'add_card_recycler'");
        view = finder.findRequiredView(source, R.id.normal_info, "field 'normal_info'");
        target.normal_info = (TextView) finder.castView(view, R.id.normal_info, "field 'normal_info'");
        view = finder.findRequiredView(source, R.id.tv_project_name, "field 'tv_project_name'");
        target.tv_project_name = (TextView) finder.castView(view, R.id.tv_project_name, "field 'tv_project_name'");
        view = finder.findRequiredView(source, R.id.status, "field 'status'");
        target.status = (TextView) finder.castView(view, R.id.status, "field 'status'");
        view = finder.findRequiredView(source, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
        target.tv_over_work_pay = (TextView) finder.castView(view, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
        view = finder.findRequiredView(source, R.id.tv_card_list_title, "field 'tv_card_list_title'");
        target.tv_card_list_title = (TextView) finder.castView(view, R.id.tv_card_list_title, "field 'tv_card_list_title'");
        view = finder.findRequiredView(source, R.id.bg_times, "field 'bg_times'");
        target.bg_times = (TextView) finder.castView(view, R.id.bg_times, "field 'bg_times'");
        view = finder.findRequiredView(source, R.id.Overwork_time, "field 'Overwork_time'");
        target.Overwork_time = (TextView) finder.castView(view, R.id.Overwork_time, "field 'Overwork_time'");
        view = finder.findRequiredView(source, R.id.bg_add_time, "field 'bg_add_time'");
        target.bg_add_time = (TextView) finder.castView(view, R.id.bg_add_time, "field 'bg_add_time'");
        view = finder.findRequiredView(source, R.id.bg_info, "field 'bg_info'");
        target.bg_info = (TextView) finder.castView(view, R.id.bg_info, "field 'bg_info'");
        view = finder.findRequiredView(source, R.id.relative_submit, "field 'relative_submit'");
        // These three RelativeLayout views are the ones the activity later registers itself as
        // click listener on, so a wrong id here breaks its buttons rather than its text.
        target.relative_submit = (RelativeLayout) finder.castView(view, R.id.relative_submit, "field 'relative_submit'");
        view = finder.findRequiredView(source, R.id.relative_sendBack, "field 'relative_sendBack'");
        target.relative_sendBack = (RelativeLayout) finder.castView(view, R.id.relative_sendBack, "field 'relative_sendBack'");
        view = finder.findRequiredView(source, R.id.relative_submit1, "field 'relative_submit1'");
        target.relative_submit1 = (RelativeLayout) finder.castView(view, R.id.relative_submit1, "field 'relative_submit1'");
        view = finder.findRequiredView(source, R.id.tv_normal_back_title, "field 'tv_normal_back_title'");
        target.tv_normal_back_title = (TextView) finder.castView(view, R.id.tv_normal_back_title, "field 'tv_normal_back_title'");
        view = finder.findRequiredView(source, R.id.normal_back, "field 'normal_back'");
        target.normal_back = (TextView) finder.castView(view, R.id.normal_back, "field 'normal_back'");
        view = finder.findRequiredView(source, R.id.tv_back_bg_title, "field 'tv_back_bg_title'");
        target.tv_back_bg_title = (TextView) finder.castView(view, R.id.tv_back_bg_title, "field 'tv_back_bg_title'");
        view = finder.findRequiredView(source, R.id.reason_bg, "field 'reason_bg'");
        target.reason_bg = (TextView) finder.castView(view, R.id.reason_bg, "field 'reason_bg'");
    }

    /**
     * Clears every field that bind set, 22 in both methods, so the activity no longer refers to
     * its views. Any of these fields read after this point is null, so no view code may run after
     * unbind.
     */
    @Override
    public void unbind(T target) {
        target.linear_0 = null;
        target.linear_2 = null;
        target.linear_normal = null;
        target.audit_add_bg = null;
        target.normal_data = null;
        target.add_card_recycler = null;
        target.normal_info = null;
        target.tv_project_name = null;
        target.status = null;
        target.tv_over_work_pay = null;
        target.tv_card_list_title = null;
        target.bg_times = null;
        target.Overwork_time = null;
        target.bg_add_time = null;
        target.bg_info = null;
        target.relative_submit = null;
        target.relative_sendBack = null;
        target.relative_submit1 = null;
        target.tv_normal_back_title = null;
        target.normal_back = null;
        target.tv_back_bg_title = null;
        target.reason_bg = null;
    }
}
