/*
 * Feeds an ExpandableListView with groups of people. Each group row shows the group name, member
 * count and leader, and each child row shows one person with swipe actions. The constructor and
 * refresh turn the GroupInfo list into parentList, which holds group names in order, and dataset,
 * which maps each name to that group's employee list; every lookup goes from a position in
 * parentList to a name and then into dataset. Each child action view carries both the child and
 * the group position as tags, and the single onClick handler sends them to the listener method
 * matching the tapped view's id.
 */
package com.velnotia.dayrecord.performanceSystem.pm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.SwipeLayout;
import com.velnotia.dayrecord.performanceSystem.bean.GroupInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PersonInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Keyed by group name, so two groups with the same name share one entry. The later group's
     * employee list replaces the earlier one, and both group rows show it.
     */
    HashMap<String, List<PersonInfo>> dataset = new HashMap<>();
    List<String> parentList = new ArrayList<>();
    /**
     * These keep only the holder from the latest getGroupView or getChildView call. A new holder
     * is built on every call and is never attached to a view.
     */
    private ChildHolder childHolder;
    private GroupHolder groupHolder;
    private OnItemClickListener mOnItemClickListener = null;
    ArrayList<GroupInfo> groupInfos_person;

    public MyExpandableListViewAdapter(ArrayList<GroupInfo> groupInfos_person) {
        this.groupInfos_person = groupInfos_person;
        // Fills both structures in the given order. An empty list gives zero groups.
        for (int i = 0; i < groupInfos_person.size(); i++) {
            parentList.add(groupInfos_person.get(i).groupName);
            dataset.put(groupInfos_person.get(i).groupName, groupInfos_person.get(i).employeeList);
        }
    }

    @Override
    public Object getChild(int parentPos, int childPos) {

        // Finds the group's list by name, then the person by index within it.
        return dataset.get(parentList.get(parentPos)).get(childPos);
    }

    @Override
    public int getGroupCount() {

        // Counts every ordered group name in parentList, including repeated names.
        return parentList.size();
    }


    @Override
    public int getChildrenCount(int parentPos) {
        // A group whose name maps to no list has zero children. Otherwise the list size is
        // returned, with the nested check turning any non-positive size into 0.
        return (dataset.get(parentList.get(parentPos)) == null
                ? 0:dataset.get(parentList.get(parentPos)).size()>0?dataset.get(parentList.get(parentPos)).size():0 );
    }

    @Override
    public Object getGroup(int parentPos) {

        return dataset.get(parentList.get(parentPos));
    }

    @Override
    public long getGroupId(int parentPos) {

        // Ids are plain positions, matching hasStableIds returning false, so ids are not expected
        // to survive a data change.
        return parentPos;
    }

    @Override
    public long getChildId(int parentPos, int childPos) {

        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int parentPos, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Only the inflated layout is reused. The views are looked up again on every call, even
        // when a recycled view is passed in.
        groupHolder = new GroupHolder();
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expand_parent, null);
        }

        groupHolder.expand_parent_name = (TextView) view.findViewById(R.id.expand_parent_name);

        groupHolder.child_no = (TextView) view.findViewById(R.id.child_no);
        groupHolder.tv_leader = (TextView) view.findViewById(R.id.tv_leader);

        groupHolder.expand_parent_name.setText(parentList.get(parentPos));

        if (dataset.get(parentList.get(parentPos)) != null) {
            // Shows the list size, which is "0" for an empty list.
            groupHolder.child_no.setText("" + dataset.get(parentList.get(parentPos)).size());
            groupHolder.tv_leader.setText("");

            // Scans members in order and shows the first one whose isHeadmen is anything other
            // than "0". With flags "0","1","0", index 0 first writes the unnamed-leader text, then
            // index 1 writes that member's name and the loop stops. If every flag is "0", the
            // unnamed text stays; an empty list leaves the label blank from the line above.
            for (int i = 0; i < dataset.get(parentList.get(parentPos)).size(); i++) {
                if (!dataset.get(parentList.get(parentPos)).get(i).isHeadmen.equals("0")) {
                    groupHolder.tv_leader.setText("组长-" + dataset.get(parentList.get(parentPos)).get(i).employeeName);
                    break;
                } else {
                    groupHolder.tv_leader.setText("未命名组长");
                }
            }
        } else {
            // The name maps to no list, so the row shows zero members and the unnamed-leader text.
            groupHolder.child_no.setText("0");
            groupHolder.tv_leader.setText("未命名组长");
        }

        view.setTag(parentPos);
        return view;
    }

    @Override
    public View getChildView(int parentPos, int childPos, boolean isLastChild, View view, ViewGroup viewGroup) {
        childHolder = new ChildHolder();
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child, null);
        }
        childHolder.child_dept = (TextView) view.findViewById(R.id.child_dept);
        childHolder.child_email = (TextView) view.findViewById(R.id.child_email);
        childHolder.child_name = (TextView) view.findViewById(R.id.child_name);
        childHolder.child_icon = (ImageView) view.findViewById(R.id.child_icon);
        childHolder.tv_move = (TextView) view.findViewById(R.id.tv_move);
        childHolder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        childHolder.tv_set = (TextView) view.findViewById(R.id.tv_set);
        childHolder.swipe = (SwipeLayout) view.findViewById(R.id.swipe);
        childHolder.linear_item = (LinearLayout) view.findViewById(R.id.linear_item);
        childHolder.realtive_item = (RelativeLayout) view.findViewById(R.id.realtive_item);
        childHolder.tv_delete_leader = (TextView) view.findViewById(R.id.tv_delete_leader);
       //登记该左滑视图，以便收起所有展开的左滑菜单时一并收起
        SwipeLayout.addSwipeView(childHolder.swipe);


        if (dataset.get(parentList.get(parentPos)) != null || dataset.get(parentList.get(parentPos)).size() > 0) {
            childHolder.child_dept.setText("[" + dataset.get(parentList.get(parentPos)).get(childPos).deptName + "]");
            childHolder.child_email.setText(dataset.get(parentList.get(parentPos)).get(childPos).employeeMail);
            childHolder.child_name.setText(dataset.get(parentList.get(parentPos)).get(childPos).employeeName);

            // Here only an isHeadmen of exactly "1" marks a leader, while the group row treats any
            // value except "0" as one. A leader row offers only the remove-leader action and shows
            // the icon; other rows offer set, delete and move.
            if (dataset.get(parentList.get(parentPos)).get(childPos).isHeadmen.equals("1")) {
                childHolder.tv_set.setVisibility(View.GONE);
                childHolder.tv_delete.setVisibility(View.GONE);
                childHolder.tv_move.setVisibility(View.GONE);
                childHolder.tv_delete_leader.setVisibility(View.VISIBLE);
                childHolder.child_icon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                childHolder.child_icon.setVisibility(View.INVISIBLE);
                childHolder.tv_set.setVisibility(View.VISIBLE);
                childHolder.tv_delete.setVisibility(View.VISIBLE);
                childHolder.tv_move.setVisibility(View.VISIBLE);
                childHolder.tv_delete_leader.setVisibility(View.GONE);
            }
        }


        // onClick receives only the tapped view, so each action view carries both positions under
        // separate tag keys. The tags are rewritten on every bind because the views are recycled.
        childHolder.tv_move.setTag(R.id.tag_child, childPos);
        childHolder.tv_move.setTag(R.id.tag_parent, parentPos);
        childHolder.tv_delete.setTag(R.id.tag_child, childPos);
        childHolder.tv_delete.setTag(R.id.tag_parent, parentPos);
        childHolder.tv_set.setTag(R.id.tag_child, childPos);
        childHolder.tv_set.setTag(R.id.tag_parent, parentPos);
        childHolder.tv_delete_leader.setTag(R.id.tag_child, childPos);
        childHolder.tv_delete_leader.setTag(R.id.tag_parent, parentPos);

        childHolder.linear_item.setTag(R.id.tag_child, childPos);
        childHolder.linear_item.setTag(R.id.tag_parent, parentPos);

        childHolder.tv_set.setOnClickListener(this);
        childHolder.tv_move.setOnClickListener(this);
        childHolder.tv_delete.setOnClickListener(this);
        childHolder.linear_item.setOnClickListener(this);
        childHolder.tv_delete_leader.setOnClickListener(this);
        // The row's plain tag holds childPos; onClick does not read it.
        view.setTag(childPos);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        TextView expand_parent_name, child_no, tv_leader;

    }

    static class ChildHolder {
        TextView child_dept, child_email, child_name, tv_set, tv_move, tv_delete,tv_delete_leader;
        ImageView child_icon;
        SwipeLayout swipe;
        LinearLayout linear_item;
        RelativeLayout realtive_item;
    }

    @Override
    public void onClick(View v) {
        // Sends both tagged positions to the listener method that matches the tapped view's id. A
        // tap on linear_item itself goes to onitemClick, and ids not listed are ignored.
        switch (v.getId()) {
            case R.id.linear_item:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onitemClick(v, (int) v.getTag(R.id.tag_child), (int) v.getTag(R.id.tag_parent));
                }
                break;
            case R.id.tv_set:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSetClick(v, (int) v.getTag(R.id.tag_child), (int) v.getTag(R.id.tag_parent));
                }
                break;
            case R.id.tv_move:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMoveClick(v, (int) v.getTag(R.id.tag_child), (int) v.getTag(R.id.tag_parent));
                }
                break;
            case R.id.tv_delete:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeleteClick(v, (int) v.getTag(R.id.tag_child), (int) v.getTag(R.id.tag_parent));
                }
                break;
            case R.id.tv_delete_leader:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeleteLeaderClick(v, (int) v.getTag(R.id.tag_child), (int) v.getTag(R.id.tag_parent));
                }
                break;
        }
    }

    public void refresh(ArrayList<GroupInfo> groupInfos_person) {
        // Both structures are cleared first so that no group from the old list remains.
        // notifyDataSetChanged then redraws the rows, and the swipe menus are collapsed so that no
        // open menu stays on a row that may now show another person.
        parentList.clear();
        dataset.clear();
        for (int i = 0; i < groupInfos_person.size(); i++) {
            parentList.add(groupInfos_person.get(i).groupName);
            dataset.put(groupInfos_person.get(i).groupName, groupInfos_person.get(i).employeeList);
        }
        notifyDataSetChanged();
        SwipeLayout.shrinkAllView();
    }

    /** 收起所有展开的左滑菜单 */
    public void shrinkAll(){
        SwipeLayout.shrinkAllView();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onSetClick(View view, int child_position, int parent_position);

        void onMoveClick(View view, int child_position, int parent_position);

        void onDeleteClick(View view, int child_position, int parent_position);

        void onitemClick(View view, int child_position, int parent_position);

        void onDeleteLeaderClick(View view, int child_position, int parent_position);
    }

}
