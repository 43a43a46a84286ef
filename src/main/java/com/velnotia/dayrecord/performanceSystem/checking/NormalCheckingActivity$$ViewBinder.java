/*
 * Connects the eight @Bind fields of NormalCheckingActivity to their views and clears them again.
 * bind looks up each id through the ButterKnife Finder and casts the view to the field's type.
 * unbind sets every one of those fields back to null.
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class NormalCheckingActivity$$ViewBinder<T extends NormalCheckingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the source, and castView fails when the view
   * is not of the field's type; the quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pm_name, "field 'pm_name'");
    target.pm_name = (TextView) finder.castView(view, R.id.pm_name, "field 'pm_name'");
    view = finder.findRequiredView(source, R.id.pm_no, "field 'pm_no'");
    target.pm_no = (TextView) finder.castView(view, R.id.pm_no, "field 'pm_no'");
    view = finder.findRequiredView(source, R.id.card_data, "field 'card_data'");
    target.card_data = (TextView) finder.castView(view, R.id.card_data, "field 'card_data'");
    view = finder.findRequiredView(source, R.id.counts, "field 'counts'");
    target.counts = (TextView) finder.castView(view, R.id.counts, "field 'counts'");
    view = finder.findRequiredView(source, R.id.tv_place, "field 'tv_place'");
    target.tv_place = (TextView) finder.castView(view, R.id.tv_place, "field 'tv_place'");
    view = finder.findRequiredView(source, R.id.work_info, "field 'work_info'");
    target.work_info = (TextView) finder.castView(view, R.id.work_info, "field 'work_info'");
    view = finder.findRequiredView(source, R.id.push_card, "field 'push_card'");
    target.push_card = (Button) finder.castView(view, R.id.push_card, "field 'push_card'");
    view = finder.findRequiredView(source, R.id.card_recycler, "field 'card_recycler'");
    target.card_recycler = (RecyclerView) finder.castView(view, R.id.card_recycler, "field 'card_recycler'");
  }

  /**
   * After unbind the fields are null, so the activity must not touch them until bind runs again.
   */
  @Override public void unbind(T target) {
    target.pm_name = null;
    target.pm_no = null;
    target.card_data = null;
    target.counts = null;
    target.tv_place = null;
    target.work_info = null;
    target.push_card = null;
    target.card_recycler = null;
  }
}
