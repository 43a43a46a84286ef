/*
 * Generated ButterKnife binder: bind looks up expand_listView and data_relative in the source view
 * and assigns them to the fragment, and unbind nulls both fields.
 */
package com.velnotia.dayrecord.performanceSystem.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyExpandableListView;

public class AuditedFragment$$ViewBinder<T extends AuditedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so both views must exist in the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.expand_listView, "field 'expand_listView'");
    target.expand_listView = finder.castView(view, R.id.expand_listView, "field 'expand_listView'");
    view = finder.findRequiredView(source, R.id.data_relative, "field 'data_relative'");
    target.data_relative = finder.castView(view, R.id.data_relative, "field 'data_relative'");
  }

  @Override public void unbind(T target) {
    target.expand_listView = null;
    target.data_relative = null;
  }
}
