/*
 * Wires the views and clicks of the income attachment upload screen for ButterKnife. bind looks up
 * the preview image and the file-name text and stores them in the target's fields. It also routes
 * clicks on the back, save, choose-file and attachment-row views to the target's one onClick,
 * which tells them apart by view id. unbind clears only the two stored fields and leaves the
 * listeners on their views.
 */
package com.velnotia.dayrecord.income;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnotia.dayrecord.R;

public class IncomeAdd03UploadActivity$$ViewBinder<T extends IncomeAdd03UploadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the layout lacks this id, so a
    // layout change shows up at bind time instead of as a null later.
    view = finder.findRequiredView(source, R.id.iv_proinfo_attach, "field 'ivProinfoAttach'");
    target.ivProinfoAttach = finder.castView(view, R.id.iv_proinfo_attach, "field 'ivProinfoAttach'");
    view = finder.findRequiredView(source, R.id.tv_file_name, "field 'tvAttachName'");
    target.tvAttachName = finder.castView(view, R.id.tv_file_name, "field 'tvAttachName'");
    view = finder.findRequiredView(source, R.id.topbar_btn_left, "method 'onClick'");
    // The debouncing listener ignores clicks that arrive before the current one has been
    // dispatched, so a quick double tap reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.topbar_btn_right, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_income_choose_file, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_file_attach, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.ivProinfoAttach = null;
    target.tvAttachName = null;
  }
}
