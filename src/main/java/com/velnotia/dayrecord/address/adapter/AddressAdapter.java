/*
 * Feeds a contact list to a ListView and groups the rows by the first character of each Address's
 * sortLetters. For every row, getView asks getSectionForPosition for that character and
 * getPositionForSection for its first index, so only the first row of a group shows the letter
 * header. getItemViewType and getHeaderState reuse the same test to report whether a position
 * starts a group. configureHeader writes that position's letter into the floating header view.
 * Rows with a head URL load an image, and the others show the name's first character on a random
 * colour.
 */
package com.velnotia.dayrecord.address.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.bean.AddressList.Address;
import com.velnotia.dayrecord.common_utils.GlideUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_views.LevitateHeaderListView;

import java.util.List;
import java.util.Random;

public class AddressAdapter extends BaseAdapter implements SectionIndexer, LevitateHeaderListView.HeaderAdapter {

    private static final String TAG = AddressAdapter.class.getSimpleName();

    /**
     * The caller's list is stored as is, not copied. A null list gives a count of zero.
     */
    private List<Address> list = null;
    private Context mContext;

    public AddressAdapter(Context mContext, List<Address> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<Address> list) {
        // Replaces the data reference and redraws the list; nothing else is reset.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (list == null) return 0;
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a row is
     * first inflated.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final Address mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.dx_phone_constacts_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.department = (TextView) view.findViewById(R.id.department);
            viewHolder.icon = (ImageView) view.findViewById(R.id.url_img);
            viewHolder.sub_txt = (TextView) view.findViewById(R.id.sub_text);
            viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //设置名字和部门
        viewHolder.tvTitle.setText(mContent.getEmployeeName());
        viewHolder.department.setText(mContent.getDepartment());
        //头像地址
        String imgUrl = mContent.getHeadUrl();
        //获取父分类
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置,则说明该分类是第一个,只有第一个才有分类的显示
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            viewHolder.sub_txt.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);

            String loadImageUrl = "http://oa.example/" + imgUrl;
            GlideUtil.loadImage(mContext,R.drawable.icon,R.drawable.icon,loadImageUrl,viewHolder.icon);
            viewHolder.icon.setBackgroundResource(android.R.color.transparent);


        } else {
            viewHolder.sub_txt.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);
            // The top byte is forced to ff, so the colour is fully opaque: nextInt returning
            // 0x3366cc yields 0xff3366cc. A new colour is drawn on every bind, so the same contact
            // can change colour when its row is redrawn.
            Random random = new Random();
            //生成一个带有透明度的随机颜色
            int color = 0xff000000 | random.nextInt(0x00ffffff);
            viewHolder.rl.setBackgroundColor(color);
            // The first character of the name is shown as a text avatar; an empty name shows no
            // character.
            viewHolder.sub_txt.setText(TextUtils.isEmpty(mContent.getEmployeeName()) ? "" : mContent.getEmployeeName().toString().substring(0, 1));
        }


        return view;
    }

    /**
     * Returns 0 for the first row, 2 for a row that starts a letter group and 1 for any other row.
     */
    @Override
    public int getHeaderState(int position) {
        NLog.i(TAG + ":" + "getHeaderState position:" + position + ";getItemViewType(position):" + getItemViewType(position));
        if (position == 0) {
            return 0;
        }
        int itemType = this.getItemViewType(position);
        if (itemType == TYPE_FIRST) {
            return 2;
        } else {
            return 1;
        }

    }

    @Override
    public void configureHeader(View header, int position, int alpha) {
        // Does nothing when the header is missing or the position falls outside the list, such as
        // -1 while the list is empty.
        if (header == null || getCount() <= 0 || position <= -1 || position >= this.list.size()) {
            return;
        }
        TextView lSectionHeader = (TextView) header.findViewById(R.id.suspension_catalog);
        lSectionHeader.setText(this.list.get(position).getSortLetters());
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code, e.g. "B" gives 66. A row without sortLetters (empty name) counts
        // as "#".
        String sortStr = list.get(position).getSortLetters();
        return TextUtils.isEmpty(sortStr) ? '#' : sortStr.charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the start on every call, so each getView costs one pass over the list.
        // Returns the first index whose leading character matches, or -1 when none does. Headers
        // therefore group correctly only when the list is ordered by sortLetters.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = TextUtils.isEmpty(sortStr) ? '#' : sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 获取索引对应的Section信息
     */
    @Override
    public Object[] getSections() {
        // An empty array offers no section labels to the list.
        return new Object[0];
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list is reported as TYPE_FIRST.
        if (position < list.size() && position > -1) {
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                return TYPE_FIRST;
            } else {
                return TYPE_OTHER;
            }
        } else {
            return TYPE_FIRST;
        }

    }

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_OTHER = 1;

    /**
     * Holds a row's child views, which are found once per inflated row.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView department;
        ImageView icon;
        TextView sub_txt;
        RelativeLayout rl;
    }
}
