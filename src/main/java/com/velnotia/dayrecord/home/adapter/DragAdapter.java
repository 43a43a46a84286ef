/*
 * Adapts a list of menu entries to a draggable grid. As the grid's DragGridListener, it receives
 * the reorder, hide and remove calls during a drag. It mutates the list or hidePosition and then
 * refreshes the views. getView binds each entry's icon and name and shows a delete badge only when
 * editing is on and noDelete is false. A click on the badge passes the list, the adapter and the
 * position to the more-menu fragment obtained from MainActivity.
 */
package com.velnotia.dayrecord.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.home.HomeMoreMenuFragment;
import com.velnotia.dayrecord.home.view.DragGridListener;
import com.velnotia.dayrecord.main.MainActivity;
import com.velnotia.dayrecord.main.bean.MainPageMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 更多菜单中可拖拽九宫格的适配器；编辑状态下显示删除角标（第三组“其他功能”没有删除角标）。
 * 拖拽中的项隐藏，放下后再显示。
 */
public class DragAdapter extends BaseAdapter implements DragGridListener {
    /**
     * The caller's list is used directly, not copied. getDatas returns this same list, so reorders
     * and removals show up there too.
     */
    private ArrayList<MainPageMenu> datas;
    //true：不显示删除角标
    private boolean noDelete;
    private boolean showDelete;
    /**
     * -1 means no item is hidden.
     */
    private int hidePosition = -1;

    public DragAdapter(ArrayList<MainPageMenu> datas, boolean noDelete) {
        this.datas = datas == null ? new ArrayList<MainPageMenu>() : datas;
        this.noDelete = noDelete;
    }

    public List<MainPageMenu> getDatas() {
        return datas;
    }

    public void updateGridView(ArrayList<MainPageMenu> datas) {
        this.datas = datas == null ? new ArrayList<MainPageMenu>() : datas;
        notifyDataSetChanged();
    }

    /**
     * 编辑状态：显示或隐藏删除角标
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    }

    /**
     * 重新显示拖拽时隐藏的项
     */
    public void showHideView() {
        hidePosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Any position out of range makes this a no-op.
        if (originalPosition < 0 || originalPosition >= datas.size() || newPosition < 0 || newPosition >= datas.size()) {
            return;
        }
        // Successive adjacent swaps move one item and shift the rest. Example: [A,B,C,D] moved
        // from 0 to 2 becomes [B,C,A,D].
        if (originalPosition < newPosition) {
            for (int i = originalPosition; i < newPosition; i++) {
                Collections.swap(datas, i, i + 1);
            }
        } else {
            for (int i = originalPosition; i > newPosition; i--) {
                Collections.swap(datas, i, i - 1);
            }
        }
        // The moved item stays hidden at its new slot until showHideView is called.
        hidePosition = newPosition;
        notifyDataSetChanged();
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.hidePosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int removePosition) {
        // Later items shift down by one; hidePosition is left as it was.
        datas.remove(removePosition);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MainPageMenu getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is supplied; otherwise every field is rebound on
            // the reused view.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drag_grid, parent, false);
        }
        MainPageMenu menu = datas.get(position);
        ((ImageView) convertView.findViewById(R.id.img_home_menu_icon)).setImageResource(menu.getIcon());
        ((TextView) convertView.findViewById(R.id.form_main_function_item_text)).setText(menu.getName());
        View delete = convertView.findViewById(R.id.img_drag_grid_delete);
        delete.setVisibility(showDelete && !noDelete ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so it captures the position of the current binding.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除到第三组
                HomeMoreMenuFragment fragment = ((MainActivity) parent.getContext()).getMoreMenuFragment();
                // Skips a position that no longer exists after the list has shrunk.
                if (fragment != null && position < datas.size()) {
                    fragment.deleteItem(datas, DragAdapter.this, position);
                }
            }
        });
        // INVISIBLE, not GONE, keeps the hidden item's cell so the grid layout does not shift.
        convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
