package com.velnotia.dayrecord.common_views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnotia.dayrecord.R;

import java.util.ArrayList;

/**
 * 底部弹出的选项菜单：每个选项一行，最下面是“取消”。
 * 点击选项只回调监听（由调用方 dismiss）；点“取消”或菜单外部则关闭菜单。
 */
public class BottomPopupOption {
    private final Activity mContext;
    private PopupWindow mPopupWindow;
    private ArrayList<String> itemsName = new ArrayList<>();
    private boolean isDim;
    private OnPopupWindowItemClickListener mItemClickListener;
    private OnPopupWindowDimissListener mDismissListener;

    public BottomPopupOption(Activity context) {
        this.mContext = context;
    }

    public interface OnPopupWindowItemClickListener {
        void onItemClick(int position);
    }

    public interface OnPopupWindowDimissListener {
        void onDismiss();
    }

    public void setItemClickListener(OnPopupWindowItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setDismissListener(OnPopupWindowDimissListener listener) {
        this.mDismissListener = listener;
    }

    public void setItemText(ArrayList<String> items) {
        this.itemsName = items;
    }

    /**
     * 弹出时是否让背后的窗口变暗
     */
    public void setWindowAlpa(boolean isOpen) {
        this.isDim = isOpen;
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    public void showPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_popup_option, null);
        LinearLayout layoutItems = (LinearLayout) view.findViewById(R.id.layout_popup_option_items);
        for (int i = 0; i < itemsName.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_popup_option, layoutItems, false);
            item.setText(itemsName.get(i));
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 监听在点击时读取，显示之后再设置的监听也能收到
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            layoutItems.addView(item);
        }
        view.findViewById(R.id.tv_popup_option_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_from_bottom);
        final boolean dim = isDim;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dim) {
                    setBackgroundAlpha(1f);
                }
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
        if (dim) {
            setBackgroundAlpha(0.5f);
        }
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
