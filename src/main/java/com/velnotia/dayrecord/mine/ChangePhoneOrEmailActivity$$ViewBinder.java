/*
 * ButterKnife view binder that fills the two @Bind fields of ChangePhoneOrEmailActivity from its
 * layout and clears them again on unbind.
 */
package com.velnotia.dayrecord.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;

/**
 * description:ButterKnife 生成的视图绑定代码
 */
public class ChangePhoneOrEmailActivity$$ViewBinder<T extends ChangePhoneOrEmailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the given field description when the id is absent, so both
        // views must exist in the layout.
        view = finder.findRequiredView(source, R.id.img_clear, "field 'img_clear'");
        target.img_clear = (ImageView) finder.castView(view, R.id.img_clear, "field 'img_clear'");
        view = finder.findRequiredView(source, R.id.edit_phone, "field 'edit_phone'");
        target.edit_phone = (EditText) finder.castView(view, R.id.edit_phone, "field 'edit_phone'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views once it unbinds.
        target.img_clear = null;
        target.edit_phone = null;
    }
}
