/*
 * Connects the group-choice screen's fields to its layout. bind looks up the recycler and the
 * new-group row by id and casts each to its field type, failing with the quoted field name if a
 * view is absent. unbind sets both fields back to null.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.ItemRemoveRecyclerView;

public class ChooseGroupActivity$$ViewBinder<T extends ChooseGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_recycler, "field 'group_recycler'");
    target.group_recycler = (ItemRemoveRecyclerView) finder.castView(view, R.id.group_recycler, "field 'group_recycler'");
    view = finder.findRequiredView(source, R.id.new_group, "field 'new_group'");
    target.new_group = (RelativeLayout) finder.castView(view, R.id.new_group, "field 'new_group'");
  }

  @Override public void unbind(T target) {
    target.group_recycler = null;
    target.new_group = null;
  }
}
