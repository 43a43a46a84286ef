/*
 * Binds the login screen's five views to the matching fields of LoginActivity and clears them
 * again on unbind. bind looks up each id through the finder, which requires the view to be
 * present, then casts it to the field's type; the quoted field names only label the finder's error
 * messages. unbind nulls the same five fields so the activity no longer holds its views.
 */
package com.velnotia.dayrecord.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from ButterKnife.bind(this) in LoginActivity.onCreate after setContentView, so source is
   * the activity with its layout already inflated.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.form_login_username, "field 'usernameText'");
    target.usernameText = finder.castView(view, R.id.form_login_username, "field 'usernameText'");
    view = finder.findRequiredView(source, R.id.img_show, "field 'img_show'");
    target.img_show = finder.castView(view, R.id.img_show, "field 'img_show'");
    view = finder.findRequiredView(source, R.id.form_login_pwd, "field 'passwordText'");
    target.passwordText = finder.castView(view, R.id.form_login_pwd, "field 'passwordText'");
    view = finder.findRequiredView(source, R.id.img_delete_name, "field 'img_delete_name'");
    target.img_delete_name = finder.castView(view, R.id.img_delete_name, "field 'img_delete_name'");
    view = finder.findRequiredView(source, R.id.cb_login, "field 'cb_login'");
    target.cb_login = finder.castView(view, R.id.cb_login, "field 'cb_login'");
  }

  @Override public void unbind(T target) {
    target.usernameText = null;
    target.img_show = null;
    target.passwordText = null;
    target.img_delete_name = null;
    target.cb_login = null;
  }
}
