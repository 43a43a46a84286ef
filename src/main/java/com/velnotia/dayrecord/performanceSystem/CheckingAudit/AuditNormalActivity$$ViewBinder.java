/*
 * Binds eleven views of AuditNormalActivity by resource id into its package-visible fields, and
 * clears them again. bind looks each view up in source with findRequiredView, which fails with the
 * given field description when the id is absent, then castView converts it to the field's declared
 * type. unbind sets the same eleven fields to null, so the activity stops referring to the views.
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
 * The type bound T lets one binder serve AuditNormalActivity and its subclasses, since it only
 * touches fields declared there.
 */
public class AuditNormalActivity$$ViewBinder<T extends AuditNormalActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required, so a layout without any of these ids stops binding at that lookup. The
   * fields assigned before it keep their views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view variable is reused for each lookup, because each result is consumed by the
    // castView call right after it.
    view = finder.findRequiredView(source, R.id.audit_times_recycler, "field 'audit_times_recycler'");
    target.audit_times_recycler = finder.castView(view, R.id.audit_times_recycler, "field 'audit_times_recycler'");
    view = finder.findRequiredView(source, R.id.linear_0, "field 'linear_0'");
    target.linear_0 = finder.castView(view, R.id.linear_0, "field 'linear_0'");
    view = finder.findRequiredView(source, R.id.linear_2, "field 'linear_2'");
    target.linear_2 = finder.castView(view, R.id.linear_2, "field 'linear_2'");
    view = finder.findRequiredView(source, R.id.tv_project_name, "field 'tv_project_name'");
    target.tv_project_name = finder.castView(view, R.id.tv_project_name, "field 'tv_project_name'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
    target.tv_over_work_pay = finder.castView(view, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
    view = finder.findRequiredView(source, R.id.relative_submit, "field 'relative_submit'");
    target.relative_submit = finder.castView(view, R.id.relative_submit, "field 'relative_submit'");
    view = finder.findRequiredView(source, R.id.relative_sendBack, "field 'relative_sendBack'");
    target.relative_sendBack = finder.castView(view, R.id.relative_sendBack, "field 'relative_sendBack'");
    view = finder.findRequiredView(source, R.id.tv_back_info1, "field 'tv_back_info1'");
    target.tv_back_info1 = finder.castView(view, R.id.tv_back_info1, "field 'tv_back_info1'");
    view = finder.findRequiredView(source, R.id.tv_back_info2, "field 'tv_back_info2'");
    target.tv_back_info2 = finder.castView(view, R.id.tv_back_info2, "field 'tv_back_info2'");
    view = finder.findRequiredView(source, R.id.tv_work_info, "field 'tv_work_info'");
    target.tv_work_info = finder.castView(view, R.id.tv_work_info, "field 'tv_work_info'");
  }

  /**
   * Nulls exactly the fields bind assigned, in the same order, and leaves the rest of the target
   * untouched.
   */
  @Override public void unbind(T target) {
    target.audit_times_recycler = null;
    target.linear_0 = null;
    target.linear_2 = null;
    target.tv_project_name = null;
    target.status = null;
    target.tv_over_work_pay = null;
    target.relative_submit = null;
    target.relative_sendBack = null;
    target.tv_back_info1 = null;
    target.tv_back_info2 = null;
    target.tv_work_info = null;
  }
}
