/*
 * Connects the profile screen's avatar image and seven text fields to views in the screen's
 * layout, looking each one up by id. bind finds each view in source through the finder, casts it
 * to the field's type and stores it on target; unbind sets the same eight fields back to null. The
 * description string passed with each lookup names the field, so a missing view or a view of the
 * wrong type fails with a message that says which field.
 */
package com.velnotia.dayrecord.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the layout must contain all eight ids with views of the matching
   * widget type, or ButterKnife throws before the screen can use any field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.user_img, "field 'user_img'");
    target.user_img = (ImageView) finder.castView(view, R.id.user_img, "field 'user_img'");
    view = (View) finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = (TextView) finder.castView(view, R.id.user_name, "field 'user_name'");
    view = (View) finder.findRequiredView(source, R.id.user_phone, "field 'user_phone'");
    target.user_phone = (TextView) finder.castView(view, R.id.user_phone, "field 'user_phone'");
    view = (View) finder.findRequiredView(source, R.id.user_email, "field 'user_email'");
    target.user_email = (TextView) finder.castView(view, R.id.user_email, "field 'user_email'");
    view = (View) finder.findRequiredView(source, R.id.user_department, "field 'user_department'");
    target.user_department = (TextView) finder.castView(view, R.id.user_department, "field 'user_department'");
    view = (View) finder.findRequiredView(source, R.id.user_job, "field 'user_job'");
    target.user_job = (TextView) finder.castView(view, R.id.user_job, "field 'user_job'");
    view = (View) finder.findRequiredView(source, R.id.user_leader, "field 'user_leader'");
    target.user_leader = (TextView) finder.castView(view, R.id.user_leader, "field 'user_leader'");
    view = (View) finder.findRequiredView(source, R.id.user_workplace, "field 'user_workplace'");
    target.user_workplace = (TextView) finder.castView(view, R.id.user_workplace, "field 'user_workplace'");
  }

  /**
   * Clears the same eight fields bind filled, so the target keeps no reference to views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.user_img = null;
    target.user_name = null;
    target.user_phone = null;
    target.user_email = null;
    target.user_department = null;
    target.user_job = null;
    target.user_leader = null;
    target.user_workplace = null;
  }
}
