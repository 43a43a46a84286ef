/*
 * Binds the refresh container, the list and the floating button of WeeklyReportActivity to its
 * fields by resource id, and clears those fields on unbind.
 */
package com.velnotia.dayrecord.weekly;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.velnotia.dayrecord.R;

public class WeeklyReportActivity$$ViewBinder<T extends WeeklyReportActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each view is looked up as required in source and then cast to its field's type. The
        // quoted string names the field in the error ButterKnife raises when the lookup or the
        // cast fails.
        View view;
        view = (View) finder.findRequiredView(source, R.id.xrefreshview, "field \'xRefreshView\'");
        target.xRefreshView = (XRefreshView) finder.castView(view, R.id.xrefreshview, "field \'xRefreshView\'");
        view = (View) finder.findRequiredView(source, R.id.rv, "field \'recyclerView\'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.rv, "field \'recyclerView\'");
        view = (View) finder.findRequiredView(source, R.id.fab, "field \'floatingButton\'");
        target.floatingButton = (FloatingActionButton) finder.castView(view, R.id.fab, "field \'floatingButton\'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, any use of these fields by the activity sees null.
        target.xRefreshView = null;
        target.recyclerView = null;
        target.floatingButton = null;
    }
}
