/*
 * Connects the views of MyCheckingBGActivity's layout to its fields and clears them again. bind
 * looks up each view by resource id in source through the ButterKnife Finder, casts it to the
 * field's type and stores it in the target. unbind sets the same twenty-five fields back to null.
 * The ids, view types and field names here have to match the activity's @Bind fields and the
 * layout, and bind has to run before the activity reads any of these fields.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyRecyclerView;
import com.velnotia.dayrecord.common_views.MyScrollview;
import com.velnotia.dayrecord.common_views.MySpinner;

/**
 * Generic on T so one binder can fill MyCheckingBGActivity or any subclass of it. The fields it
 * writes carry no access modifier in the activity, so this class has to stay in the same package
 * to reach them.
 */
public class MyCheckingBGActivity$$ViewBinder<T extends com.velnotia.dayrecord.performanceSystem.MyChecking.MyCheckingBGActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * Every view here is required. findRequiredView fails the whole bind when an id is not found in
   * source, and castView fails when the view is not of the field's type, so renaming an id or
   * changing a view class in the layout breaks binding. The string argument only names the field
   * in that failure message.
   */
  @Override 
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines first finds the view, then casts it
    // and assigns it to the field.
    View view;
    view = finder.findRequiredView(source, R.id.linear_2, "field 'linear_2'");
    target.linear_2 = (LinearLayout) finder.castView(view, R.id.linear_2, "field 'linear_2'");
    view = finder.findRequiredView(source, R.id.tv_project_name, "field 'tv_project_name'");
    target.tv_project_name = (TextView) finder.castView(view, R.id.tv_project_name, "field 'tv_project_name'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = (TextView) finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
    target.tv_over_work_pay = (TextView) finder.castView(view, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
    view = finder.findRequiredView(source, R.id.bg_time, "field 'bg_time'");
    target.bg_time = (TextView) finder.castView(view, R.id.bg_time, "field 'bg_time'");
    view = finder.findRequiredView(source, R.id.tv_Overwork_time, "field 'tv_Overwork_time'");
    target.tv_Overwork_time = (TextView) finder.castView(view, R.id.tv_Overwork_time, "field 'tv_Overwork_time'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tv_data'");
    target.tv_data = (TextView) finder.castView(view, R.id.tv_data, "field 'tv_data'");
    view = finder.findRequiredView(source, R.id.bg_info, "field 'bg_info'");
    target.bg_info = (TextView) finder.castView(view, R.id.bg_info, "field 'bg_info'");
    // myspinner, audit_times_recycler and scrollView are cast to the app's own view classes, so
    // the layout must declare those classes at these ids and not the plain platform widgets.
    view = finder.findRequiredView(source, R.id.myspinner, "field 'myspinner'");
    target.myspinner = (MySpinner) finder.castView(view, R.id.myspinner, "field 'myspinner'");
    view = finder.findRequiredView(source, R.id.linear_bg, "field 'linear_bg'");
    target.linear_bg = (LinearLayout) finder.castView(view, R.id.linear_bg, "field 'linear_bg'");
    view = finder.findRequiredView(source, R.id.linear_normal, "field 'linear_normal'");
    target.linear_normal = (LinearLayout) finder.castView(view, R.id.linear_normal, "field 'linear_normal'");
    view = finder.findRequiredView(source, R.id.audit_times_recycler, "field 'audit_times_recycler'");
    target.audit_times_recycler = (MyRecyclerView) finder.castView(view, R.id.audit_times_recycler, "field 'audit_times_recycler'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (MyScrollview) finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.linear_1, "field 'linear_1'");
    target.linear_1 = (LinearLayout) finder.castView(view, R.id.linear_1, "field 'linear_1'");
    view = finder.findRequiredView(source, R.id.relative_1, "field 'relative_1'");
    target.relative_1 = (RelativeLayout) finder.castView(view, R.id.relative_1, "field 'relative_1'");
    view = finder.findRequiredView(source, R.id.tv_card_list_title, "field 'tv_card_list_title'");
    target.tv_card_list_title = (TextView) finder.castView(view, R.id.tv_card_list_title, "field 'tv_card_list_title'");
    view = finder.findRequiredView(source, R.id.relative_bg_times, "field 'relative_bg_times'");
    target.relative_bg_times = (RelativeLayout) finder.castView(view, R.id.relative_bg_times, "field 'relative_bg_times'");
    view = finder.findRequiredView(source, R.id.relative_over_work_time, "field 'relative_over_work_time'");
    target.relative_over_work_time = (RelativeLayout) finder.castView(view, R.id.relative_over_work_time, "field 'relative_over_work_time'");
    view = finder.findRequiredView(source, R.id.linear_work_info, "field 'linear_work_info'");
    target.linear_work_info = (LinearLayout) finder.castView(view, R.id.linear_work_info, "field 'linear_work_info'");
    view = finder.findRequiredView(source, R.id.normal_over_times, "field 'normal_over_times'");
    target.normal_over_times = (TextView) finder.castView(view, R.id.normal_over_times, "field 'normal_over_times'");
    view = finder.findRequiredView(source, R.id.tv_work_info, "field 'tv_work_info'");
    target.tv_work_info = (TextView) finder.castView(view, R.id.tv_work_info, "field 'tv_work_info'");
    view = finder.findRequiredView(source, R.id.punsh_card_time, "field 'punsh_card_time'");
    target.punsh_card_time = (TextView) finder.castView(view, R.id.punsh_card_time, "field 'punsh_card_time'");
    // relative_submit1 is the resubmit row. The activity listens on it in every mode.
    view = finder.findRequiredView(source, R.id.relative_submit1, "field 'relative_submit1'");
    target.relative_submit1 = (RelativeLayout) finder.castView(view, R.id.relative_submit1, "field 'relative_submit1'");
    view = finder.findRequiredView(source, R.id.back_info, "field 'back_info'");
    target.back_info = (TextView) finder.castView(view, R.id.back_info, "field 'back_info'");
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'tv_reason'");
    target.tv_reason = (TextView) finder.castView(view, R.id.tv_reason, "field 'tv_reason'");
  }

  /**
   * Drops the target's references to the views and leaves the views themselves untouched. A field
   * added to bind needs a matching null here, or the target keeps holding that view after unbind.
   */
  @Override public void unbind(T target) {
    target.linear_2 = null;
    target.tv_project_name = null;
    target.tv_status = null;
    target.tv_over_work_pay = null;
    target.bg_time = null;
    target.tv_Overwork_time = null;
    target.tv_data = null;
    target.bg_info = null;
    target.myspinner = null;
    target.linear_bg = null;
    target.linear_normal = null;
    target.audit_times_recycler = null;
    target.scrollView = null;
    target.linear_1 = null;
    target.relative_1 = null;
    target.tv_card_list_title = null;
    target.relative_bg_times = null;
    target.relative_over_work_time = null;
    target.linear_work_info = null;
    target.normal_over_times = null;
    target.tv_work_info = null;
    target.punsh_card_time = null;
    target.relative_submit1 = null;
    target.back_info = null;
    target.tv_reason = null;
  }
}
