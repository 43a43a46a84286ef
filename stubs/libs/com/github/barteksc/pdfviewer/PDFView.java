/*
 * Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer, not served; a fork
 * under another group is, but it needs AndroidX and native Pdfium, which can't load here): a
 * plain page view that knows its file, page count and current page (0-based). Pages are drawn
 * with the platform's PdfRenderer where it works; where it does not (no native renderer), the
 * pages are counted from the file's page objects and the view shows "第 n/N 页" with the file
 * name. Zoom, swipe and scroll handles are not rebuilt.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.exception.FileNotFoundException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final ImageView pageImage;
    private final TextView pageText;
    private File file;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        addView(pageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException((file == null ? "null" : file.getAbsolutePath()) + " does not exist");
        }
        return new Configurator(file);
    }

    /** 跳到第 page 页（从 0 起），超出范围取首页或末页 */
    public void jumpTo(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        showPage();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    private void load(File file, int defaultPage) {
        this.file = file;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            pageCount = renderer.getPageCount();
        } catch (Throwable e) {
            pageCount = 0;
        }
        if (pageCount <= 0) {
            // 没有可用的 PdfRenderer（或文件无法解析）时数页对象
            pageCount = countPages(file);
        }
        jumpTo(defaultPage);
    }

    private void showPage() {
        Bitmap bitmap = null;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(currentPage)) {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (Throwable e) {
            bitmap = null;
        }
        pageImage.setImageBitmap(bitmap);
        pageText.setText(bitmap == null ? "第 " + (currentPage + 1) + "/" + pageCount + " 页\n" + file.getName() : "");
    }

    private static int countPages(File file) {
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            return 0;
        }
        Matcher m = PAGE.matcher(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1));
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        /** 打开后显示的页（从 0 起） */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage);
        }
    }
}
