/*
 * Binds the views of MessageCenterFragment's layout to its five annotated fields and clears them
 * again; bind must run before the fragment uses those fields.
 */
package com.velnotia.dayrecord.message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.LevitateHeaderExpandListView;
import com.velnotia.dayrecord.common_views.SateMenu;

public class MessageCenterFragment$$ViewBinder<T extends MessageCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout that lacks one of these ids fails here with the quoted
    // field description rather than leaving a null field. castView then casts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.layout_content, "field 'layout_content'");
    target.layout_content = finder.castView(view, R.id.layout_content, "field 'layout_content'");
    view = finder.findRequiredView(source, R.id.lv_message, "field 'lv_message'");
    target.lv_message = finder.castView(view, R.id.lv_message, "field 'lv_message'");
    view = finder.findRequiredView(source, R.id.topbar_tv_right, "field 'topbar_tv_right'");
    target.topbar_tv_right = finder.castView(view, R.id.topbar_tv_right, "field 'topbar_tv_right'");
    view = finder.findRequiredView(source, R.id.data_relative, "field 'data_relative'");
    target.data_relative = finder.castView(view, R.id.data_relative, "field 'data_relative'");
    view = finder.findRequiredView(source, R.id.sateMenu, "field 'sateMenu'");
    target.sateMenu = finder.castView(view, R.id.sateMenu, "field 'sateMenu'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the fragment's old view tree be collected, and any later use of
    // these fields reads null.
    target.layout_content = null;
    target.lv_message = null;
    target.topbar_tv_right = null;
    target.data_relative = null;
    target.sateMenu = null;
  }
}
