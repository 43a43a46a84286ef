/*
 * Connects the person-search screen's five view fields to its layout. bind finds each view by id
 * and casts it to its field's type, using the quoted field name in the error if a required view is
 * absent or of the wrong type. unbind sets the same five fields back to null, so it has to cover
 * every field that bind sets.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.SearchEditText;

public class FindPersonActivity$$ViewBinder<T extends FindPersonActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.find_person_edit, "field 'find_person_edit'");
    target.find_person_edit = (SearchEditText) finder.castView(view, R.id.find_person_edit, "field 'find_person_edit'");
    view = finder.findRequiredView(source, R.id.find_person_recycler, "field 'find_person_recycler'");
    target.find_person_recycler = (RecyclerView) finder.castView(view, R.id.find_person_recycler, "field 'find_person_recycler'");
    view = finder.findRequiredView(source, R.id.tv_choose, "field 'tv_choose'");
    target.tv_choose = (TextView) finder.castView(view, R.id.tv_choose, "field 'tv_choose'");
    view = finder.findRequiredView(source, R.id.dept_name, "field 'dept_name'");
    target.dept_name = (TextView) finder.castView(view, R.id.dept_name, "field 'dept_name'");
    view = finder.findRequiredView(source, R.id.tv_all, "field 'tv_all'");
    target.tv_all = (TextView) finder.castView(view, R.id.tv_all, "field 'tv_all'");
  }

  /**
   * Clears exactly the fields that bind fills, leaving the target holding no views afterwards.
   */
  @Override public void unbind(T target) {
    target.find_person_edit = null;
    target.find_person_recycler = null;
    target.tv_choose = null;
    target.dept_name = null;
    target.tv_all = null;
  }
}
