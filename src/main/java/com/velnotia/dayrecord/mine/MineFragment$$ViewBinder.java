/*
 * Connects MineFragment's annotated view fields to the views of its inflated layout, in the form
 * the ButterKnife library uses for its generated binders. bind looks up each id in the source
 * through the finder, casts the view to the field's type and stores it on the target. unbind later
 * clears the same twelve fields so the fragment stops holding its views. bind must run before any
 * of these fields are read, and after unbind they are null again.
 */
package com.velnotia.dayrecord.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these views stops binding here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.relative_user_base, "field 'relative_user_base'");
    target.relative_user_base = finder.castView(view, R.id.relative_user_base, "field 'relative_user_base'");
    view = finder.findRequiredView(source, R.id.relative_user_card, "field 'relative_user_card'");
    target.relative_user_card = finder.castView(view, R.id.relative_user_card, "field 'relative_user_card'");
    // Ids and field names do not always match: relative_user_feedback fills feedback,
    // relative_user_redo fills redo and, further down, user_img fills user_icon.
    view = finder.findRequiredView(source, R.id.relative_user_feedback, "field 'feedback'");
    target.feedback = finder.castView(view, R.id.relative_user_feedback, "field 'feedback'");
    view = finder.findRequiredView(source, R.id.relative_user_redo, "field 'redo'");
    target.redo = finder.castView(view, R.id.relative_user_redo, "field 'redo'");
    view = finder.findRequiredView(source, R.id.relative_user_cache, "field 'relative_user_cache'");
    target.relative_user_cache = finder.castView(view, R.id.relative_user_cache, "field 'relative_user_cache'");
    view = finder.findRequiredView(source, R.id.user_cache, "field 'user_cache'");
    target.user_cache = finder.castView(view, R.id.user_cache, "field 'user_cache'");
    view = finder.findRequiredView(source, R.id.user_cache_value, "field 'user_cache_value'");
    target.user_cache_value = finder.castView(view, R.id.user_cache_value, "field 'user_cache_value'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.user_img, "field 'user_icon'");
    target.user_icon = finder.castView(view, R.id.user_img, "field 'user_icon'");
    view = finder.findRequiredView(source, R.id.user_version, "field 'user_version'");
    target.user_version = finder.castView(view, R.id.user_version, "field 'user_version'");
    view = finder.findRequiredView(source, R.id.version, "field 'version'");
    target.version = finder.castView(view, R.id.version, "field 'version'");
    view = finder.findRequiredView(source, R.id.btn_login_off, "field 'btn_login_off'");
    target.btn_login_off = finder.castView(view, R.id.btn_login_off, "field 'btn_login_off'");
  }

  /**
   * Clears exactly the fields that bind filled, one for one.
   */
  @Override public void unbind(T target) {
    target.relative_user_base = null;
    target.relative_user_card = null;
    target.feedback = null;
    target.redo = null;
    target.relative_user_cache = null;
    target.user_cache = null;
    target.user_cache_value = null;
    target.user_name = null;
    target.user_icon = null;
    target.user_version = null;
    target.version = null;
    target.btn_login_off = null;
  }
}
