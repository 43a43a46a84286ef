/*
 * Binds the header holder's search box to the layout view with id et_income_search when bound, and
 * drops that reference when unbound.
 */
package com.velnotia.dayrecord.income.adapter;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class IncomeRVAdapter$ImcomeHeaderViewHolder$$ViewBinder<T extends IncomeRVAdapter.ImcomeHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_income_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_income_search, "field 'etSearch'");
  }

  @Override public void unbind(T target) {
    // Clearing the field means the holder no longer references the view once it is unbound.
    target.etSearch = null;
  }
}
