/*
 * Stand-in for android-pdf-viewer's FileNotFoundException (com.github.barteksc.pdfviewer; see
 * PDFView): thrown by PDFView.fromFile for a missing file.
 */
package com.github.barteksc.pdfviewer.exception;

public class FileNotFoundException extends RuntimeException {
    public FileNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
