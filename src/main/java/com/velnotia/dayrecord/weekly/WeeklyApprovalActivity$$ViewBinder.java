/*
 * Connects WeeklyApprovalActivity's approveListView field to the layout's
 * weekly_approval_listview; bind fails if that view is missing, and unbind clears the field.
 */
package com.velnotia.dayrecord.weekly;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class WeeklyApprovalActivity$$ViewBinder<T extends WeeklyApprovalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weekly_approval_listview, "field 'approveListView'");
    target.approveListView = finder.castView(view, R.id.weekly_approval_listview, "field 'approveListView'");
  }

  @Override public void unbind(T target) {
    // Dropping the reference lets the list view be released along with the activity.
    target.approveListView = null;
  }
}
