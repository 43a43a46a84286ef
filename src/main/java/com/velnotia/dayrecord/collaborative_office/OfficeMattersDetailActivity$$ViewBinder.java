/*
 * Binds the six view fields of the detail activity to views in its layout by resource id, and
 * clears them again on unbind. Each field is found as a required view and then cast to its
 * declared type. The field name is passed along as text for error reporting.
 */
package com.velnotia.dayrecord.collaborative_office;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.velnotia.dayrecord.R;

public class OfficeMattersDetailActivity$$ViewBinder<T extends OfficeMattersDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each view in the source by id, in a fixed order. Both findRequiredView and castView
     * get a description naming the target field, so a missing or wrongly typed view is reported
     * against that field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.webView_collaborative, "field 'webview'");
        target.webview = (WebView) finder.castView(view, R.id.webView_collaborative, "field 'webview'");
        view = (View) finder.findRequiredView(source, R.id.bottom_nav_bar_webView, "field 'bottom_nav_bar_webView'");
        target.bottom_nav_bar_webView = (LinearLayout) finder.castView(view, R.id.bottom_nav_bar_webView, "field 'bottom_nav_bar_webView'");
        view = (View) finder.findRequiredView(source, R.id.webView_pre, "field 'webView_pre'");
        target.webView_pre = (ImageView) finder.castView(view, R.id.webView_pre, "field 'webView_pre'");
        view = (View) finder.findRequiredView(source, R.id.webView_refresh, "field 'webView_refresh'");
        target.webView_refresh = (ImageView) finder.castView(view, R.id.webView_refresh, "field 'webView_refresh'");
        view = (View) finder.findRequiredView(source, R.id.webView_next, "field 'webView_next'");
        target.webView_next = (ImageView) finder.castView(view, R.id.webView_next, "field 'webView_next'");
        view = (View) finder.findRequiredView(source, R.id.pdfView, "field 'pdfView'");
        target.pdfView = (PDFView) finder.castView(view, R.id.pdfView, "field 'pdfView'");
    }

    /**
     * Nulls every field set in bind, so the activity holds no references to these views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.webview = null;
        target.bottom_nav_bar_webView = null;
        target.webView_pre = null;
        target.webView_refresh = null;
        target.webView_next = null;
        target.pdfView = null;
    }
}
