/*
 * Binds the project list screen's four views from the inflated layout into the activity's fields,
 * and nulls them again on unbind. Each view is looked up as required, so a layout lacking any of
 * the four ids makes bind throw, with the quoted field name in the message. castView then converts
 * the found view to the field's declared type.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.velnotia.dayrecord.R;

public class ProjectListActivity$$ViewBinder<T extends ProjectListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pm_recyclerView, "field 'pm_recycle'");
    target.pm_recycle = finder.castView(view, R.id.pm_recyclerView, "field 'pm_recycle'");
    view = finder.findRequiredView(source, R.id.custom_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.custom_view, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.linear_sz_pm, "field 'linear_sz_pm'");
    target.linear_sz_pm = finder.castView(view, R.id.linear_sz_pm, "field 'linear_sz_pm'");
    view = finder.findRequiredView(source, R.id.search_edit, "field 'search_edit'");
    target.search_edit = finder.castView(view, R.id.search_edit, "field 'search_edit'");
  }

  /**
   * Drops every view reference so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.pm_recycle = null;
    target.refreshView = null;
    target.linear_sz_pm = null;
    target.search_edit = null;
  }
}
