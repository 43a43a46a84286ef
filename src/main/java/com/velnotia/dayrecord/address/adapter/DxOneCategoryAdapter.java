/*
 * Feeds a ListView with one row per Address, showing each entry's subDepartment in the tv_category
 * view of dx_category_item; the list is held by reference, so the rows follow later changes to it
 * once the adapter is notified.
 */
package com.velnotia.dayrecord.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.bean.AddressList.Address;

import java.util.List;

/**
 * 部门弹窗左侧：一级部门列表
 */
public class DxOneCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<Address> list;

    public DxOneCategoryAdapter(Context context, List<Address> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing; getItem and getView assume a
        // non-null list because the view asks only for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is passed in; attachToRoot false
            // lets the parent's layout params apply without adding the view twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dx_category_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_category)).setText(list.get(position).getSubDepartment());
        return convertView;
    }
}
