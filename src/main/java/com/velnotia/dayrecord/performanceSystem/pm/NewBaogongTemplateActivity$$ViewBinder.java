/*
 * Connects NewBaogongTemplateActivity's view fields to the views of its inflated layout through
 * ButterKnife's Finder. bind looks up each required view by resource id in source, casts it to the
 * field's declared type and assigns it to target. unbind sets the same fields back to null so the
 * views can be released. The two methods must stay in step: every field assigned in bind is
 * cleared in unbind, so a field added to one belongs in the other.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.view.View;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class NewBaogongTemplateActivity$$ViewBinder<T extends com.velnotia.dayrecord.performanceSystem.pm.NewBaogongTemplateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls fetches a view that must exist. findRequiredView fails with the quoted
   * field description when the id is absent from source, and castView fails the same way when the
   * view's class does not match the field's type. The order of the lookups carries no meaning.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear_template_name, "field 'linear_template_name'");
    target.linear_template_name = finder.castView(view, R.id.linear_template_name, "field 'linear_template_name'");
    view = finder.findRequiredView(source, R.id.tv_template, "field 'tv_template'");
    target.tv_template = finder.castView(view, R.id.tv_template, "field 'tv_template'");
    view = finder.findRequiredView(source, R.id.relative_time1, "field 'relative_time1'");
    target.relative_time1 = finder.castView(view, R.id.relative_time1, "field 'relative_time1'");
    view = finder.findRequiredView(source, R.id.relative_time2, "field 'relative_time2'");
    target.relative_time2 = finder.castView(view, R.id.relative_time2, "field 'relative_time2'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    view = finder.findRequiredView(source, R.id.relative_mq, "field 'relative_mq'");
    target.relative_mq = finder.castView(view, R.id.relative_mq, "field 'relative_mq'");
    view = finder.findRequiredView(source, R.id.tv_manqin, "field 'tv_manqin'");
    target.tv_manqin = finder.castView(view, R.id.tv_manqin, "field 'tv_manqin'");
    view = finder.findRequiredView(source, R.id.relative_staffPool, "field 'relative_staffPool'");
    target.relative_staffPool = finder.castView(view, R.id.relative_staffPool, "field 'relative_staffPool'");
    view = finder.findRequiredView(source, R.id.relative_inside, "field 'relative_inside'");
    target.relative_inside = finder.castView(view, R.id.relative_inside, "field 'relative_inside'");
    view = finder.findRequiredView(source, R.id.relative_ShangHaiTang, "field 'relative_ShangHaiTang'");
    target.relative_ShangHaiTang = finder.castView(view, R.id.relative_ShangHaiTang, "field 'relative_ShangHaiTang'");
    view = finder.findRequiredView(source, R.id.relative_evection, "field 'relative_evection'");
    target.relative_evection = finder.castView(view, R.id.relative_evection, "field 'relative_evection'");
    view = finder.findRequiredView(source, R.id.tv_staffPool, "field 'tv_staffPool'");
    target.tv_staffPool = finder.castView(view, R.id.tv_staffPool, "field 'tv_staffPool'");
    view = finder.findRequiredView(source, R.id.tv_inside, "field 'tv_inside'");
    target.tv_inside = finder.castView(view, R.id.tv_inside, "field 'tv_inside'");
    view = finder.findRequiredView(source, R.id.tv_ShangHaiTang, "field 'tv_ShangHaiTang'");
    target.tv_ShangHaiTang = finder.castView(view, R.id.tv_ShangHaiTang, "field 'tv_ShangHaiTang'");
    view = finder.findRequiredView(source, R.id.tv_evection, "field 'tv_evection'");
    target.tv_evection = finder.castView(view, R.id.tv_evection, "field 'tv_evection'");
    view = finder.findRequiredView(source, R.id.relative_workDay_pay, "field 'relative_workDay_pay'");
    target.relative_workDay_pay = finder.castView(view, R.id.relative_workDay_pay, "field 'relative_workDay_pay'");
    view = finder.findRequiredView(source, R.id.relative_holiday_pay, "field 'relative_holiday_pay'");
    target.relative_holiday_pay = finder.castView(view, R.id.relative_holiday_pay, "field 'relative_holiday_pay'");
    // The field tv_workDay_pay is bound to the id tv_workday_pay, which is spelled with a
    // different case. The description string names the field, so an error message reports the
    // field name rather than the id.
    view = finder.findRequiredView(source, R.id.tv_workday_pay, "field 'tv_workDay_pay'");
    target.tv_workDay_pay = finder.castView(view, R.id.tv_workday_pay, "field 'tv_workDay_pay'");
    view = finder.findRequiredView(source, R.id.tv_holiday_pay, "field 'tv_holiday_pay'");
    target.tv_holiday_pay = finder.castView(view, R.id.tv_holiday_pay, "field 'tv_holiday_pay'");
    // btn_copy and btn_delete are bound in create mode as well, where start only hides them. Both
    // ids must therefore be present in the layout in either mode.
    view = finder.findRequiredView(source, R.id.btn_copy, "field 'btn_copy'");
    target.btn_copy = finder.castView(view, R.id.btn_copy, "field 'btn_copy'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
  }

  /**
   * Clears the fields in the same order as bind. After this runs, any code that touches these
   * fields sees null, so it belongs after the activity has stopped using its views.
   */
  @Override public void unbind(T target) {
    target.linear_template_name = null;
    target.tv_template = null;
    target.relative_time1 = null;
    target.relative_time2 = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.relative_mq = null;
    target.tv_manqin = null;
    target.relative_staffPool = null;
    target.relative_inside = null;
    target.relative_ShangHaiTang = null;
    target.relative_evection = null;
    target.tv_staffPool = null;
    target.tv_inside = null;
    target.tv_ShangHaiTang = null;
    target.tv_evection = null;
    target.relative_workDay_pay = null;
    target.relative_holiday_pay = null;
    target.tv_workDay_pay = null;
    target.tv_holiday_pay = null;
    target.btn_copy = null;
    target.btn_delete = null;
  }
}
