/*
 * Supplies icon-and-name cells for a menu grid from a list of MainPageMenu entries. updateGridView
 * swaps the whole list and redraws, and getDatas hands out the live list, so callers see and
 * change the same entries the grid draws. A null list is replaced by an empty one in both the
 * constructor and updateGridView, so getCount never sees null.
 */
package com.velnotia.dayrecord.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.main.bean.MainPageMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页菜单九宫格的适配器：图标和名称
 */
public class HomeGridAdapter extends BaseAdapter {
    /**
     * Never null: both places that assign it turn null into an empty list.
     */
    private ArrayList<MainPageMenu> datas;
    private Context context;

    public HomeGridAdapter(ArrayList<MainPageMenu> datas, Context context) {
        this.datas = datas == null ? new ArrayList<MainPageMenu>() : datas;
        this.context = context;
    }

    /**
     * 替换菜单数据并刷新
     */
    public void updateGridView(ArrayList<MainPageMenu> datas) {
        this.datas = datas == null ? new ArrayList<MainPageMenu>() : datas;
        notifyDataSetChanged();
    }

    public List<MainPageMenu> getDatas() {
        return datas;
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
        // The row id is the menu's own id, not its position, so an id stays with its entry when
        // the list order changes.
        return datas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is passed in. It prefers the parent's context
            // and falls back to the constructor's context when parent is null.
            convertView = LayoutInflater.from(parent != null ? parent.getContext() : context).inflate(R.layout.item_home_grid, parent, false);
        }
        MainPageMenu menu = datas.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.img_home_menu_icon);
        TextView name = (TextView) convertView.findViewById(R.id.form_main_function_item_text);
        icon.setImageResource(menu.getIcon());
        name.setText(menu.getName());
        return convertView;
    }
}
