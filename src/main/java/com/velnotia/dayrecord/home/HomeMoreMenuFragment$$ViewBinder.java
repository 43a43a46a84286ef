/*
 * Binds the eight views of HomeMoreMenuFragment's layout into its package-visible fields, and
 * clears them again on unbind. Each field is looked up by resource id through the ButterKnife
 * finder and then cast to the field's declared type, so a missing or mistyped view stops binding
 * with an error rather than leaving a null field.
 */
package com.velnotia.dayrecord.home;

import android.view.View;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class HomeMoreMenuFragment$$ViewBinder<T extends HomeMoreMenuFragment> implements ButterKnife.ViewBinder<T>
{
	/**
	 * The quoted field description passed with each id is only used by the finder to name the
	 * field in its error message when a lookup or cast fails.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// The local view is reused for every pair, so each castView must come directly after its
		// own findRequiredView; the order between pairs does not matter.
		view = finder.findRequiredView(source, R.id.scroll_down_layout_menu, "field 'mScrollLayout'");
		target.mScrollLayout = finder.castView(view, R.id.scroll_down_layout_menu, "field 'mScrollLayout'");
		view = finder.findRequiredView(source, R.id.scroll_layout_more_menu, "field 'scroll_layout_more_menu'");
		target.scroll_layout_more_menu = finder.castView(view, R.id.scroll_layout_more_menu, "field 'scroll_layout_more_menu'");
		view = finder.findRequiredView(source, R.id.layout_scrollview_child, "field 'layout_scrollview_child'");
		target.layout_scrollview_child = finder.castView(view, R.id.layout_scrollview_child, "field 'layout_scrollview_child'");
		view = finder.findRequiredView(source, R.id.tvHomeMoreMenuEdit, "field 'tvHomeMoreMenuEdit'");
		target.tvHomeMoreMenuEdit = finder.castView(view, R.id.tvHomeMoreMenuEdit, "field 'tvHomeMoreMenuEdit'");
		view = finder.findRequiredView(source, R.id.more_menu_grid1, "field 'more_menu_grid1'");
		target.more_menu_grid1 = finder.castView(view, R.id.more_menu_grid1, "field 'more_menu_grid1'");
		view = finder.findRequiredView(source, R.id.more_menu_grid2, "field 'more_menu_grid2'");
		target.more_menu_grid2 = finder.castView(view, R.id.more_menu_grid2, "field 'more_menu_grid2'");
		view = finder.findRequiredView(source, R.id.more_menu_grid3, "field 'more_menu_grid3'");
		target.more_menu_grid3 = finder.castView(view, R.id.more_menu_grid3, "field 'more_menu_grid3'");
		view = finder.findRequiredView(source, R.id.btn_more_menu_bottom_close, "field 'btn_more_menu_bottom_close'");
		target.btn_more_menu_bottom_close = finder.castView(view, R.id.btn_more_menu_bottom_close, "field 'btn_more_menu_bottom_close'");
	}

	/**
	 * Nulls every bound field so the fragment stops holding views after teardown; the fragment's
	 * null checks on mScrollLayout, tvHomeMoreMenuEdit and the grids rely on this.
	 */
	@Override
	public void unbind(T target)
	{
		target.mScrollLayout = null;
		target.scroll_layout_more_menu = null;
		target.layout_scrollview_child = null;
		target.tvHomeMoreMenuEdit = null;
		target.more_menu_grid1 = null;
		target.more_menu_grid2 = null;
		target.more_menu_grid3 = null;
		target.btn_more_menu_bottom_close = null;
	}
}
