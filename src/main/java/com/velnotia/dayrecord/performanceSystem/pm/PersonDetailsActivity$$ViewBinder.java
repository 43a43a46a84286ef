/*
 * Looks up each widget of the person-details screen by its resource id and stores it, cast to its
 * widget type, in the matching field of a PersonDetailsActivity, then clears those fields again in
 * unbind. bind must run before the activity touches any of its fourteen bound fields. unbind
 * undoes bind field for field. The finder hides where views are searched, so the same code works
 * for whatever source object the caller passes.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * The type parameter lets this binder serve PersonDetailsActivity or any subclass of it, since it
 * only writes that class's package-visible fields.
 */
public class PersonDetailsActivity$$ViewBinder<T extends PersonDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each widget takes two steps: findRequiredView looks it up in source, and castView narrows it
   * to the field's type. The quoted text names the field in the error ButterKnife raises when the
   * view is absent or of another type, so a layout lacking any of these ids fails here rather than
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.relative_template_name, "field 'relative_template_name'");
    target.relative_template_name = (RelativeLayout) finder.castView(view, R.id.relative_template_name, "field 'relative_template_name'");
    view = (View) finder.findRequiredView(source, R.id.relative_person_status, "field 'relative_person_status'");
    target.relative_person_status = (RelativeLayout) finder.castView(view, R.id.relative_person_status, "field 'relative_person_status'");
    view = (View) finder.findRequiredView(source, R.id.relative_person_type, "field 'relative_person_type'");
    target.relative_person_type = (RelativeLayout) finder.castView(view, R.id.relative_person_type, "field 'relative_person_type'");
    view = (View) finder.findRequiredView(source, R.id.relative_position_typename, "field 'relative_position_typename'");
    target.relative_position_typename = (RelativeLayout) finder.castView(view, R.id.relative_position_typename, "field 'relative_position_typename'");
    view = (View) finder.findRequiredView(source, R.id.relative_person_grade, "field 'relative_person_grade'");
    target.relative_person_grade = (RelativeLayout) finder.castView(view, R.id.relative_person_grade, "field 'relative_person_grade'");
    view = (View) finder.findRequiredView(source, R.id.relative_person_price, "field 'relative_person_price'");
    target.relative_person_price = (RelativeLayout) finder.castView(view, R.id.relative_person_price, "field 'relative_person_price'");
    // From here the ids and field names differ, for example person_status fills tv_person_status,
    // so a renamed id must be changed in both the lookup and the cast.
    view = (View) finder.findRequiredView(source, R.id.person_status, "field 'tv_person_status'");
    target.tv_person_status = (TextView) finder.castView(view, R.id.person_status, "field 'tv_person_status'");
    view = (View) finder.findRequiredView(source, R.id.person_type, "field 'tv_person_type'");
    target.tv_person_type = (TextView) finder.castView(view, R.id.person_type, "field 'tv_person_type'");
    view = (View) finder.findRequiredView(source, R.id.positionTypeName, "field 'tv_positionTypeName'");
    target.tv_positionTypeName = (TextView) finder.castView(view, R.id.positionTypeName, "field 'tv_positionTypeName'");
    view = (View) finder.findRequiredView(source, R.id.person_grade, "field 'tv_person_grade'");
    target.tv_person_grade = (TextView) finder.castView(view, R.id.person_grade, "field 'tv_person_grade'");
    view = (View) finder.findRequiredView(source, R.id.person_price, "field 'tv_person_price'");
    target.tv_person_price = (TextView) finder.castView(view, R.id.person_price, "field 'tv_person_price'");
    view = (View) finder.findRequiredView(source, R.id.tv_person_group, "field 'tv_person_group'");
    target.tv_person_group = (TextView) finder.castView(view, R.id.tv_person_group, "field 'tv_person_group'");
    view = (View) finder.findRequiredView(source, R.id.tv_template_name, "field 'tv_template_name'");
    target.tv_template_name = (TextView) finder.castView(view, R.id.tv_template_name, "field 'tv_template_name'");
    view = (View) finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'");
    target.btn_save = (Button) finder.castView(view, R.id.btn_save, "field 'btn_save'");
  }

  /**
   * Sets every field that bind filled back to null so the activity no longer holds the views; this
   * list must stay in step with bind when a widget is added.
   */
  @Override public void unbind(T target) {
    target.relative_template_name = null;
    target.relative_person_status = null;
    target.relative_person_type = null;
    target.relative_position_typename = null;
    target.relative_person_grade = null;
    target.relative_person_price = null;
    target.tv_person_status = null;
    target.tv_person_type = null;
    target.tv_positionTypeName = null;
    target.tv_person_grade = null;
    target.tv_person_price = null;
    target.tv_person_group = null;
    target.tv_template_name = null;
    target.btn_save = null;
  }
}
