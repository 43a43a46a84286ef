/*
 * Binds AuditFragment's list view and empty-state layout by id from the inflated layout, as
 * required views cast to the field types, and clears both references in unbind.
 */
package com.velnotia.dayrecord.performanceSystem.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class AuditFragment$$ViewBinder<T extends com.velnotia.dayrecord.performanceSystem.fragments.AuditFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.expand_listView, "field 'expand_listView'");
        target.expand_listView = finder.castView(view, R.id.expand_listView, "field 'expand_listView'");
        view = finder.findRequiredView(source, R.id.data_relative, "field 'data_relative'");
        target.data_relative = finder.castView(view, R.id.data_relative, "field 'data_relative'");
    }

    @Override
    public void unbind(T target) {
        // Nulling both drops references to the old layout's views until the next bind.
        target.expand_listView = null;
        target.data_relative = null;
    }
}
