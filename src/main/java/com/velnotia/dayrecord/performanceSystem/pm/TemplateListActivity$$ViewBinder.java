/*
 * Binds the template list screen's recycler view and its two create-template rows from the layout
 * into the activity's fields, and nulls them again on unbind. Each lookup is required, so a layout
 * missing one of the three ids makes bind throw, naming the field in its message.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyRecyclerView;

public class TemplateListActivity$$ViewBinder<T extends TemplateListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycle_template, "field 'recycle_template'");
    target.recycle_template = finder.castView(view, R.id.recycle_template, "field 'recycle_template'");
    view = finder.findRequiredView(source, R.id.new_baogong, "field 'new_baogong'");
    target.new_baogong = finder.castView(view, R.id.new_baogong, "field 'new_baogong'");
    view = finder.findRequiredView(source, R.id.new_normal, "field 'new_normal'");
    target.new_normal = finder.castView(view, R.id.new_normal, "field 'new_normal'");
  }

  @Override public void unbind(T target) {
    target.recycle_template = null;
    target.new_baogong = null;
    target.new_normal = null;
  }
}
