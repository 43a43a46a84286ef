/*
 * Butter Knife binder for HomeFragmentNew: bind looks up the refresh container and the list by
 * resource id and stores them in the fragment's fields; unbind sets both fields back to null.
 */
package com.velnotia.dayrecord.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.velnotia.dayrecord.R;

// Generated code from Butter Knife. Do not modify!
public class HomeFragmentNew$$ViewBinder<T extends com.velnotia.dayrecord.home.HomeFragmentNew> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing, so once bind returns both fields are non-null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.xRefreshListView, "field 'xRefreshView'");
    target.xRefreshView = (XRefreshView) finder.castView(view, R.id.xRefreshListView, "field 'xRefreshView'");
    view = (View) finder.findRequiredView(source, R.id.recycleView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycleView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.xRefreshView = null;
    target.recyclerView = null;
  }
}
