/*
 * Binds the views of the MyCheckingAddActivity layout to that activity's fields through
 * ButterKnife, and releases them again. bind resolves each view id against the given source, casts
 * the view to the field's declared type and assigns the field. unbind sets the same 25 fields back
 * to null. bind must run before the activity touches any of these fields. After unbind, any read
 * of them finds null.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyScrollview;
import com.velnotia.dayrecord.common_views.MySpinner;

/**
 * Type-parameterised on the activity so the same binder also serves subclasses of
 * MyCheckingAddActivity. The fields it writes are package-private in the activity, which is why
 * this class sits in the same package.
 */
public class MyCheckingAddActivity$$ViewBinder<T extends MyCheckingAddActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs each lookup and cast in sequence, one pair per field. findRequiredView fails with an
   * exception naming the quoted field when an id is absent from source. castView fails the same
   * way when the view is not of the expected type. A layout that lacks any one of these 25 ids
   * therefore stops the binding at that id.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is used only to build the error message when the lookup or cast fails.
    view = finder.findRequiredView(source, R.id.linear_2, "field 'linear_2'");
    target.linear_2 = (LinearLayout) finder.castView(view, R.id.linear_2, "field 'linear_2'");
    view = finder.findRequiredView(source, R.id.linear_normal, "field 'linear_normal'");
    target.linear_normal = (LinearLayout) finder.castView(view, R.id.linear_normal, "field 'linear_normal'");
    view = finder.findRequiredView(source, R.id.my_checking_bg, "field 'my_checking_bg'");
    target.my_checking_bg = (LinearLayout) finder.castView(view, R.id.my_checking_bg, "field 'my_checking_bg'");
    view = finder.findRequiredView(source, R.id.tv_project_name, "field 'tv_project_name'");
    target.tv_project_name = (TextView) finder.castView(view, R.id.tv_project_name, "field 'tv_project_name'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = (TextView) finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
    target.tv_over_work_pay = (TextView) finder.castView(view, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
    view = finder.findRequiredView(source, R.id.normal_data, "field 'normal_data'");
    target.normal_data = (TextView) finder.castView(view, R.id.normal_data, "field 'normal_data'");
    view = finder.findRequiredView(source, R.id.tv_card_list_title, "field 'tv_card_list_title'");
    target.tv_card_list_title = (TextView) finder.castView(view, R.id.tv_card_list_title, "field 'tv_card_list_title'");
    view = finder.findRequiredView(source, R.id.add_card_recycler, "field 'add_card_recycler'");
    target.add_card_recycler = (RecyclerView) finder.castView(view, R.id.add_card_recycler, "field 'add_card_recycler'");
    view = finder.findRequiredView(source, R.id.normal_info, "field 'normal_info'");
    target.normal_info = (TextView) finder.castView(view, R.id.normal_info, "field 'normal_info'");
    view = finder.findRequiredView(source, R.id.bg_times, "field 'bg_times'");
    target.bg_times = (TextView) finder.castView(view, R.id.bg_times, "field 'bg_times'");
    view = finder.findRequiredView(source, R.id.Overwork_time, "field 'Overwork_time'");
    target.Overwork_time = (TextView) finder.castView(view, R.id.Overwork_time, "field 'Overwork_time'");
    view = finder.findRequiredView(source, R.id.bg_add_time, "field 'bg_add_time'");
    target.bg_add_time = (TextView) finder.castView(view, R.id.bg_add_time, "field 'bg_add_time'");
    view = finder.findRequiredView(source, R.id.bg_info, "field 'bg_info'");
    target.bg_info = (TextView) finder.castView(view, R.id.bg_info, "field 'bg_info'");
    view = finder.findRequiredView(source, R.id.relative_submit1, "field 'relative_submit1'");
    target.relative_submit1 = (RelativeLayout) finder.castView(view, R.id.relative_submit1, "field 'relative_submit1'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (MyScrollview) finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The id here is myspinner while the field is mySpinner. The strings pass the field name, so
    // an error message will name the field and not the id.
    view = finder.findRequiredView(source, R.id.myspinner, "field 'mySpinner'");
    target.mySpinner = (MySpinner) finder.castView(view, R.id.myspinner, "field 'mySpinner'");
    view = finder.findRequiredView(source, R.id.linear_project_name, "field 'linear_project_name'");
    target.linear_project_name = (LinearLayout) finder.castView(view, R.id.linear_project_name, "field 'linear_project_name'");
    view = finder.findRequiredView(source, R.id.relative_1, "field 'relative_1'");
    target.relative_1 = (RelativeLayout) finder.castView(view, R.id.relative_1, "field 'relative_1'");
    view = finder.findRequiredView(source, R.id.tv_normal_times, "field 'tv_normal_times'");
    target.tv_normal_times = (TextView) finder.castView(view, R.id.tv_normal_times, "field 'tv_normal_times'");
    view = finder.findRequiredView(source, R.id.normal_over_times, "field 'normal_over_times'");
    target.normal_over_times = (TextView) finder.castView(view, R.id.normal_over_times, "field 'normal_over_times'");
    view = finder.findRequiredView(source, R.id.relative_bg_times, "field 'relative_bg_times'");
    target.relative_bg_times = (RelativeLayout) finder.castView(view, R.id.relative_bg_times, "field 'relative_bg_times'");
    view = finder.findRequiredView(source, R.id.relative_over_time, "field 'relative_over_time'");
    target.relative_over_time = (RelativeLayout) finder.castView(view, R.id.relative_over_time, "field 'relative_over_time'");
    view = finder.findRequiredView(source, R.id.back_info, "field 'back_info'");
    target.back_info = (TextView) finder.castView(view, R.id.back_info, "field 'back_info'");
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'tv_reason'");
    target.tv_reason = (TextView) finder.castView(view, R.id.tv_reason, "field 'tv_reason'");
  }

  /**
   * Clears exactly the fields that bind set. Views the activity reads after this call come back as
   * null.
   */
  @Override public void unbind(T target) {
    target.linear_2 = null;
    target.linear_normal = null;
    target.my_checking_bg = null;
    target.tv_project_name = null;
    target.status = null;
    target.tv_over_work_pay = null;
    target.normal_data = null;
    target.tv_card_list_title = null;
    target.add_card_recycler = null;
    target.normal_info = null;
    target.bg_times = null;
    target.Overwork_time = null;
    target.bg_add_time = null;
    target.bg_info = null;
    target.relative_submit1 = null;
    target.scrollView = null;
    target.mySpinner = null;
    target.linear_project_name = null;
    target.relative_1 = null;
    target.tv_normal_times = null;
    target.normal_over_times = null;
    target.relative_bg_times = null;
    target.relative_over_time = null;
    target.back_info = null;
    target.tv_reason = null;
  }
}
