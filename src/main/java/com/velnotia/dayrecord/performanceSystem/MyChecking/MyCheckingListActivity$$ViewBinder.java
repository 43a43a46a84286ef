/*
 * Connects the activity's two views to its fields. bind looks up the ViewPager and the tab view by
 * id in the source and casts each into the target's field. unbind sets both fields back to null,
 * so the activity no longer holds those views.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.NKTabView;

public class MyCheckingListActivity$$ViewBinder<T extends MyCheckingListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'nk_tabview'");
    target.nk_tabview = finder.castView(view, R.id.tablayout, "field 'nk_tabview'");
  }

  @Override public void unbind(T target) {
    target.vp = null;
    target.nk_tabview = null;
  }
}
