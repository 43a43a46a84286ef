/*
 * Fills the view fields of a MyCheckingNormalActivity from its layout and clears them again. bind
 * resolves each of the 26 ids through the ButterKnife Finder, which looks them up in source, and
 * casts each view to the field's declared type before assigning it on target. unbind sets the same
 * 26 fields back to null. Both methods must stay in step with the @Bind annotations in the
 * activity. The direct assignments compile because this binder shares the activity's package and
 * those fields have package access.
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
 * Bounding T by the activity lets one binder serve the activity and any subclass of it, since
 * every assignment goes through fields the target inherits.
 */
public class MyCheckingNormalActivity$$ViewBinder<T extends MyCheckingNormalActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes a find-then-cast pair. findRequiredView fails, quoting the description, when
   * the id is absent from source, and castView fails when the view is not of the expected type. A
   * layout change that drops or retypes one of these views therefore stops binding at that field,
   * and every field after it stays unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.audit_times_recycler, "field 'audit_times_recycler'");
    // The cast in front of castView must name the same type as the target field. The id and
    // description passed alongside are only there to describe a mismatch when reporting it.
    target.audit_times_recycler = (MyRecyclerView) finder.castView(view, R.id.audit_times_recycler, "field 'audit_times_recycler'");
    view = finder.findRequiredView(source, R.id.linear_2, "field 'linear_2'");
    target.linear_2 = (LinearLayout) finder.castView(view, R.id.linear_2, "field 'linear_2'");
    view = finder.findRequiredView(source, R.id.tv_project_name, "field 'tv_project_name'");
    target.tv_project_name = (TextView) finder.castView(view, R.id.tv_project_name, "field 'tv_project_name'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = (TextView) finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
    target.tv_over_work_pay = (TextView) finder.castView(view, R.id.tv_over_work_pay, "field 'tv_over_work_pay'");
    view = finder.findRequiredView(source, R.id.relative_submit1, "field 'relative_submit1'");
    target.relative_submit1 = (RelativeLayout) finder.castView(view, R.id.relative_submit1, "field 'relative_submit1'");
    view = finder.findRequiredView(source, R.id.linear_work_info, "field 'linear_work_info'");
    target.linear_work_info = (LinearLayout) finder.castView(view, R.id.linear_work_info, "field 'linear_work_info'");
    view = finder.findRequiredView(source, R.id.tv_work_info, "field 'tv_work_info'");
    target.tv_work_info = (TextView) finder.castView(view, R.id.tv_work_info, "field 'tv_work_info'");
    view = finder.findRequiredView(source, R.id.relative_1, "field 'relative_1'");
    target.relative_1 = (RelativeLayout) finder.castView(view, R.id.relative_1, "field 'relative_1'");
    view = finder.findRequiredView(source, R.id.linear_1, "field 'linear_1'");
    target.linear_1 = (LinearLayout) finder.castView(view, R.id.linear_1, "field 'linear_1'");
    view = finder.findRequiredView(source, R.id.relative_over_time, "field 'relative_over_time'");
    target.relative_over_time = (RelativeLayout) finder.castView(view, R.id.relative_over_time, "field 'relative_over_time'");
    view = finder.findRequiredView(source, R.id.linear_normal, "field 'linear_normal'");
    target.linear_normal = (LinearLayout) finder.castView(view, R.id.linear_normal, "field 'linear_normal'");
    view = finder.findRequiredView(source, R.id.my_checking_bg, "field 'my_checking_bg'");
    target.my_checking_bg = (LinearLayout) finder.castView(view, R.id.my_checking_bg, "field 'my_checking_bg'");
    view = finder.findRequiredView(source, R.id.tv_normal_times, "field 'tv_normal_times'");
    target.tv_normal_times = (TextView) finder.castView(view, R.id.tv_normal_times, "field 'tv_normal_times'");
    view = finder.findRequiredView(source, R.id.normal_over_times, "field 'normal_over_times'");
    target.normal_over_times = (TextView) finder.castView(view, R.id.normal_over_times, "field 'normal_over_times'");
    // The id is spelled myspinner while the field and the description use mySpinner. The
    // description should name the field, because that is what an error from this lookup shows.
    view = finder.findRequiredView(source, R.id.myspinner, "field 'mySpinner'");
    target.mySpinner = (MySpinner) finder.castView(view, R.id.myspinner, "field 'mySpinner'");
    view = finder.findRequiredView(source, R.id.myScrollview, "field 'myScrollview'");
    target.myScrollview = (MyScrollview) finder.castView(view, R.id.myScrollview, "field 'myScrollview'");
    view = finder.findRequiredView(source, R.id.tv_punsh_card_time, "field 'tv_punsh_card_time'");
    target.tv_punsh_card_time = (TextView) finder.castView(view, R.id.tv_punsh_card_time, "field 'tv_punsh_card_time'");
    view = finder.findRequiredView(source, R.id.punsh_card_time, "field 'punsh_card_time'");
    target.punsh_card_time = (TextView) finder.castView(view, R.id.punsh_card_time, "field 'punsh_card_time'");
    view = finder.findRequiredView(source, R.id.relative_bg_times, "field 'relative_bg_times'");
    target.relative_bg_times = (RelativeLayout) finder.castView(view, R.id.relative_bg_times, "field 'relative_bg_times'");
    view = finder.findRequiredView(source, R.id.bg_add_time, "field 'bg_add_time'");
    target.bg_add_time = (TextView) finder.castView(view, R.id.bg_add_time, "field 'bg_add_time'");
    view = finder.findRequiredView(source, R.id.bg_times, "field 'bg_times'");
    target.bg_times = (TextView) finder.castView(view, R.id.bg_times, "field 'bg_times'");
    view = finder.findRequiredView(source, R.id.Overwork_time, "field 'Overwork_time'");
    target.Overwork_time = (TextView) finder.castView(view, R.id.Overwork_time, "field 'Overwork_time'");
    view = finder.findRequiredView(source, R.id.bg_info, "field 'bg_info'");
    target.bg_info = (TextView) finder.castView(view, R.id.bg_info, "field 'bg_info'");
    view = finder.findRequiredView(source, R.id.back_info, "field 'back_info'");
    target.back_info = (TextView) finder.castView(view, R.id.back_info, "field 'back_info'");
    view = finder.findRequiredView(source, R.id.tv_reason, "field 'tv_reason'");
    target.tv_reason = (TextView) finder.castView(view, R.id.tv_reason, "field 'tv_reason'");
  }

  /**
   * Nulling the fields drops the activity's references to the inflated views. Any code that runs
   * after this and reads one of these 26 fields gets null.
   */
  @Override public void unbind(T target) {
    // The order here mirrors bind, so a field added to bind but not to unbind is easy to spot.
    target.audit_times_recycler = null;
    target.linear_2 = null;
    target.tv_project_name = null;
    target.status = null;
    target.tv_over_work_pay = null;
    target.relative_submit1 = null;
    target.linear_work_info = null;
    target.tv_work_info = null;
    target.relative_1 = null;
    target.linear_1 = null;
    target.relative_over_time = null;
    target.linear_normal = null;
    target.my_checking_bg = null;
    target.tv_normal_times = null;
    target.normal_over_times = null;
    target.mySpinner = null;
    target.myScrollview = null;
    target.tv_punsh_card_time = null;
    target.punsh_card_time = null;
    target.relative_bg_times = null;
    target.bg_add_time = null;
    target.bg_times = null;
    target.Overwork_time = null;
    target.bg_info = null;
    target.back_info = null;
    target.tv_reason = null;
  }
}
