/*
 * Binds the views of an AddCheckingActivity instance to its widget fields, and clears those fields
 * again on unbind. bind() handles the fields one at a time, always in two steps: look up the view
 * by resource id in source, then cast it to the field's widget type. unbind() sets the same set of
 * fields back to null. For each field, the id, the field name in the description string and the
 * cast type must match the field declared in AddCheckingActivity.
 */
package com.velnotia.dayrecord.performanceSystem.addChecking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * ViewBinder for AddCheckingActivity.
 */
public class AddCheckingActivity$$ViewBinder<T extends AddCheckingActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// view is reused for every lookup. It only holds the found view until castView assigns it
		// to the target field on the next line.
		view = (View) finder.findRequiredView(source, R.id.add_card_recycler, "field 'add_card_recycler'");
		target.add_card_recycler = (RecyclerView) finder.castView(view, R.id.add_card_recycler, "field 'add_card_recycler'");

		view = (View) finder.findRequiredView(source, R.id.pm_id, "field 'pm_id'");
		target.pm_id = (TextView) finder.castView(view, R.id.pm_id, "field 'pm_id'");

		view = (View) finder.findRequiredView(source, R.id.linear_normal, "field 'linear_normal'");
		target.linear_normal = (LinearLayout) finder.castView(view, R.id.linear_normal, "field 'linear_normal'");

		view = (View) finder.findRequiredView(source, R.id.linear_bg, "field 'linear_bg'");
		target.linear_bg = (LinearLayout) finder.castView(view, R.id.linear_bg, "field 'linear_bg'");

		view = (View) finder.findRequiredView(source, R.id.choose_time, "field 'choose_time'");
		target.choose_time = (RelativeLayout) finder.castView(view, R.id.choose_time, "field 'choose_time'");

		view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
		target.tv_time = (TextView) finder.castView(view, R.id.tv_time, "field 'tv_time'");

		view = (View) finder.findRequiredView(source, R.id.over_work_time, "field 'over_work_time'");
		target.over_work_time = (TextView) finder.castView(view, R.id.over_work_time, "field 'over_work_time'");

		view = (View) finder.findRequiredView(source, R.id.tv_add_time, "field 'tv_add_time'");
		target.tv_add_time = (TextView) finder.castView(view, R.id.tv_add_time, "field 'tv_add_time'");

		view = (View) finder.findRequiredView(source, R.id.relative_bg_time, "field 'relative_bg_time'");
		target.relative_bg_time = (RelativeLayout) finder.castView(view, R.id.relative_bg_time, "field 'relative_bg_time'");

		view = (View) finder.findRequiredView(source, R.id.relative_over_time, "field 'relative_over_time'");
		target.relative_over_time = (RelativeLayout) finder.castView(view, R.id.relative_over_time, "field 'relative_over_time'");

		view = (View) finder.findRequiredView(source, R.id.push_card, "field 'push_card'");
		target.push_card = (Button) finder.castView(view, R.id.push_card, "field 'push_card'");

		view = (View) finder.findRequiredView(source, R.id.baogong_info, "field 'baogong_info'");
		target.baogong_info = (TextView) finder.castView(view, R.id.baogong_info, "field 'baogong_info'");

		view = (View) finder.findRequiredView(source, R.id.normal_data, "field 'normal_data'");
		target.normal_data = (TextView) finder.castView(view, R.id.normal_data, "field 'normal_data'");

		view = (View) finder.findRequiredView(source, R.id.relayive_normal_data, "field 'relayive_normal_data'");
		target.relayive_normal_data = (RelativeLayout) finder.castView(view, R.id.relayive_normal_data, "field 'relayive_normal_data'");

		view = (View) finder.findRequiredView(source, R.id.normal_info, "field 'normal_info'");
		target.normal_info = (TextView) finder.castView(view, R.id.normal_info, "field 'normal_info'");

		view = (View) finder.findRequiredView(source, R.id.tv_card_list_title, "field 'tv_card_list_title'");
		target.tv_card_list_title = (TextView) finder.castView(view, R.id.tv_card_list_title, "field 'tv_card_list_title'");

		view = (View) finder.findRequiredView(source, R.id.layout_title, "field 'layout_title'");
		target.layout_title = (LinearLayout) finder.castView(view, R.id.layout_title, "field 'layout_title'");

		view = (View) finder.findRequiredView(source, R.id.tv_spinner_title, "field 'tv_spinner_title'");
		target.tv_spinner_title = (TextView) finder.castView(view, R.id.tv_spinner_title, "field 'tv_spinner_title'");

		view = (View) finder.findRequiredView(source, R.id.img_spinner_title, "field 'img_spinner_title'");
		target.img_spinner_title = (ImageView) finder.castView(view, R.id.img_spinner_title, "field 'img_spinner_title'");
	}

	@Override
	public void unbind(T target) {
		// Nulls every field that bind() set. This drops the activity's references to its views,
		// and any later use of a field before the next bind() will see null.
		target.add_card_recycler = null;
		target.pm_id = null;
		target.linear_normal = null;
		target.linear_bg = null;
		target.choose_time = null;
		target.tv_time = null;
		target.over_work_time = null;
		target.tv_add_time = null;
		target.relative_bg_time = null;
		target.relative_over_time = null;
		target.push_card = null;
		target.baogong_info = null;
		target.normal_data = null;
		target.relayive_normal_data = null;
		target.normal_info = null;
		target.tv_card_list_title = null;
		target.layout_title = null;
		target.tv_spinner_title = null;
		target.img_spinner_title = null;
	}
}
