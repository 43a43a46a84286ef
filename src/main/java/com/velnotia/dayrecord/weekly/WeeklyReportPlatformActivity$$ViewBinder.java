/*
 * Connects the platform report screen's list, save button, date label and description label to
 * their layout views when ButterKnife binds. It clears those fields again on unbind.
 */
package com.velnotia.dayrecord.weekly;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class WeeklyReportPlatformActivity$$ViewBinder<T extends WeeklyReportPlatformActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id as a required view, so a missing view stops binding with an error
   * naming the field. The found view is then cast to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.form_pflog_list, "field 'mlv'");
    target.mlv = finder.castView(view, R.id.form_pflog_list, "field 'mlv'");
    view = finder.findRequiredView(source, R.id.form_pflog_btn, "field 'msavebtn'");
    target.msavebtn = finder.castView(view, R.id.form_pflog_btn, "field 'msavebtn'");
    view = finder.findRequiredView(source, R.id.form_pflog_date, "field 'form_pflog_date'");
    target.form_pflog_date = finder.castView(view, R.id.form_pflog_date, "field 'form_pflog_date'");
    view = finder.findRequiredView(source, R.id.dx_txt_des, "field 'dx_txt_des'");
    target.dx_txt_des = finder.castView(view, R.id.dx_txt_des, "field 'dx_txt_des'");
  }

  /**
   * Dropping the references lets the views be collected once the screen is gone.
   */
  @Override public void unbind(T target) {
    target.mlv = null;
    target.msavebtn = null;
    target.form_pflog_date = null;
    target.dx_txt_des = null;
  }
}
