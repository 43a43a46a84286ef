/*
 * Wires the views of the person-fee income screen into the activity's fields, routes both top-bar
 * buttons to its onClick, and clears those fields again on unbind. bind looks up each id in the
 * source and casts it to the field's type. findRequiredView fails with an exception naming the
 * field or method if the layout lacks that id, so every id used here must exist in the activity's
 * layout.
 */
package com.velnotia.dayrecord.income;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnotia.dayrecord.R;

public class IncomeAdd02PersonInfoActivity$$ViewBinder<T extends com.velnotia.dayrecord.income.IncomeAdd02PersonInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_new_person_level, "field 'viewNewPersonLevel'");
    target.viewNewPersonLevel = finder.castView(view, R.id.view_new_person_level, "field 'viewNewPersonLevel'");
    view = finder.findRequiredView(source, R.id.et_new_income_adjust, "field 'etNewIncomeAdjust'");
    target.etNewIncomeAdjust = finder.castView(view, R.id.et_new_income_adjust, "field 'etNewIncomeAdjust'");
    view = finder.findRequiredView(source, R.id.et_new_income_total, "field 'etNewIncomeTotal'");
    target.etNewIncomeTotal = finder.castView(view, R.id.et_new_income_total, "field 'etNewIncomeTotal'");
    view = finder.findRequiredView(source, R.id.et_new_income_note, "field 'etNewIncomeNote'");
    target.etNewIncomeNote = finder.castView(view, R.id.et_new_income_note, "field 'etNewIncomeNote'");
    view = finder.findRequiredView(source, R.id.ll_money, "field 'llMoney'");
    target.llMoney = finder.castView(view, R.id.ll_money, "field 'llMoney'");
    view = finder.findRequiredView(source, R.id.topbar_btn_left, "method 'onClick'");
    // The debouncing listener drops taps that come in quick succession. Both buttons share the
    // activity's single onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.topbar_btn_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the bound fields are nulled; the click listeners stay set on their views.
   */
  @Override
  public void unbind(T target) {
    target.viewNewPersonLevel = null;
    target.etNewIncomeAdjust = null;
    target.etNewIncomeTotal = null;
    target.etNewIncomeNote = null;
    target.llMoney = null;
  }
}
