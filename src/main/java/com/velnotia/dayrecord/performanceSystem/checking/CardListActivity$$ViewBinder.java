/*
 * Looks up the two views of a CardListActivity by id and stores them in its fields, and unbind
 * clears both fields so the activity stops referring to those views.
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyRecyclerView;

public class CardListActivity$$ViewBinder<T extends CardListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field description if the id is absent from source, so a
    // layout without either view fails here at bind time.
    view = finder.findRequiredView(source, R.id.card_recycler, "field 'card_recycler'");
    target.card_recycler = (MyRecyclerView) finder.castView(view, R.id.card_recycler, "field 'card_recycler'");
    view = finder.findRequiredView(source, R.id.relative_all_no_data, "field 'relative_all_no_data'");
    target.relative_all_no_data = (RelativeLayout) finder.castView(view, R.id.relative_all_no_data, "field 'relative_all_no_data'");
  }

  @Override public void unbind(T target) {
    target.card_recycler = null;
    target.relative_all_no_data = null;
  }
}
