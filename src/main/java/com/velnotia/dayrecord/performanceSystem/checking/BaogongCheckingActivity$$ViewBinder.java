/*
 * Binds ten views of the report check-in activity's layout to its fields and later clears them.
 * bind looks up each id with findRequiredView, which throws if the view is absent, and then casts
 * it to the field's declared type. unbind nulls the same fields so the activity stops holding the
 * views.
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * The type parameter lets the binder also serve subclasses of the activity, since it only touches
 * the fields declared there.
 */
public class BaogongCheckingActivity$$ViewBinder<T extends com.velnotia.dayrecord.performanceSystem
        .checking.BaogongCheckingActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The string argument only names the field in the error raised when the id is missing or
        // the view has the wrong type.
        view = finder.findRequiredView(source, R.id.card_data, "field 'card_data'");
        target.card_data = finder.castView(view, R.id.card_data, "field 'card_data'");
        view = finder.findRequiredView(source, R.id.counts, "field 'counts'");
        target.counts = finder.castView(view, R.id.counts, "field 'counts'");
        view = finder.findRequiredView(source, R.id.pm_name, "field 'pm_name'");
        target.pm_name = finder.castView(view, R.id.pm_name, "field 'pm_name'");
        view = finder.findRequiredView(source, R.id.pm_no, "field 'pm_no'");
        target.pm_no = finder.castView(view, R.id.pm_no, "field 'pm_no'");
        view = finder.findRequiredView(source, R.id.work_info, "field 'work_info'");
        target.work_info = finder.castView(view, R.id.work_info, "field 'work_info'");
        view = finder.findRequiredView(source, R.id.push_card, "field 'push_card'");
        target.push_card = finder.castView(view, R.id.push_card, "field 'push_card'");
        // Each field set in bind is also cleared in unbind, so adding a binding means adding a
        // matching line in both methods.
        view = finder.findRequiredView(source, R.id.relative_baoGongTime, "field " +
                "'relative_baoGongTime'");
        target.relative_baoGongTime = finder.castView(view, R.id.relative_baoGongTime, "field " +
                "'relative_baoGongTime'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
        view = finder.findRequiredView(source, R.id.date_start, "field 'date_start'");
        target.date_start = finder.castView(view, R.id.date_start, "field 'date_start'");
        view = finder.findRequiredView(source, R.id.date_end, "field 'date_end'");
        target.date_end = finder.castView(view, R.id.date_end, "field 'date_end'");
    }

    @Override
    public void unbind(T target) {
        // After this runs every bound field is null, so any later access to them on the target
        // throws.
        target.card_data = null;
        target.counts = null;
        target.pm_name = null;
        target.pm_no = null;
        target.work_info = null;
        target.push_card = null;
        target.relative_baoGongTime = null;
        target.tv_time = null;
        target.date_start = null;
        target.date_end = null;
    }
}
