/*
 * Connects the activity's two annotated fields to their views: bind looks up each view by id in
 * the source and casts it to the field's type, and unbind clears both fields.
 */
package com.velnotia.dayrecord.collaborative_office;

import android.view.View;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.FlexibleRecycleView;

public class OfficeMattersActivity$$ViewBinder<T extends OfficeMattersActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the field description when the id is missing, instead of
        // leaving the field null.
        view = (View) finder.findRequiredView(source, R.id.xrefreshview, "field 'xRefreshView'");
        target.xRefreshView = (XRefreshView) finder.castView(view, R.id.xrefreshview, "field 'xRefreshView'");
        view = (View) finder.findRequiredView(source, R.id.rv, "field 'recyclerView'");
        target.recyclerView = (FlexibleRecycleView) finder.castView(view, R.id.rv, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views.
        target.xRefreshView = null;
        target.recyclerView = null;
    }
}
