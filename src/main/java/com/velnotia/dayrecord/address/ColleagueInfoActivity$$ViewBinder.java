/*
 * Looks up six views in the colleague info layout by id, casts each one and stores it in the
 * matching field of the activity. bind has to run before the activity touches those fields. unbind
 * clears them all, so the activity stops holding view references.
 */
package com.velnotia.dayrecord.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * 同事信息页的注解
 *
 */

public class ColleagueInfoActivity$$ViewBinder<T extends ColleagueInfoActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails when an id is absent from the source, so all six ids must exist in
     * the bound layout. The description string names the field in that failure message.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.dx_job_country, "field 'mCountry'");
        target.mCountry = finder.castView(view, R.id.dx_job_country, "field 'mCountry'");

        view = finder.findRequiredView(source, R.id.dx_job_name, "field 'mJobName'");
        target.mJobName = finder.castView(view, R.id.dx_job_name, "field 'mJobName'");

        view = finder.findRequiredView(source, R.id.dx_icon, "field 'mUserIcon'");
        target.mUserIcon = finder.castView(view, R.id.dx_icon, "field 'mUserIcon'");

        view = finder.findRequiredView(source, R.id.dx_name, "field 'dx_name'");
        target.dx_name = finder.castView(view, R.id.dx_name, "field 'dx_name'");

        view = finder.findRequiredView(source, R.id.img_call, "field 'img_call'");
        target.img_call = finder.castView(view, R.id.img_call, "field 'img_call'");


        view = finder.findRequiredView(source, R.id.img_sendmsg, "field 'img_sendmsg'");
        target.img_sendmsg = finder.castView(view, R.id.img_sendmsg, "field 'img_sendmsg'");


    }

    /**
     * Sets every bound field back to null, so a field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {

        target.mCountry = null;
        target.mJobName = null;
        target.mUserIcon = null;
        target.dx_name=null;
        target.img_call=null;
        target.img_sendmsg=null;

    }
}
