/*
 * Binds the five view fields of PeopleManagementActivity for ButterKnife. bind looks up each
 * required view by its resource id in the source and casts it into the matching field. The quoted
 * description names that field for ButterKnife's error when a view is missing. unbind nulls the
 * same five fields.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.view.View;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class PeopleManagementActivity$$ViewBinder<T extends com.velnotia.dayrecord.performanceSystem.pm.PeopleManagementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycle_role, "field 'recycle_role'");
    target.recycle_role = finder.castView(view, R.id.recycle_role, "field 'recycle_role'");
    view = finder.findRequiredView(source, R.id.topbar_btn_right, "field 'btn_right'");
    target.btn_right = finder.castView(view, R.id.topbar_btn_right, "field 'btn_right'");
    view = finder.findRequiredView(source, R.id.people_expand, "field 'people_expand'");
    target.people_expand = finder.castView(view, R.id.people_expand, "field 'people_expand'");
    view = finder.findRequiredView(source, R.id.img_add, "field 'img_add'");
    target.img_add = finder.castView(view, R.id.img_add, "field 'img_add'");
    view = finder.findRequiredView(source, R.id.img_add_position, "field 'img_add_position'");
    target.img_add_position = finder.castView(view, R.id.img_add_position, "field 'img_add_position'");
  }

  /**
   * Must clear every field that bind sets, so that the activity holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.recycle_role = null;
    target.btn_right = null;
    target.people_expand = null;
    target.img_add = null;
    target.img_add_position = null;
  }
}
