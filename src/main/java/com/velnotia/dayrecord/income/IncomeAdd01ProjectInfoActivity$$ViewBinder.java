/*
 * Wires the views of an IncomeAdd01ProjectInfoActivity. bind finds each required view in source by
 * id, casts it and stores it in the matching target field, then sends clicks on the top bar's left
 * and right buttons to target.onClick through debouncing listeners. unbind nulls the seven view
 * fields again but leaves the click listeners on the views.
 */
package com.velnotia.dayrecord.income;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnotia.dayrecord.R;

public class IncomeAdd01ProjectInfoActivity$$ViewBinder<T extends IncomeAdd01ProjectInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // every listed view must exist in the layout.
    view = finder.findRequiredView(source, R.id.spinner_income_new_proid, "field 'spinnerIncomeNewProid'");
    target.spinnerIncomeNewProid = finder.castView(view, R.id.spinner_income_new_proid, "field 'spinnerIncomeNewProid'");
    view = finder.findRequiredView(source, R.id.tv_new_proname, "field 'tvNewProname'");
    target.tvNewProname = finder.castView(view, R.id.tv_new_proname, "field 'tvNewProname'");
    view = finder.findRequiredView(source, R.id.tv_new_contractcode, "field 'tvNewContractcode'");
    target.tvNewContractcode = finder.castView(view, R.id.tv_new_contractcode, "field 'tvNewContractcode'");
    view = finder.findRequiredView(source, R.id.tv_new_contractname, "field 'tvNewContractname'");
    target.tvNewContractname = finder.castView(view, R.id.tv_new_contractname, "field 'tvNewContractname'");
    view = finder.findRequiredView(source, R.id.tv_new_happmon, "field 'tvNewHappmon'");
    target.tvNewHappmon = finder.castView(view, R.id.tv_new_happmon, "field 'tvNewHappmon'");
    view = finder.findRequiredView(source, R.id.tv_new_platname, "field 'tvNewPlatname'");
    target.tvNewPlatname = finder.castView(view, R.id.tv_new_platname, "field 'tvNewPlatname'");
    view = finder.findRequiredView(source, R.id.spinner_income_new_type, "field 'spinnerIncomeNewType'");
    target.spinnerIncomeNewType = finder.castView(view, R.id.spinner_income_new_type, "field 'spinnerIncomeNewType'");
    // Both buttons call the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.topbar_btn_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.topbar_btn_right, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.spinnerIncomeNewProid = null;
    target.tvNewProname = null;
    target.tvNewContractcode = null;
    target.tvNewContractname = null;
    target.tvNewHappmon = null;
    target.tvNewPlatname = null;
    target.spinnerIncomeNewType = null;
  }
}
