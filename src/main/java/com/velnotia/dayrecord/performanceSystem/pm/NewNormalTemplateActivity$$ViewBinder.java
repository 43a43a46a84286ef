/*
 * Connects NewNormalTemplateActivity's view fields to its inflated layout and disconnects them
 * again. bind looks up each view by its resource id in source through the ButterKnife Finder,
 * casts it to the field's declared type and stores it on the target; unbind sets the same fields
 * back to null. The two methods must cover the same set of fields, so a field added to one needs
 * adding to the other. bind has to run after the layout exists and before any code reads the
 * fields.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * The type parameter lets the same binder serve NewNormalTemplateActivity or any subclass of it,
 * since every assignment goes through T.
 */
public class NewNormalTemplateActivity$$ViewBinder<T extends com.velnotia.dayrecord.performanceSystem.pm.NewNormalTemplateActivity>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * Each line does the same two steps. findRequiredView locates the view with the given id in
     * source and throws an exception carrying the quoted field description if none exists.
     * castView then converts it to the field's type and fails the same way if the view is of
     * another class. Because every view is required, a layout lacking any one of these ids stops
     * the bind at that line, leaving the fields after it unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        // change_model is bound as a TextView, so its layout element must be a TextView or a
        // subclass of it for castView to accept it.
        target.change_model = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.change_model, "field 'change_model'"), R.id.change_model, "field 'change_model'");
        // These two LinearLayouts are the containers the activity shows and hides in turn when
        // switching between sign-in modes.
        target.linear_more = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.linear_more, "field 'linear_more'"), R.id.linear_more, "field 'linear_more'");
        target.linear_normal = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.linear_normal, "field 'linear_normal'"), R.id.linear_normal, "field 'linear_normal'");
        // From here on the views come in pairs: a RelativeLayout the activity registers for
        // clicks, and a TextView whose text the activity reads and writes.
        target.relative_template_name = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_template_name, "field 'relative_template_name'"), R.id.relative_template_name, "field 'relative_template_name'");
        target.tv_template_name = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_template_name, "field 'tv_template_name'"), R.id.tv_template_name, "field 'tv_template_name'");
        // The plain start and end rows belong to the single-sign layout.
        target.relative_start_time = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_start_time, "field 'relative_start_time'"), R.id.relative_start_time, "field 'relative_start_time'");
        target.tv_start_time = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'"), R.id.tv_start_time, "field 'tv_start_time'");
        target.relative_end_time = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_end_time, "field 'relative_end_time'"), R.id.relative_end_time, "field 'relative_end_time'");
        target.tv_end_time = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'"), R.id.tv_end_time, "field 'tv_end_time'");
        target.relative_over_work_time = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_over_work_time, "field 'relative_over_work_time'"), R.id.relative_over_work_time, "field 'relative_over_work_time'");
        target.tv_over_work_time = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_over_work_time, "field 'tv_over_work_time'"), R.id.tv_over_work_time, "field 'tv_over_work_time'");
        // The am/pm rows belong to the multi-sign layout. Both sets are bound whichever mode is
        // visible, so the activity can read either set at any time.
        target.relative_start_time_am = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_start_time_am, "field 'relative_start_time_am'"), R.id.relative_start_time_am, "field 'relative_start_time_am'");
        target.tv_start_time_am = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_start_time_am, "field 'tv_start_time_am'"), R.id.tv_start_time_am, "field 'tv_start_time_am'");
        target.relative_end_time_am = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_end_time_am, "field 'relative_end_time_am'"), R.id.relative_end_time_am, "field 'relative_end_time_am'");
        target.tv_end_time_am = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_end_time_am, "field 'tv_end_time_am'"), R.id.tv_end_time_am, "field 'tv_end_time_am'");
        target.relative_start_time_pm = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_start_time_pm, "field 'relative_start_time_pm'"), R.id.relative_start_time_pm, "field 'relative_start_time_pm'");
        target.tv_start_time_pm = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_start_time_pm, "field 'tv_start_time_pm'"), R.id.tv_start_time_pm, "field 'tv_start_time_pm'");
        target.relative_end_time_pm = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_end_time_pm, "field 'relative_end_time_pm'"), R.id.relative_end_time_pm, "field 'relative_end_time_pm'");
        target.tv_end_time_pm = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_end_time_pm, "field 'tv_end_time_pm'"), R.id.tv_end_time_pm, "field 'tv_end_time_pm'");
        // The staff-pool, inside, ShangHaiTang and evection rows hold the four subsidy values that
        // the activity edits with a numeric dialog.
        target.relative_staffPool = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_staffPool, "field 'relative_staffPool'"), R.id.relative_staffPool, "field 'relative_staffPool'");
        target.tv_staffPool = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_staffPool, "field 'tv_staffPool'"), R.id.tv_staffPool, "field 'tv_staffPool'");
        target.relative_inside = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_inside, "field 'relative_inside'"), R.id.relative_inside, "field 'relative_inside'");
        target.tv_inside = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_inside, "field 'tv_inside'"), R.id.tv_inside, "field 'tv_inside'");
        target.relative_ShangHaiTang = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_ShangHaiTang, "field 'relative_ShangHaiTang'"), R.id.relative_ShangHaiTang, "field 'relative_ShangHaiTang'");
        target.tv_ShangHaiTang = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_ShangHaiTang, "field 'tv_ShangHaiTang'"), R.id.tv_ShangHaiTang, "field 'tv_ShangHaiTang'");
        target.relative_evection = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_evection, "field 'relative_evection'"), R.id.relative_evection, "field 'relative_evection'");
        target.tv_evection = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_evection, "field 'tv_evection'"), R.id.tv_evection, "field 'tv_evection'");
        // The two pay rows display a formatted label rather than the raw pay values, which the
        // activity keeps in separate fields.
        target.relative_work_day_pay = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_work_day_pay, "field 'relative_work_day_pay'"), R.id.relative_work_day_pay, "field 'relative_work_day_pay'");
        target.tv_work_day_pay = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_work_day_pay, "field 'tv_work_day_pay'"), R.id.tv_work_day_pay, "field 'tv_work_day_pay'");
        target.relative_holiday_pay = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.relative_holiday_pay, "field 'relative_holiday_pay'"), R.id.relative_holiday_pay, "field 'relative_holiday_pay'");
        target.tv_holiday_pay = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_holiday_pay, "field 'tv_holiday_pay'"), R.id.tv_holiday_pay, "field 'tv_holiday_pay'");
        // Both buttons are bound even though the activity later hides them for a new template.
        target.btn_copy = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_copy, "field 'btn_copy'"), R.id.btn_copy, "field 'btn_copy'");
        target.btn_delete = (Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'"), R.id.btn_delete, "field 'btn_delete'");
    }

    /**
     * Clears every field set in bind, so the target no longer holds the layout's views; after
     * this, any access to these fields in the activity yields null.
     */
    @Override
    public void unbind(T target)
    {
        target.change_model = null;
        target.linear_more = null;
        target.linear_normal = null;
        target.relative_template_name = null;
        target.tv_template_name = null;
        target.relative_start_time = null;
        target.tv_start_time = null;
        target.relative_end_time = null;
        target.tv_end_time = null;
        target.relative_over_work_time = null;
        target.tv_over_work_time = null;
        target.relative_start_time_am = null;
        target.tv_start_time_am = null;
        target.relative_end_time_am = null;
        target.tv_end_time_am = null;
        target.relative_start_time_pm = null;
        target.tv_start_time_pm = null;
        target.relative_end_time_pm = null;
        target.tv_end_time_pm = null;
        target.relative_staffPool = null;
        target.tv_staffPool = null;
        target.relative_inside = null;
        target.tv_inside = null;
        target.relative_ShangHaiTang = null;
        target.tv_ShangHaiTang = null;
        target.relative_evection = null;
        target.tv_evection = null;
        target.relative_work_day_pay = null;
        target.tv_work_day_pay = null;
        target.relative_holiday_pay = null;
        target.tv_holiday_pay = null;
        target.btn_copy = null;
        target.btn_delete = null;
    }
}
