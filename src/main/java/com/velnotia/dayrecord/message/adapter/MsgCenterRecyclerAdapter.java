/*
 * Feeds a two-level expandable list with a floating header. Each group is an InfoListBean headed
 * by its update date, and each child is one of its NewListBean messages. setAdapaterData stores a
 * shallow clone, so the list itself is the adapter's own copy, while the beans are shared with the
 * caller. Because of that sharing, the check flags toggled in checkbox mode and the full timestamp
 * written on a child click are both visible outside the adapter. A child click hands its bean to
 * the registered OnItemClickListener, and showCheckBox and setRecyclerViewIdle trigger full
 * redraws.
 */
package com.velnotia.dayrecord.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.GlideUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.LevitateHeaderExpandListView;
import com.velnotia.dayrecord.message.bean.Message;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MsgCenterRecyclerAdapter extends BaseExpandableListAdapter implements LevitateHeaderExpandListView.HeaderAdapter {
    private Context mContext;
    private ArrayList<Message.InfoListBean> msgList;
    private OnItemClickListener mClickListener;

    private boolean isShowCheckBox;
    private boolean mRecyclerViewIdle = true;

    private static final String TAG = "MsgCenterRecyclerAdapte";

    private final LevitateHeaderExpandListView listview;

    public MsgCenterRecyclerAdapter(Context mContext, LevitateHeaderExpandListView listview) {
        this.mContext = mContext;
        this.listview = listview;
    }

    @Override
    public int getGroupCount() {
        // Before any data is set, msgList is null and the list shows no groups.
        return msgList == null ? 0 : msgList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 when there is no data, when the index is out of range, or when the group's
        // child list is null.
        int childrenCount = 0;
        if (msgList != null && msgList.size() >= 1) {
            if (i > -1 && i < msgList.size()) {
                childrenCount = msgList.get(i).getNewList() == null ? 0 : msgList.get(i).getNewList().size();
            }
        }
        return childrenCount;
    }

    @Override
    public Message.InfoListBean getGroup(int i) {
        if (i >= 0 && i <= getGroupCount()
                && getGroupCount() > 0) {
            return msgList.get(i);
        }
        return null;
    }

    @Override
    public Message.InfoListBean.NewListBean getChild(int groupPosition, int childPosition) {
        Message.InfoListBean.NewListBean bean = null;
        if (groupPosition < msgList.size()) {
            Message.InfoListBean info = getGroup(groupPosition);
            if (info != null && childPosition < info.getNewList().size()) {
                bean = info.getNewList().get(childPosition);
            }
        }
        return bean;
    }

    @Override
    public long getGroupId(int i) {
        // Positions stand in as ids, so child ids repeat across groups.
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup parent) {
        // Rows are recycled: a new view stores a GroupHolder in its tag, and a reused view reads
        // that holder back.
        View itemView = view;
        GroupHolder groupHolder = null;
        if (i < msgList.size()) {
            if (view == null) {
                groupHolder = new GroupHolder();
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_msg_listview, parent, false);

                groupHolder.tvItemTitle = (TextView) itemView.findViewById(R.id.tv_msg_listview_label);
                itemView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) itemView.getTag();
            }

            if (groupHolder != null) {
                // A group without a bean shows " --" instead of a date.
                String updateTime = getGroup(i) == null ? " --" : getGroup(i).getUpdateDate();
                groupHolder.tvItemTitle.setText(updateTime);
            }
        }
        return itemView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View view, ViewGroup parent) {
        View itemView = view;
        ChildHolder holder = null;
        if (groupPosition < msgList.size()) {
            if (view == null) {
                holder = new ChildHolder();
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_msg_listview, parent, false);
                holder.checkbox_msg = (CheckBox) itemView.findViewById(R.id.checkbox_msg);
                holder.img_msg_icon = (ImageView) itemView.findViewById(R.id.img_msg_icon);
                holder.img_msg_tip = (ImageView) itemView.findViewById(R.id.img_msg_tip);
                holder.tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
                holder.tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
                holder.tv_msg_brief = (TextView) itemView.findViewById(R.id.tv_msg_brief);

                itemView.setTag(holder);
                // Only freshly inflated rows are cleared here; recycled rows get every field
                // overwritten in the binding below.
                resetViewHolder(holder);
            } else {
                holder = (ChildHolder) itemView.getTag();
            }

            // The listener is set again on every bind, so a recycled row always reports the group
            // and child positions it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        final Message.InfoListBean.NewListBean newListBean = getChild(groupPosition, childPosition);
                        if (newListBean != null) {
                            // Prepends the group date to the child's time and stores the result on
                            // the bean, so the detail screen gets a full timestamp. Group date D
                            // and time T become "D T". A time already starting with "D " is kept as it is.
                            String date = getGroup(groupPosition) == null ? " --" : getGroup(groupPosition).getUpdateDate();
                            StringBuilder updateTime = new StringBuilder(date);
                            String time = newListBean == null ? " --" : newListBean.getUpdateTime();
                            if (time == null || !time.startsWith(date + " ")) {
                                updateTime.append(" ").append(time);
                                newListBean.setUpdateTime(updateTime.toString());
                            }
                            mClickListener.onItemClick(newListBean);
                        }
                    }
                }
            });

            if (holder != null) {
                // The bean is read again by position, so a row whose position has no bean keeps
                // whatever it showed before.
                final Message.InfoListBean.NewListBean msgListBean = getChild(groupPosition, childPosition);
                //设置隐藏或显示checkBox
                if (msgListBean != null) {
                    checkShowCheckBox(itemView, holder.checkbox_msg, msgListBean);

                    //头像
                    setImgToView(holder.img_msg_icon, msgListBean.getUrl());

                    holder.tv_msg_title.setText(msgListBean.getTitle());

                    // Keeps only the text from four characters past the last dash. For example, a
                    // value shaped yyyy-MM-dd HH:mm keeps only HH:mm, while a value with no dash
                    // is shown whole.
                    StringBuilder updateTime = new StringBuilder(msgListBean.getUpdateTime());
                    if (updateTime.lastIndexOf("-") != -1) {
                        String tempTime = updateTime.substring(updateTime.lastIndexOf("-") + 4);
                        updateTime.replace(0, updateTime.length(), tempTime);
                    }
                    holder.tv_msg_time.setText(updateTime);
                    holder.tv_msg_brief.setText(msgListBean.getBrief() == null ? "" : msgListBean.getBrief().toString());
                }
            }
        }
        return itemView;
    }

    protected void resetViewHolder(ChildHolder holder) {
        holder.checkbox_msg.setChecked(false);
        holder.img_msg_icon.setImageDrawable(null);
        holder.tv_msg_title.setText(null);
        holder.tv_msg_time.setText(null);
        holder.tv_msg_brief.setText(null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; clicks reach the row through its own OnClickListener
        // instead.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    static class ChildHolder {
        CheckBox checkbox_msg;
        ImageView img_msg_icon;
        ImageView img_msg_tip;
        TextView tv_msg_title;
        TextView tv_msg_time;
        TextView tv_msg_brief;
    }

    static class GroupHolder {
        TextView tvItemTitle;
    }

    @Override
    public int getHeaderState(int groupName, int childName) {
        // Returns 2 on the group's last child, 0 when childName is -1 and the group is collapsed,
        // and 1 otherwise.
        final int childCount = getChildrenCount(groupName);
        if (childName == childCount - 1) {
            return 2;
        } else if (childName == -1
                && !listview.isGroupExpanded(groupName)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int gName, int cName, int alpha) {
        // The floating header shows the same date text as the group row, including " --" when
        // there is no group.
        String date = getGroup(gName) == null ? " --" : getGroup(gName).getUpdateDate();
        ((TextView) header.findViewById(R.id.tv_msg_listview_label))
                .setText(date);
    }

    /**
     * 判断是否显示CheckBox
     *
     * @param itemView
     * @param checkboxMsg
     * @param msgListBean
     */
    private void checkShowCheckBox(final View itemView, CheckBox checkboxMsg, final Message.InfoListBean.NewListBean msgListBean) {
        // The background is set first on every bind, so recycled rows lose any highlight left over
        // from their previous item.
        setChecked(itemView, msgListBean);
        // Type "1" messages never show a checkbox, so they cannot be selected in this mode.
        if (isShowCheckBox && !"1".equals(msgListBean.getInfoTypeNo())) {
            checkboxMsg.setVisibility(View.VISIBLE);

            checkboxMsg.setChecked(msgListBean.isCheck());
            checkboxMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the check flag on the shared bean and repaints the row, while the
                    // CheckBox toggles its own checked state.
                    if (msgListBean.isCheck()) {
                        msgListBean.setCheck(false);
                        setChecked(itemView, msgListBean);
                    } else {
                        msgListBean.setCheck(true);
                        setChecked(itemView, msgListBean);
                    }
                }
            });
        } else {
            checkboxMsg.setVisibility(View.GONE);
        }
    }

    private void setImgToView(ImageView imageView, Object uri) {
        // The image path is appended straight to the server host, the same prefix the detail
        // screen uses for WebView content.
        String loadImageUrl = RP.urls.host_sz + uri;
        GlideUtil.loadImage(mContext, R.mipmap.ic_launcher, R.mipmap.ic_launcher, loadImageUrl, imageView);
    }

    private void setChecked(View itemView, Message.InfoListBean.NewListBean msgBean) {
        // Only checked messages of a type other than "1" get the highlight colour; every other row
        // is transparent.
        if (msgBean.isCheck() && !"1".equals(msgBean.getInfoTypeNo())) {
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.no_change_tv_color));
        } else {
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    public void setAdapaterData(ArrayList<Message.InfoListBean> dataList) {
        // A null list is ignored, so the adapter keeps showing its old data.
        if (dataList != null) {
            msgList = (ArrayList<Message.InfoListBean>) dataList.clone();
            NLog.i(TAG + ":setAdapaterData end msgList.size:" + msgList.size());
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (msgList != null) {
            // This clears only the adapter's copy, and the refresh runs even when no data was ever
            // set.
            msgList.clear();
            NLog.i(TAG + ":clearData end" + " msgList.size:" + msgList.size());
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Message.InfoListBean.NewListBean item);
    }

    public void showCheckBox(boolean b) {
        // Every visible row is redrawn so that checkShowCheckBox can show or hide its checkbox.
        this.isShowCheckBox = b;
        notifyDataSetChanged(); //数据更新完毕，刷新adapter
    }

    public void setRecyclerViewIdle(boolean idle) {
        this.mRecyclerViewIdle = idle;
        // Only a change to idle refreshes the list; setting it busy just records the flag.
        if (idle) {
            notifyDataSetChanged();
        }
    }
}
