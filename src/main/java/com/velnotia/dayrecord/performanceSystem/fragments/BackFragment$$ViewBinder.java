/*
 * Looks up the two views BackFragment needs by id in the source and casts each to its field's
 * type; findRequiredView throws if an id is absent. unbind sets both fields back to null so the
 * fragment stops holding the views.
 */
package com.velnotia.dayrecord.performanceSystem.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyExpandableListView;

public class BackFragment$$ViewBinder<T extends BackFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expand_listView, "field 'expand_listView'");
    target.expand_listView = (MyExpandableListView) finder.castView(view, R.id.expand_listView, "field 'expand_listView'");
    view = finder.findRequiredView(source, R.id.data_relative, "field 'data_relative'");
    target.data_relative = (RelativeLayout) finder.castView(view, R.id.data_relative, "field 'data_relative'");
  }

  @Override public void unbind(T target) {
    target.expand_listView = null;
    target.data_relative = null;
  }
}
