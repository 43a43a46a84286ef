/*
 * Looks up the no-data panel and the project recycler of a CheckingProjectListActivity by id and
 * assigns them to its fields, and unbind sets both fields back to null.
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class CheckingProjectListActivity$$ViewBinder<T extends CheckingProjectListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.data_relative, "field 'data_relative'");
    target.data_relative = (RelativeLayout) finder.castView(view, R.id.data_relative, "field 'data_relative'");
    // findRequiredView reports the quoted field description when the id is missing, so a layout
    // lacking ck_project_recycler fails when binding.
    view = finder.findRequiredView(source, R.id.ck_project_recycler, "field 'ck_project_recycler'");
    target.ck_project_recycler = (RecyclerView) finder.castView(view, R.id.ck_project_recycler, "field 'ck_project_recycler'");
  }

  @Override public void unbind(T target) {
    target.data_relative = null;
    target.ck_project_recycler = null;
  }
}
