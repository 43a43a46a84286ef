/*
 * Connects the add-persons screen's fields to the views in its layout, and releases them again.
 * bind looks up fifteen views by resource id in source and stores each one on the target, cast to
 * the type of its field. unbind sets the same fifteen fields back to null. bind must run after the
 * layout is in place, and the fields must not be read after unbind.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class AddPersonsActivity$$ViewBinder<T extends AddPersonsActivity> implements ButterKnife.ViewBinder<T>{
    /**
     * Each pair of calls works the same way. The first looks a view up by id in source and fails
     * if the view is absent. The second casts the view to the type of the target field. The quoted
     * text names the field in the error raised on failure.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView takes its return type from the assignment, so the recycler becomes a
        // RecyclerView and the containers below become RelativeLayouts without explicit casts.
        view = finder.findRequiredView(source, R.id.recycler_names, "field 'recycler_names'");
        target.recycler_names = finder.castView(view, R.id.recycler_names, "field 'recycler_names'");
        view = finder.findRequiredView(source, R.id.relative_person_group, "field 'relative_person_group'");
        target.relative_person_group = finder.castView(view, R.id.relative_person_group, "field 'relative_person_group'");
        view = finder.findRequiredView(source, R.id.relative_template_name, "field 'relative_template_name'");
        target.relative_template_name = finder.castView(view, R.id.relative_template_name, "field 'relative_template_name'");
        view = finder.findRequiredView(source, R.id.relative_person_status, "field 'relative_person_status'");
        target.relative_person_status = finder.castView(view, R.id.relative_person_status, "field 'relative_person_status'");
        view = finder.findRequiredView(source, R.id.relative_person_type, "field 'relative_person_type'");
        target.relative_person_type = finder.castView(view, R.id.relative_person_type, "field 'relative_person_type'");
        view = finder.findRequiredView(source, R.id.relative_position_typename, "field 'relative_position_typename'");
        target.relative_position_typename = finder.castView(view, R.id.relative_position_typename, "field 'relative_position_typename'");
        view = finder.findRequiredView(source, R.id.relative_person_grade, "field 'relative_person_grade'");
        target.relative_person_grade = finder.castView(view, R.id.relative_person_grade, "field 'relative_person_grade'");
        view = finder.findRequiredView(source, R.id.relative_person_price, "field 'relative_person_price'");
        target.relative_person_price = finder.castView(view, R.id.relative_person_price, "field 'relative_person_price'");
        // From here on, the layout ids and the field names differ. For example, the id
        // person_status fills tv_person_status. Renaming either side means editing the id, the
        // field and the quoted text together.
        view = finder.findRequiredView(source, R.id.person_status, "field 'tv_person_status'");
        target.tv_person_status = finder.castView(view, R.id.person_status, "field 'tv_person_status'");
        view = finder.findRequiredView(source, R.id.person_type, "field 'tv_person_type'");
        target.tv_person_type = finder.castView(view, R.id.person_type, "field 'tv_person_type'");
        view = finder.findRequiredView(source, R.id.positionTypeName, "field 'tv_positionTypeName'");
        target.tv_positionTypeName = finder.castView(view, R.id.positionTypeName, "field 'tv_positionTypeName'");
        view = finder.findRequiredView(source, R.id.person_grade, "field 'tv_person_grade'");
        target.tv_person_grade = finder.castView(view, R.id.person_grade, "field 'tv_person_grade'");
        view = finder.findRequiredView(source, R.id.person_price, "field 'tv_person_price'");
        target.tv_person_price = finder.castView(view, R.id.person_price, "field 'tv_person_price'");
        view = finder.findRequiredView(source, R.id.tv_person_group, "field 'tv_person_group'");
        target.tv_person_group = finder.castView(view, R.id.tv_person_group, "field 'tv_person_group'");
        view = finder.findRequiredView(source, R.id.tv_template_name, "field 'tv_template_name'");
        target.tv_template_name = finder.castView(view, R.id.tv_template_name, "field 'tv_template_name'");
    }

    /**
     * Clears every field that bind set, in the same order, so the activity holds no views once
     * unbound. Any new field added to bind needs a matching null here.
     */
    @Override public void unbind(T target) {
        target.recycler_names = null;
        target.relative_person_group = null;
        target.relative_template_name = null;
        target.relative_person_status = null;
        target.relative_person_type = null;
        target.relative_position_typename = null;
        target.relative_person_grade = null;
        target.relative_person_price = null;
        target.tv_person_status = null;
        target.tv_person_type = null;
        target.tv_positionTypeName = null;
        target.tv_person_grade = null;
        target.tv_person_price = null;
        target.tv_person_group = null;
        target.tv_template_name = null;
    }
}
