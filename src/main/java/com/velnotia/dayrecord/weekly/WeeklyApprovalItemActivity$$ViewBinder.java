/*
 * Binds the activity's list view, looked up by its id, into approveItemListView when the views are
 * attached, and sets that field back to null on unbind so the activity holds no view afterwards.
 */
package com.velnotia.dayrecord.weekly;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class WeeklyApprovalItemActivity$$ViewBinder<T extends WeeklyApprovalItemActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.item_approve_list, "field 'approveItemListView'");
    target.approveItemListView = finder.castView(view, R.id.item_approve_list, "field 'approveItemListView'");
  }

  @Override public void unbind(T target) {
    target.approveItemListView = null;
  }
}
