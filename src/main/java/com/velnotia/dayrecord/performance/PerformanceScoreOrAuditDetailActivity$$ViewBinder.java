/*
 * Binds the list view from the activity's layout into the activity's list_carditem field, failing
 * if the view is missing.
 */
package com.velnotia.dayrecord.performance;

import android.view.View;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.FlexibleListView;

public class PerformanceScoreOrAuditDetailActivity$$ViewBinder<T extends PerformanceScoreOrAuditDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_performance_detail, "field 'list_carditem'");
    target.list_carditem = finder.castView(view, R.id.lv_performance_detail, "field 'list_carditem'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the field drops the activity's reference to the view.
    target.list_carditem = null;
  }
}
