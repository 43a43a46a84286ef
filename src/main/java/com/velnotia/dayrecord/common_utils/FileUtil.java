/*
 * Static helpers for the app's file handling: splitting paths at the last dot, creating missing
 * directories and files, emptying directory trees, writing text, copying bytes and recompressing
 * an image in place. Most methods catch and print I/O failures instead of throwing, so callers
 * only see a null, false or 1 result. Several methods build on createFile, and compressFile uses
 * getFile to reach its target file before and after rewriting it.
 */
package com.velnotia.dayrecord.common_utils;

import android.graphics.Bitmap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtil {

    private static final String ENCODING = "GB2312";

    public static String getImagePath() {
        return RP.local_info.PICTURE_DIR;
    }

    /**
     * Returns the text after the last dot, lower-cased, e.g. "photo.JPG" gives "jpg"; null when
     * there is no dot, or the dot is the first or last character.
     */
    public static String getFileExt(String path) {
        String ext = null;
        int i = path.lastIndexOf('.');
        if (i > 0 && i < path.length() - 1) {
            ext = (path.substring(i + 1)).toLowerCase();
        }
        return ext;
    }

    /**
     * Keeps everything before the last dot, directories included, so "/sd/a.png" gives "/sd/a";
     * the null cases match getFileExt.
     */
    public static String getFileName(String path) {
        String fileName = null;
        int i = path.lastIndexOf('.');
        if (i > 0 && i < path.length() - 1) {
            fileName = (path.substring(0, i));
        }
        return fileName;
    }

    /**
     * Directories are created only when nothing exists at path; an existing file there is returned
     * as is.
     */
    public static File makeFileDir(java.lang.String path) {
        File file = createFile(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Creates the parent directories and an empty file when they are missing. Any failure,
     * including a path without a parent where getParentFile() is null, is printed and the File is
     * still returned.
     */
    public static File getFile(String path) {
        File file = createFile(path);
        try {
            NLog.i("file.getParentFile().exists:" + file.getParentFile().exists() + ";file.exists():" + file.exists());
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Removes every file under directory at any depth but keeps the directories themselves; a
     * plain file passed in is deleted directly.
     */
    public static void deleteFilesByDirectory(File directory) {
        NLog.i("deleteFilesByDirectory:" + directory.getAbsolutePath());
        if (directory != null && directory.exists()) {
            if (directory.isFile())
                directory.delete();
            else if (directory.isDirectory() && directory.listFiles() != null && directory.listFiles().length > 0) {
                for (File item : directory.listFiles()) {
                    if (item.isFile())
                        item.delete();
                    else
                        deleteFilesByDirectory(item);
                }
            }
        }
    }

    public static void deleteFile(String path) {
        File file = createFile(path);
        deleteFilesByDirectory(file);
    }

    public static boolean exists(String path) {
      File file = createFile(path);
        return file.exists();
    }

    public static File createFile(String path) {
        return new File(path);
    }

    /**
     * Overwrites filePath with str encoded as GB2312, after createHtmlDir has made its parent
     * directory; errors are printed, not thrown.
     */
    public static void writeFile(String str, String filePath) {
        createHtmlDir(filePath);
        OutputStream os = null;
        BufferedWriter bw = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            os = new FileOutputStream(file);
            bw = new BufferedWriter(new OutputStreamWriter(os, ENCODING));

            bw.write(str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the part before the last '/', e.g. "/sdcard/page/a.html" gives "/sdcard/page", and
     * creates it if missing; a slash only at index 0 or at the end yields no directory part.
     */
    public static void createHtmlDir(String path) {
        int i = path.lastIndexOf('/');
        String file = "";
        if (i > 0 && i < path.length() - 1) {
            file = path.substring(0, i);
        }
        File htmlDir = new File(file);
        if (!htmlDir.exists()) {
            htmlDir.mkdirs();
        }
    }

    /**
     * Copies in 1024-byte chunks and returns true only when the loop reached end of stream.
     * Failures while opening or copying give false; only exceptions from the closing calls in
     * finally reach the caller.
     */
    public static boolean copyFile(String srcFileName, String destFileName)
            throws FileNotFoundException, IOException {
        boolean flag = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcFileName);
            out = new FileOutputStream(destFileName);
            int count = 0;
            byte[] buffer = new byte[1024];
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return flag;
    }

    // Returns 0 on success, 1 on failure.
    public static int compressFile(String filePath) {
        int result = 1;
        File file = getFile(filePath);
        NLog.i("image info:path:" + filePath);
        NLog.i("image compress before:" + file.length() + "");
        try {
            // The bitmap is obtained before the output stream opens, because opening a
            // FileOutputStream on the same file truncates it.
            Bitmap content = UIUtil.scaleBitmapForMax(filePath, 1000);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The scaled image replaces the file in place as a JPEG at quality 90, whatever
                // its previous format.
                content.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            file = getFile(filePath);
            NLog.i("image compress after:" + file.length() + "");
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
        }
        return result;
    }
}
