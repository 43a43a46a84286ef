/*
 * Carries the title, message, button labels and an optional attached object for a confirm dialog.
 * Its static showDialog methods turn one into a two-button AlertDialog that reports the user's
 * choice through DialogCallback. Constructors that take a Context fill the title from string
 * resources, and the shortest ones fill the button labels too. The public showDialog overloads
 * build the object and hand it to the private one, which builds the dialog and shows it on the UI
 * thread.
 */
package com.velnotia.dayrecord.common_utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velnotia.dayrecord.R;

public class AlertDialogObject {
    private String title;

    private String message;

    private String positiveButton;

    private String negativeButton;

    /**
     * Arbitrary object handed in by the caller; it is null unless a constructor taking transObj
     * was used, and only getObject and toString read it.
     */
    private Object obj;

    public AlertDialogObject(String title, String message, String positiveButton, String negativeButton, Object transObj) {
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.obj = transObj;
    }

    public AlertDialogObject(Context context, String message, Object transObj) {
        // Chains to the two-argument constructor for the resource title and button labels, then
        // attaches the object.
        this(context, message);
        this.obj = transObj;
    }

    public AlertDialogObject(Context context, String message) {
        this.title = context.getResources().getString(R.string.sys_dialog_title);
        this.positiveButton = context.getResources().getString(R.string.sys_dialog_btn_ok);
        this.negativeButton = context.getResources().getString(R.string.sys_dialog_btn_canvel);
        this.message = message;
    }

    /**
     * Leaves negativeButton null; only the title, message and positive label are set.
     */
    public AlertDialogObject(Context context, String message, String positiveButton) {
        this.title = context.getResources().getString(R.string.sys_dialog_title);
        this.message = message;
        this.positiveButton = positiveButton;
    }

    public AlertDialogObject(Context context, String message, String positiveButton, String negativeButton) {
        this.title = context.getResources().getString(R.string.sys_dialog_title);
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
    }

    public Object getObject() {
        return obj;
    }

    @Override
    public String toString() {
        return "AlertDialogObject [title=" + title + ", message=" + message + ", positiveButton=" + positiveButton + ", negativeButton=" + negativeButton + ", transObj=" + obj + "]";
    }

    /**
     * onConfirm runs from the positive button and onCancel from the negative one.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Uses the resource title and the default OK and cancel labels.
     */
    public static void showDialog(Activity context, String showInfo, DialogCallback callback) {

        AlertDialogObject updateConfirmDialog = new AlertDialogObject(context, showInfo);

        showDialog(context, updateConfirmDialog, callback);

    }

    public static void showDialog(Activity context, String showInfo, String positiveButton, String negativeButton, DialogCallback callback) {

        AlertDialogObject updateConfirmDialog = new AlertDialogObject(context, showInfo, positiveButton, negativeButton);

        showDialog(context, updateConfirmDialog, callback);

    }

    /**
     * callback must not be null, because both button listeners call it directly. The builder is
     * created on the calling thread, but the dialog is shown through runOnUiThread, so the public
     * overloads can be called from a worker thread.
     */
    private static void showDialog(Activity context, AlertDialogObject updateConfirmDialog, final DialogCallback callback) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle(
                updateConfirmDialog.getTitle()).setMessage(
                updateConfirmDialog.getMessage()).setPositiveButton(
                updateConfirmDialog.getPositiveButton(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                }).setNegativeButton(
                updateConfirmDialog.getNegativeButton(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                });

        Runnable showRunnable = new Runnable() {
            public void run() {
                // Not cancelable, so the back key does not close the dialog; the user has to pick
                // a button, which triggers one of the callbacks.
                dialog.setCancelable(false);
                dialog.show();
            }
        };

        context.runOnUiThread(showRunnable);
    }
}
