/*
 * Derives the extension, MIME type and file name from a path string, treating a null or empty path
 * as the empty string.
 */
package com.velnotia.dayrecord.common_utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FilePathUtil {
    private String extention = null;

    private String mime_type = null;

    private String fileName = null;

    private String path;

    public FilePathUtil(String path) {
        if (TextUtils.isEmpty(path)) {
            this.path = "";
        } else {
            this.path = path;
        }
    }

    /**
     * Falls back to the text after the last dot when MimeTypeMap finds no extension; with no dot
     * the index is -1 and the whole path is returned.
     */
    public String getExtention() {
        extention = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extention)) {
            int lastInx = path.lastIndexOf(".");
            extention = path.substring(lastInx + 1);
        }
        return extention;
    }

    public String getMime_type() {
        if (TextUtils.isEmpty(extention)) {
            getExtention();
        }
        mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extention);
        if (TextUtils.isEmpty(mime_type)) {
            mime_type = "*/*";
        }
        return mime_type;
    }

    public String getFileName() {
        // Takes the last segment, so "/sdcard/doc/x.pdf" gives "x.pdf". split drops trailing empty
        // parts, so a path ending in a separator yields the folder name.
        String[] strs = path.split(File.separator);
        fileName = strs[strs.length - 1];
        return fileName;
    }
}
