/*
 * Stand-in for the Pgyer SDK's feedback (no registry serves the SDK). Pgyer's feedback service
 * is not rebuilt: showDialog opens a plain dialog with a text field; sending only closes it.
 */
package com.pgyersdk.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.pgyersdk.views.PgyerDialog;

public class PgyFeedback {
    private static final PgyFeedback instance = new PgyFeedback();

    public static PgyFeedback getInstance() {
        return instance;
    }

    public AlertDialog showDialog(Context context) {
        TextView title = new TextView(context);
        title.setText("意见反馈");
        title.setPadding(32, 24, 32, 24);
        title.setTextSize(18);
        EditText text = new EditText(context);
        text.setHint("请输入反馈内容");
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(text)
                .setPositiveButton("发送", null)
                .setNegativeButton("取消", null)
                .create();
        // 标题颜色在显示时取：调用方可在 showDialog 之后才设置（MineFragment 即如此）
        dialog.setOnShowListener(d -> {
            title.setBackgroundColor(PgyerDialog.titleBackgroundColor);
            title.setTextColor(PgyerDialog.titleTextColor);
        });
        dialog.show();
        return dialog;
    }
}
