/*
 * Binds the activity's two view fields: bind looks up no_grid and container_upload in source,
 * where a missing view stops binding with an error naming the field, and casts each into its
 * field; unbind sets both fields back to null so the target no longer holds the views.
 */
package com.velnotia.dayrecord.imageupload;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.NoScrollView;

public class ImageUploadActivity$$ViewBinder<T extends ImageUploadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container_upload, "field 'container_upload'");
    target.container_upload = finder.castView(view, R.id.container_upload, "field 'container_upload'");
    view = finder.findRequiredView(source, R.id.no_grid, "field 'noScrollView'");
    target.noScrollView = finder.castView(view, R.id.no_grid, "field 'noScrollView'");
  }

  @Override
  public void unbind(T target) {
    target.container_upload = null;
    target.noScrollView = null;
  }
}
