/*
 * Builds and shows a custom dialog through a fluent Builder. The setters only store the title,
 * message, custom view, button labels and listeners. create() inflates the layout, hides each part
 * that has no value, and wires the two buttons. A button click calls its listener with the dialog
 * and the BUTTON_POSITIVE or BUTTON_NEGATIVE constant, and never closes the dialog itself.
 * DialogDismiss closes the dialog that create() made.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.app.Dialog;

import com.velnotia.dayrecord.R;

/**
 * 自定义对话框：标题、提示文字或自定义内容、取消/确定两个按钮。
 * 按钮只回调监听，不自行关闭对话框，由调用方在监听中 dismiss（输入校验不通过时对话框保持打开）。
 */
public class MyDialog extends Dialog {

    /**
     * theme is a style resource; the Builder passes R.style.MyDialog.
     */
    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Set by create(). The button callbacks and DialogDismiss read it when they run, not when
         * the buttons were wired.
         */
        private MyDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 自定义内容，取代提示文字
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public MyDialog create() {
            // Each call builds a fresh dialog and layout.
            dialog = new MyDialog(context, R.style.MyDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.mydialog, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.mydialog_title);
            TextView tvMessage = (TextView) layout.findViewById(R.id.mydialog_message);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.mydialog_content);
            // Only null hides the title; an empty string still leaves the title view visible.
            if (title != null) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // A custom view takes priority over the message. If neither is set, the message view
            // is hidden too.
            if (contentView != null) {
                tvMessage.setVisibility(View.GONE);
                content.addView(contentView);
            } else if (message != null) {
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            // A null label hides its button. A label with a null listener shows a button whose
            // click does nothing.
            initButton((Button) layout.findViewById(R.id.mydialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            initButton((Button) layout.findViewById(R.id.mydialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // 没有按钮时（只有自定义内容）隐藏按钮栏
            if (positiveButtonText == null && negativeButtonText == null) {
                layout.findViewById(R.id.mydialog_buttons).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * which is the DialogInterface constant handed back to the listener, so one listener can
         * serve both buttons.
         */
        private void initButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The dialog stays open after the callback unless the listener dismisses
                        // it.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }

        /**
         * 关闭 create() 生成的对话框
         */
        public void DialogDismiss() {
            // Does nothing if create() was never called or the dialog is not showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
