/*
 * Binds and releases the detail activity's single list view for ButterKnife: bind looks up
 * R.id.lv_myperformance_detail in the source, casts it to FlexibleExpandListView and stores it in
 * the target field, and unbind clears that field again.
 */
package com.velnotia.dayrecord.performance;

import android.view.View;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.FlexibleExpandListView;

public class MyPerformanceDetailActivity$$ViewBinder<T extends com.velnotia.dayrecord.performance.MyPerformanceDetailActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.lv_myperformance_detail, "field 'lv_myperformance_detail'");
    target.lv_myperformance_detail = (FlexibleExpandListView) finder.castView(view, R.id.lv_myperformance_detail, "field 'lv_myperformance_detail'");
  }

  @Override
  public void unbind(T target) {

    target.lv_myperformance_detail = null;

  }
  
}
