/*
 * Connects an AddressFragment to its layout. bind looks up four required views by resource id
 * through the ButterKnife finder, casts each one to its field's type and assigns it. unbind nulls
 * the same four fields, so the fragment no longer holds those views.
 */
package com.velnotia.dayrecord.address;

import android.view.View;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

public class AddressFragment$$ViewBinder<T extends com.velnotia.dayrecord.address.AddressFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only the description used in the error a required lookup reports
    // when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.sortlist, "field 'mAddressListView'");
    target.mAddressListView = finder.castView(view, R.id.sortlist, "field 'mAddressListView'");
    view = finder.findRequiredView(source, R.id.sidrbar, "field 'mSideBar'");
    target.mSideBar = finder.castView(view, R.id.sidrbar, "field 'mSideBar'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'mDialogTextView'");
    target.mDialogTextView = finder.castView(view, R.id.dialog, "field 'mDialogTextView'");
    view = finder.findRequiredView(source, R.id.filter_edit, "field 'mClearEditText'");
    target.mClearEditText = finder.castView(view, R.id.filter_edit, "field 'mClearEditText'");
  }

  @Override public void unbind(T target) {
    target.mAddressListView = null;
    target.mSideBar = null;
    target.mDialogTextView = null;
    target.mClearEditText = null;
  }
}
