/*
 * Binds ImageRotateActivity's pager and its three rotation labels by view id, and each lookup goes
 * through ButterKnife's findRequiredView, which fails when a view with that id is absent.
 */
package com.velnotia.dayrecord.imageupload;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class ImageRotateActivity$$ViewBinder<T extends ImageRotateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.left_tv, "field 'left'");
    target.left = finder.castView(view, R.id.left_tv, "field 'left'");
    view = finder.findRequiredView(source, R.id.center_tv, "field 'center'");
    target.center = finder.castView(view, R.id.center_tv, "field 'center'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'right'");
    target.right = finder.castView(view, R.id.right_tv, "field 'right'");
  }

  /**
   * Clears all four references so the target holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.left = null;
    target.center = null;
    target.right = null;
  }
}
