/*
 * Binds four views of AuditListActivity's layout into its fields and clears them again. bind looks
 * up each id in source, casts the view to the field's type, and assigns it; the quoted text names
 * the field in the error ButterKnife raises when a required view is absent. nk_tabview is filled
 * from R.id.tablayout, not from an id matching its name. unbind sets all four fields to null.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.NKTabView;
import com.velnotia.dayrecord.common_views.SateMenu;

public class AuditListActivity$$ViewBinder<T extends com.velnotia.dayrecord.performanceSystem.CheckingAudit.AuditListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'nk_tabview'");
    target.nk_tabview = finder.castView(view, R.id.tablayout, "field 'nk_tabview'");
    view = finder.findRequiredView(source, R.id.sateMenu, "field 'sateMenu'");
    target.sateMenu = finder.castView(view, R.id.sateMenu, "field 'sateMenu'");
    view = finder.findRequiredView(source, R.id.topbar_tv_right, "field 'topbar_tv_right'");
    target.topbar_tv_right = finder.castView(view, R.id.topbar_tv_right, "field 'topbar_tv_right'");
  }

  /**
   * Clears the same four fields that bind set, so the target no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.vp = null;
    target.nk_tabview = null;
    target.sateMenu = null;
    target.topbar_tv_right = null;
  }
}
