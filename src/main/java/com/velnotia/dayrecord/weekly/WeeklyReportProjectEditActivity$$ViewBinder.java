/*
 * Connects the project weekly edit screen's five content fields and its date range label to their
 * layout views when ButterKnife binds, and clears them again on unbind.
 */
package com.velnotia.dayrecord.weekly;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class WeeklyReportProjectEditActivity$$ViewBinder<T extends WeeklyReportProjectEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must resolve to a view, or binding stops with an error naming the field. The found
   * view is cast to the field's type: EditText for the five content fields and TextView for the
   * date label.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_prow_content_00, "field 'et_content_00'");
    target.et_content_00 = finder.castView(view, R.id.et_prow_content_00, "field 'et_content_00'");
    view = finder.findRequiredView(source, R.id.et_prow_content_01, "field 'et_content_01'");
    target.et_content_01 = finder.castView(view, R.id.et_prow_content_01, "field 'et_content_01'");
    view = finder.findRequiredView(source, R.id.et_prow_content_02, "field 'et_content_02'");
    target.et_content_02 = finder.castView(view, R.id.et_prow_content_02, "field 'et_content_02'");
    view = finder.findRequiredView(source, R.id.et_prow_content_03, "field 'et_content_03'");
    target.et_content_03 = finder.castView(view, R.id.et_prow_content_03, "field 'et_content_03'");
    view = finder.findRequiredView(source, R.id.et_prow_content_04, "field 'et_content_04'");
    target.et_content_04 = finder.castView(view, R.id.et_prow_content_04, "field 'et_content_04'");
    view = finder.findRequiredView(source, R.id.edit_time, "field 'edit_time'");
    target.edit_time = finder.castView(view, R.id.edit_time, "field 'edit_time'");
  }

  /**
   * Nulling the fields releases the views once the screen no longer needs them.
   */
  @Override public void unbind(T target) {
    target.et_content_00 = null;
    target.et_content_01 = null;
    target.et_content_02 = null;
    target.et_content_03 = null;
    target.et_content_04 = null;
    target.edit_time = null;
  }
}
