/*
 * Binds the screen's top-bar right-hand container to the relative_spinner field, which the year
 * popup uses as its anchor.
 */
package com.velnotia.dayrecord.performance;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class MyPerformanceActivity$$ViewBinder<T extends MyPerformanceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The view is required, so a layout without topbar_layout_right, or with one that is not a
   * FrameLayout, fails during binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.topbar_layout_right, "field 'relative_spinner'");
    target.relative_spinner = (FrameLayout) finder.castView(view, R.id.topbar_layout_right, "field 'relative_spinner'");
  }

  @Override public void unbind(T target) {
    target.relative_spinner = null;
  }
}
