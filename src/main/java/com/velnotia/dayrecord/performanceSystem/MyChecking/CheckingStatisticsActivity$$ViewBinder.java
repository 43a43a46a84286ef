/*
 * Connects the fourteen view fields of CheckingStatisticsActivity to views in its layout by id,
 * and clears them again. bind looks up each view in source through the ButterKnife Finder and
 * casts it to the field's type. unbind nulls the same fields, so the two methods must always list
 * the same set of fields.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyProgressView;
import com.velnotia.dayrecord.common_views.MyRecyclerView;

public class CheckingStatisticsActivity$$ViewBinder<T extends com.velnotia.dayrecord.performanceSystem.MyChecking.CheckingStatisticsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing from source, binding fails with the quoted field
   * name in its message. castView reports that same name when a view has the wrong type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flow_prgress_view, "field 'flow_prgress_view'");
    target.flow_prgress_view = (MyProgressView) finder.castView(view, R.id.flow_prgress_view, "field 'flow_prgress_view'");
    view = finder.findRequiredView(source, R.id.recycler_report, "field 'recycler_report'");
    target.recycler_report = (MyRecyclerView) finder.castView(view, R.id.recycler_report, "field 'recycler_report'");
    view = finder.findRequiredView(source, R.id.tv_ch_date, "field 'tv_ch_date'");
    target.tv_ch_date = (TextView) finder.castView(view, R.id.tv_ch_date, "field 'tv_ch_date'");
    view = finder.findRequiredView(source, R.id.tv_no, "field 'tv_no'");
    target.tv_no = (TextView) finder.castView(view, R.id.tv_no, "field 'tv_no'");
    // The four bar views are stored as plain View, so no cast is needed. The activity only changes
    // their layout widths.
    view = finder.findRequiredView(source, R.id.view_qingjia, "field 'view_qingjia'");
    target.view_qingjia = view;
    view = finder.findRequiredView(source, R.id.view_queqin, "field 'view_queqin'");
    target.view_queqin = view;
    view = finder.findRequiredView(source, R.id.view_kuanggong, "field 'view_kuanggong'");
    target.view_kuanggong = view;
    view = finder.findRequiredView(source, R.id.view_over, "field 'view_over'");
    target.view_over = view;
    view = finder.findRequiredView(source, R.id.tv_qj, "field 'tv_qj'");
    target.tv_qj = (TextView) finder.castView(view, R.id.tv_qj, "field 'tv_qj'");
    view = finder.findRequiredView(source, R.id.tv_qq, "field 'tv_qq'");
    target.tv_qq = (TextView) finder.castView(view, R.id.tv_qq, "field 'tv_qq'");
    view = finder.findRequiredView(source, R.id.tv_kg, "field 'tv_kg'");
    target.tv_kg = (TextView) finder.castView(view, R.id.tv_kg, "field 'tv_kg'");
    view = finder.findRequiredView(source, R.id.tv_over, "field 'tv_over'");
    target.tv_over = (TextView) finder.castView(view, R.id.tv_over, "field 'tv_over'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'layout_title'");
    target.layout_title = (LinearLayout) finder.castView(view, R.id.layout_title, "field 'layout_title'");
    view = finder.findRequiredView(source, R.id.img_spinner_title, "field 'img_spinner_title'");
    target.img_spinner_title = (ImageView) finder.castView(view, R.id.img_spinner_title, "field 'img_spinner_title'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views. The fields must not be used
   * again until bind runs.
   */
  @Override
  public void unbind(T target) {
    target.flow_prgress_view = null;
    target.recycler_report = null;
    target.tv_ch_date = null;
    target.tv_no = null;
    target.view_qingjia = null;
    target.view_queqin = null;
    target.view_kuanggong = null;
    target.view_over = null;
    target.tv_qj = null;
    target.tv_qq = null;
    target.tv_kg = null;
    target.tv_over = null;
    target.layout_title = null;
    target.img_spinner_title = null;
  }
}
