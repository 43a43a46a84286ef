/*
 * Starts the system camera to take a photo saved under the app's image path with the given name,
 * and answers the caller's onActivityResult with the take-shot request code. From API 24 it
 * registers the target file in MediaStore and passes the resulting content Uri; below that it
 * passes a file Uri. If anything throws, it sends a canceled result itself so the caller still
 * receives a result.
 */
package com.velnotia.dayrecord.common_utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.velnotia.dayrecord.NKApplication;

import java.io.File;

public class CameraUtil {
    public static void takeShot(Activity context, String imgName) {
        try {
            File mCurrentPicFile = FileUtil.getFile(
                    FileUtil.getImagePath() + imgName);
            // From API 24, handing a file Uri to another app raises FileUriExposedException, so a
            // MediaStore row whose DATA column points at the target file supplies a content Uri
            // instead.
            if (Build.VERSION.SDK_INT >= 24) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.ImageColumns.DATA, mCurrentPicFile.getAbsolutePath());
                Uri uri = NKApplication.getInstance()
                        .getApplicationContext()
                        .getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                context.startActivityForResult(intent, ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_TAKE_SHOT);
            } else {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPicFile));
                context.startActivityForResult(intent, ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_TAKE_SHOT);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            try {
                // Delivers RESULT_CANCELED to the activity under the take-shot code, the same path
                // a cancelled camera would take.
                context.createPendingResult(ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_TAKE_SHOT,
                        new Intent(), PendingIntent.FLAG_ONE_SHOT).send(Activity.RESULT_CANCELED);
            } catch (Throwable sendEx) {
                sendEx.printStackTrace();
            }
        }
    }
}
