/*
 * Wires the detail screen's views to its fields and click handler: bind looks up each view by
 * resource id in source, casts it to the field's type and stores it on target, and attaches
 * listeners that forward clicks to target.onClick. bind must run after the layout is inflated,
 * since every lookup is required. unbind clears the thirteen view fields again but leaves the
 * click listeners attached to the views.
 */
package com.velnotia.dayrecord.income;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnotia.dayrecord.R;

public class IncomeDetailActivity$$ViewBinder<T extends IncomeDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails if the id is absent from source, and the quoted text names
   * the field or method in that error. castView then casts to the declared field type, so a layout
   * view of another class also fails here.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_top_pic_state, "field 'llTopPicState'");
    target.llTopPicState = finder.castView(view, R.id.ll_top_pic_state, "field 'llTopPicState'");
    view = finder.findRequiredView(source, R.id.tv_pro_id, "field 'tvProId'");
    target.tvProId = finder.castView(view, R.id.tv_pro_id, "field 'tvProId'");
    view = finder.findRequiredView(source, R.id.view_layout_person_level, "field 'layoutPersonLevel'");
    target.layoutPersonLevel = finder.castView(view, R.id.view_layout_person_level, "field 'layoutPersonLevel'");
    view = finder.findRequiredView(source, R.id.view_layout_income_baseinfo, "field 'layoutBaseInfo'");
    target.layoutBaseInfo = finder.castView(view, R.id.view_layout_income_baseinfo, "field 'layoutBaseInfo'");
    view = finder.findRequiredView(source, R.id.tv_proinfo_adjust_amount, "field 'tvAdjustAmount'");
    target.tvAdjustAmount = finder.castView(view, R.id.tv_proinfo_adjust_amount, "field 'tvAdjustAmount'");
    view = finder.findRequiredView(source, R.id.tv_proinfo_total_amount, "field 'tvTotalAmount'");
    target.tvTotalAmount = finder.castView(view, R.id.tv_proinfo_total_amount, "field 'tvTotalAmount'");
    view = finder.findRequiredView(source, R.id.view_layout_approve_process, "field 'layoutApproveProcess'");
    target.layoutApproveProcess = finder.castView(view, R.id.view_layout_approve_process, "field 'layoutApproveProcess'");
    view = finder.findRequiredView(source, R.id.tv_proinfo_note, "field 'tvProNote'");
    target.tvProNote = finder.castView(view, R.id.tv_proinfo_note, "field 'tvProNote'");
    view = finder.findRequiredView(source, R.id.iv_proinfo_attach_pic, "field 'ivAttachPic'");
    target.ivAttachPic = finder.castView(view, R.id.iv_proinfo_attach_pic, "field 'ivAttachPic'");
    view = finder.findRequiredView(source, R.id.tl_approve_opinion, "field 'tlAppOpinion'");
    target.tlAppOpinion = finder.castView(view, R.id.tl_approve_opinion, "field 'tlAppOpinion'");
    // This view is both stored in a field and made clickable, so its description lists both uses.
    view = finder.findRequiredView(source, R.id.tv_attach_filename, "field 'tvAttachFileName' and method 'onClick'");
    target.tvAttachFileName = finder.castView(view, R.id.tv_attach_filename, "field 'tvAttachFileName'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one from any debounced
    // view is still pending, so a double tap calls target.onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_approve_operate, "field 'llApproveOperate'");
    target.llApproveOperate = finder.castView(view, R.id.ll_approve_operate, "field 'llApproveOperate'");
    view = finder.findRequiredView(source, R.id.iv_income_state, "field 'ivIncomeState'");
    target.ivIncomeState = finder.castView(view, R.id.iv_income_state, "field 'ivIncomeState'");
    // The back button and the two approve buttons are only clickable: no field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.topbar_btn_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_approve_OK, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_approve_NO, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Only the thirteen fields assigned in bind are nulled; etAppOpinion is never set here, so it
   * keeps whatever start() gave it.
   */
  @Override public void unbind(T target) {
    target.llTopPicState = null;
    target.tvProId = null;
    target.layoutPersonLevel = null;
    target.layoutBaseInfo = null;
    target.tvAdjustAmount = null;
    target.tvTotalAmount = null;
    target.layoutApproveProcess = null;
    target.tvProNote = null;
    target.ivAttachPic = null;
    target.tlAppOpinion = null;
    target.tvAttachFileName = null;
    target.llApproveOperate = null;
    target.ivIncomeState = null;
  }
}
