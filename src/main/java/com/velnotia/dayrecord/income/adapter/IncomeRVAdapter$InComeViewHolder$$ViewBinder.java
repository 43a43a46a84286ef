/*
 * Fills the nine view fields of an income row holder from a source view, and releases them again.
 * bind looks up each id with findRequiredView, which fails with the quoted field description when
 * the id is absent. It then uses castView to convert the found view to the field's type. unbind
 * sets the same nine fields back to null, so a field added to one method needs a matching line in
 * the other.
 */
package com.velnotia.dayrecord.income.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.income.view.TextViewIncomeState;

public class IncomeRVAdapter$InComeViewHolder$$ViewBinder<T extends IncomeRVAdapter.InComeViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the holder's item view, and every lookup is relative to it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_incmain_item_money, "field 'tvTotalMoney'");
    target.tvTotalMoney = finder.castView(view, R.id.tv_incmain_item_money, "field 'tvTotalMoney'");
    view = finder.findRequiredView(source, R.id.tv_incmain_item_cont_proId, "field 'tvProId'");
    target.tvProId = finder.castView(view, R.id.tv_incmain_item_cont_proId, "field 'tvProId'");
    view = finder.findRequiredView(source, R.id.tv_incmain_item_cont_proName, "field 'tvProName'");
    target.tvProName = finder.castView(view, R.id.tv_incmain_item_cont_proName, "field 'tvProName'");
    view = finder.findRequiredView(source, R.id.tv_incmain_item_cont_contractCode, "field 'tvContractCode'");
    target.tvContractCode = finder.castView(view, R.id.tv_incmain_item_cont_contractCode, "field 'tvContractCode'");
    view = finder.findRequiredView(source, R.id.tv_incmain_item_cont_platName, "field 'tvPlatName'");
    target.tvPlatName = finder.castView(view, R.id.tv_incmain_item_cont_platName, "field 'tvPlatName'");
    view = finder.findRequiredView(source, R.id.tv_incmain_item_cont_incomeType, "field 'tvIncomeType'");
    target.tvIncomeType = finder.castView(view, R.id.tv_incmain_item_cont_incomeType, "field 'tvIncomeType'");
    view = finder.findRequiredView(source, R.id.tv_incmain_item_cont_happMon, "field 'tvHappMon'");
    target.tvHappMon = finder.castView(view, R.id.tv_incmain_item_cont_happMon, "field 'tvHappMon'");
    view = finder.findRequiredView(source, R.id.tv_incmain_item_cont_accountMon, "field 'tvAccountMon'");
    target.tvAccountMon = finder.castView(view, R.id.tv_incmain_item_cont_accountMon, "field 'tvAccountMon'");
    // The status view is cast to TextViewIncomeState rather than TextView, so the layout entry for
    // tv_icon_status has to be of that type or the cast fails.
    view = finder.findRequiredView(source, R.id.tv_icon_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_icon_status, "field 'tvStatus'");
  }

  /**
   * After unbind the holder keeps none of its row views, and a fresh bind call is needed to use it
   * again.
   */
  @Override public void unbind(T target) {
    target.tvTotalMoney = null;
    target.tvProId = null;
    target.tvProName = null;
    target.tvContractCode = null;
    target.tvPlatName = null;
    target.tvIncomeType = null;
    target.tvHappMon = null;
    target.tvAccountMon = null;
    target.tvStatus = null;
  }
}
