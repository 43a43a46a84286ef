/*
 * Binds the edit field, looked up by its id, into dayRecordEdit when the views are attached, and
 * sets that field back to null on unbind.
 */
package com.velnotia.dayrecord.weekly;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class WeeklyReportEditActivity$$ViewBinder<T extends WeeklyReportEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.form_dayrecord_edit, "field 'dayRecordEdit'");
    target.dayRecordEdit = finder.castView(view, R.id.form_dayrecord_edit, "field 'dayRecordEdit'");
  }

  @Override public void unbind(T target) {
    target.dayRecordEdit = null;
  }
}
