/*
 * ButterKnife binding for the score-or-audit activity: bind finds seven required views in the
 * source by id, casts each one to its field type and stores it in the target, and unbind sets the
 * same seven fields back to null. Ids and field names do not always match: layout_title fills
 * relative_spinner and tablayout fills tablayout_performance. Each lookup goes through
 * findRequiredView, so a layout that lacks any of these ids fails when bind runs.
 */
package com.velnotia.dayrecord.performance;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.NKTabView;

public class PerformanceScoreOrAuditActivity$$ViewBinder<T extends com.velnotia.dayrecord.performance.PerformanceScoreOrAuditActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.layout_title, "field 'relative_spinner'");
    target.relative_spinner = (LinearLayout) finder.castView(view, R.id.layout_title, "field 'relative_spinner'");

    view = finder.findRequiredView(source, R.id.tablayout, "field 'tablayout_performance'");
    target.tablayout_performance = (NKTabView) finder.castView(view, R.id.tablayout, "field 'tablayout_performance'");

    view = finder.findRequiredView(source, R.id.viewpager_performance, "field 'viewpager_performance'");
    target.viewpager_performance = (ViewPager) finder.castView(view, R.id.viewpager_performance, "field 'viewpager_performance'");
    
    view = finder.findRequiredView(source, R.id.all_check_layout, "field 'all_check_layout'");
    target.all_check_layout = (LinearLayout) finder.castView(view, R.id.all_check_layout, "field 'all_check_layout'");
    
    view = finder.findRequiredView(source, R.id.check_all, "field 'check_all'");
    target.check_all = (TextView) finder.castView(view, R.id.check_all, "field 'check_all'");
    
    view = finder.findRequiredView(source, R.id.check_reverse_all, "field 'check_reverse_all'");
    target.check_reverse_all = (TextView) finder.castView(view, R.id.check_reverse_all, "field 'check_reverse_all'");
    
    view = finder.findRequiredView(source, R.id.check_submit, "field 'check_submit'");
    target.check_submit = (TextView) finder.castView(view, R.id.check_submit, "field 'check_submit'");

  }

  @Override
  public void unbind(T target) {

    // Every field set in bind is cleared here, which drops the target's references to the layout's
    // views; if bind gains or loses a field, this list must change with it.
    target.relative_spinner = null;
    
    target.tablayout_performance = null;

    target.viewpager_performance = null;
    
    target.all_check_layout = null;
    
    target.check_all = null;
    
    target.check_reverse_all = null;
    
    target.check_submit = null;
  }
  
}
