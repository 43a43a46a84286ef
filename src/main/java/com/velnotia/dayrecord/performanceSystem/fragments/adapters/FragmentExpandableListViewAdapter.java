/*
 * Binds a list of daily punch-card records to an ExpandableListView, one group per card and one
 * child row per audit entry in that card's list. The constructor and refresh copy each card's date
 * into parentList and its audit list into dataset, while the row methods read the cards themselves
 * through childrenOf. Group rows show a date label, an arrow or a group checkbox; child rows show
 * the entry's fields, its audit state and a checkbox. Clicks are only forwarded to the registered
 * OnItemClickListener with positions and the requested new checked state; the adapter never
 * changes any card flag itself, so rows change only after the caller updates the cards.
 */
package com.velnotia.dayrecord.performanceSystem.fragments.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.AllCardInfos;
import com.velnotia.dayrecord.performanceSystem.bean.AuditInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FragmentExpandableListViewAdapter extends BaseExpandableListAdapter{

    /**
     * Maps each card's date to its audit list; cards sharing a date keep only the last list put,
     * and the map is read only for its size in getChildrenCount.
     */
    HashMap<String,List<AuditInfo>> dataset= new HashMap<>();
    /**
     * Dates in card order, so index i matches allCardInfoses.get(i); getGroupView reads it for the
     * date label.
     */
    List<String> parentList = new ArrayList<>();

    /**
     * The caller's list, held by reference; every group and child position indexes into it.
     */
    ArrayList<AllCardInfos> allCardInfoses;

    /**
     * A null or empty list leaves both derived collections empty, and with null getGroupCount
     * returns 0.
     */
    public FragmentExpandableListViewAdapter(ArrayList<AllCardInfos> allCardInfoses) {
        this.allCardInfoses = allCardInfoses;
        if (allCardInfoses!=null && allCardInfoses.size()>0){
           for (int i=0;i<allCardInfoses.size();i++){
               parentList.add(allCardInfoses.get(i).punchCardDate);
               dataset.put(allCardInfoses.get(i).punchCardDate, allCardInfoses.get(i).punchCardInfo);
           }
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Each callback gets the clicked view and positions; the checked flag passed is the negation
     * of the model's current flag, that is, the state the user asks for.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int parentPosition, int childerPosition);
        void onCheckBoxClick(View view, int parentPosition, int childerPosition, boolean checked);
        void onParentCheckBoxClick(View view, int parentPosition,  boolean checked);
    }



    @Override
    public Object getChild(int parentPos, int childPos) {
        return childrenOf(parentPos).get(childPos);
    }

    @Override
    public long getChildId(int parentPos, int childPos) {
        // Ids are plain positions, so they shift when entries move, which is why hasStableIds
        // reports false.
        return childPos;
    }


    @Override
    public int getGroupCount() {
        // Counts the caller's cards, one group each, from the same list childrenOf reads.
        return allCardInfoses == null ? 0 : allCardInfoses.size();
    }

    @Override
    public int getChildrenCount(int parentPos) {
        // Returns 0 when no card was loaded into dataset or the card's list is null; otherwise the
        // list size, so a card with three entries gives 3.
        if (dataset.size()>0 && childrenOf(parentPos)!=null){
            return childrenOf(parentPos).size()>0?childrenOf(parentPos).size():0;
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int parentPos) {
        // Returns the group's audit list rather than its date string.
        return childrenOf(parentPos);
    }

    /**
     * Reads the list straight from the card, not from dataset, so it follows changes the caller
     * makes to the cards in place.
     */
    private List<AuditInfo> childrenOf(int parentPos) {
        return allCardInfoses.get(parentPos).punchCardInfo;
    }

    @Override
    public long getGroupId(int parentPos) {
        return parentPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private GroupHolder groupHolder;

    @Override
    public View getGroupView(final int parentPos, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new holder is filled on each call and kept only in the field; the view's tag holds the
        // position instead, so the view lookups run on every bind.
        groupHolder = new GroupHolder();
        // A recycled view keeps the previous group's state, which is why each branch below sets
        // both visibility and image.
        if (convertView == null) {
            convertView =LayoutInflater.from(parent.getContext()).inflate(R.layout.
                    fragment_expand_parent, null);
        }
        groupHolder.img_right = (ImageView)convertView.findViewById(R.id.img_right);
        groupHolder.img_pa_choose = (ImageView)convertView.findViewById(R.id.img_pa_choose);
        groupHolder.tv_punchcard_data= (TextView)convertView.findViewById(R.id.tv_punchcard_data);
        if (allCardInfoses!=null && allCardInfoses.size()>0){


            // show switches the row into selection mode, where the group checkbox replaces the
            // arrow.
            if (allCardInfoses.get(parentPos).show){
                groupHolder.img_right.setVisibility(View.GONE);
                groupHolder.img_pa_choose.setVisibility(View.VISIBLE);
            }else{
                groupHolder.img_right.setVisibility(View.VISIBLE);
                groupHolder.img_pa_choose.setVisibility(View.GONE);
            }


            if (allCardInfoses.get(parentPos).PisChoose){
                groupHolder.img_pa_choose.setImageResource(R.drawable.ischoose);
            }else{
                groupHolder.img_pa_choose.setImageResource(R.drawable.no_choose);
            }

            // Sends the opposite of PisChoose; the icon changes only after the caller flips the
            // flag and the row is bound again.
            groupHolder.img_pa_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onParentCheckBoxClick(v, parentPos,!allCardInfoses.get(parentPos).PisChoose);
                }
            });

            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            String date1 = sf.format(c.getTime());
            // Moves back one day; on the first of a month DATE becomes 0 and the lenient Calendar
            // rolls it to the last day of the previous month, so the yesterday label still
            // matches.
            c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
            String date2 = sf.format(c.getTime());
            // A card dated today or yesterday shows a fixed label; any other date is shown as
            // stored.
            if (parentList.get(parentPos).equals(date1)){
                groupHolder.tv_punchcard_data.setText("今天");
            }else if (parentList.get(parentPos).equals(date2)){
                groupHolder.tv_punchcard_data.setText("昨天");
            }else{
                groupHolder.tv_punchcard_data.setText(parentList.get(parentPos));
            }

            // Animates only after a click outside selection mode: with open set, icon_expand turns
            // from 0 to 90 degrees about its centre over 500 ms and fillAfter keeps it turned;
            // when closing, icon_expand_xia turns to -90 degrees.
            if (allCardInfoses.get(parentPos).isclick && !allCardInfoses.get(parentPos).show) {
                if (allCardInfoses.get(parentPos).open) {
                    groupHolder.img_right.setImageResource(R.drawable.icon_expand);
                    Animation ra1 = new RotateAnimation(0f, 90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    ra1.setFillAfter(true);
                    ra1.setDuration(500);
                    groupHolder.img_right.startAnimation(ra1);
                } else {
                    groupHolder.img_right.setImageResource(R.drawable.icon_expand_xia);
                    Animation ra1 = new RotateAnimation(0f, -90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    ra1.setFillAfter(true);
                    ra1.setDuration(500);
                    groupHolder.img_right.startAnimation(ra1);
                }
            }else{
                // Otherwise any kept rotation is dropped and the static icon follows open
                // directly: icon_expand_xia when open, icon_expand when closed.
                groupHolder.img_right.clearAnimation();
                if (allCardInfoses.get(parentPos).open) {
                    groupHolder.img_right.setImageResource(R.drawable.icon_expand_xia);
                } else {
                    groupHolder.img_right.setImageResource(R.drawable.icon_expand);
                }
            }
        }

        // Tags the group row with its position.
        convertView.setTag(parentPos);

        return convertView;
    }

    private ChildHolder childHolder;

    /**
     * Overwritten with each bound child's ischoose, so it holds the value of the last child bound.
     */
    boolean childChosen = false;


    @Override
    public View getChildView(final int parentPos, final int childPos, boolean isLastChild, View convertView, ViewGroup parent) {

        // As with groups, the views are looked up afresh because the tag carries the position, not
        // this holder.
        childHolder = new ChildHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                    fragment_expand_child, null);
        }

        childHolder.name = (TextView)convertView.findViewById(R.id.name);
        childHolder.overTime_pay = (TextView)convertView.findViewById(R.id.overTime_pay);
        childHolder.project_name= (TextView)convertView.findViewById(R.id.project_name);
        childHolder.img_check= (ImageView)convertView.findViewById(R.id.img_check);
        childHolder.linear=(LinearLayout)convertView.findViewById(R.id.linear);
        childHolder.back_info = (TextView)convertView.findViewById(R.id.back_info);
        childHolder.item_date = (TextView)convertView.findViewById(R.id.item_date);
        childHolder.img = (ImageView)convertView.findViewById(R.id.img);
        childHolder.relative_img=(RelativeLayout)convertView.findViewById(R.id.relative_img);
        childHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
        childHolder.tv_overTime=(TextView)convertView.findViewById(R.id.tv_overTime);

        childHolder.project_name.setText(childrenOf(parentPos).get(childPos).projectName);
        childHolder.name.setText(childrenOf(parentPos).get(childPos).employeeName);

        // Shows only the text after the first space, for example "HH:mm" from "yyyy-MM-dd HH:mm".
        // A missing value or one with no space clears item_date.
        String punchTime = childrenOf(parentPos).get(childPos).punchCardTime;
        if (punchTime!=null && !punchTime.equals("")) {
            String[] p_time = childrenOf(parentPos).get(childPos).punchCardTime.split(" ");
            if (p_time.length > 1) {
                childHolder.item_date.setText(p_time[1]);
            } else {
                childHolder.item_date.setText("");
            }
        } else {
            childHolder.item_date.setText("");
        }


        // The template named 普通 always shows 8 in tv_time; any other template shows its
        // baoGongTime.
        if(childrenOf(parentPos).get(childPos).templateTypeName.equals("普通")){
            childHolder.tv_time.setText("8");
        }else{
            childHolder.tv_time.setText(childrenOf(parentPos).get(childPos).baoGongTime);
        }
        childHolder.tv_overTime.setText(childrenOf(parentPos).get(childPos).overtime);

        // A null or empty overtimePay shows 0.
        String op = childrenOf(parentPos).get(childPos).overtimePay;
        if (op!=null && !op.equals("")) {
            childHolder.overTime_pay.setText(op);
        }else{
            childHolder.overTime_pay.setText("0");
        }

        // audit_type picks the layout: 0 shows the checkbox or the icon plus work text, 1 shows
        // the icon plus work text, 2 shows the icon plus returnReason; any other value leaves
        // these views as the recycled row had them.
        if (childrenOf(parentPos).get(childPos).audit_type.equals("0")) {
            // where equal to 2 hides the checkbox; otherwise the first card's show flag decides
            // for every group, so selection mode is read from card 0 alone.
            if (childrenOf(parentPos).get(childPos).where.equals("2")) {
                childHolder.relative_img.setVisibility(View.GONE);
                childHolder.img.setVisibility(View.VISIBLE);
            } else {
                if(allCardInfoses.size()>0) {
                    if (allCardInfoses.get(0).show) {
                        childHolder.relative_img.setVisibility(View.VISIBLE);
                        childHolder.img.setVisibility(View.GONE);
                    } else {
                        childHolder.relative_img.setVisibility(View.GONE);
                        childHolder.img.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Empty or null work text falls back to a placeholder chosen by template name.
            if (childrenOf(parentPos).get(childPos).workInfo != null &&
                    !childrenOf(parentPos).get(childPos).workInfo.equals("")) {
                childHolder.back_info.setText(childrenOf(parentPos).get(childPos).workInfo);
            } else {
                if (childrenOf(parentPos).get(childPos).templateTypeName.equals("普通")) {
                    childHolder.back_info.setText("未填写工作内容");
                } else {
                    childHolder.back_info.setText("未填写报工内容");
                }
            }
        }else if (childrenOf(parentPos).get(childPos).audit_type.equals("1")) {
            //已审批
            childHolder.relative_img.setVisibility(View.GONE);
            childHolder.img.setVisibility(View.VISIBLE);
            if (childrenOf(parentPos).get(childPos).workInfo != null &&
                    !childrenOf(parentPos).get(childPos).workInfo.equals("")) {
                childHolder.back_info.setText(childrenOf(parentPos).get(childPos).workInfo);
            } else {
                if (childrenOf(parentPos).get(childPos).templateTypeName.equals("普通")) {
                    childHolder.back_info.setText("未填写工作内容");
                } else {
                    childHolder.back_info.setText("未填写报工内容");
                }
            }
        }else if (childrenOf(parentPos).get(childPos).audit_type.equals("2")){
            //被驳回
            childHolder.relative_img.setVisibility(View.GONE);
            childHolder.img.setVisibility(View.VISIBLE);
            if (childrenOf(parentPos).get(childPos).returnReason!=null && !childrenOf(parentPos).get(childPos).returnReason.equals("")){
                childHolder.back_info.setText(childrenOf(parentPos).get(childPos).returnReason);
            }else{
                childHolder.back_info.setText("");
            }
        }

        // puncCardFlag "1" picks the icon by template, and "2" picks the icon whatever the
        // template is. Any other combination clears img.
        if (childrenOf(parentPos).get(childPos).templateTypeName.equals("普通")&& childrenOf(parentPos).get(childPos).puncCardFlag.equals("1")){
            childHolder.img.setImageResource(R.drawable.icon_normalcard);
        }else if (childrenOf(parentPos).get(childPos).templateTypeName.equals("报工") && childrenOf(parentPos).get(childPos).puncCardFlag.equals("1")){
            childHolder.img.setImageResource(R.drawable.icon_bg);
        }else if (childrenOf(parentPos).get(childPos).puncCardFlag.equals("2")){
            childHolder.img.setImageResource(R.drawable.icon_addcard);
        }else {
            childHolder.img.setImageDrawable(null);
        }

        childChosen = childrenOf(parentPos).get(childPos).ischoose;

        if (childrenOf(parentPos).get(childPos).ischoose){
            childHolder.img_check.setImageResource(R.drawable.ischoose);
        }else{
            childHolder.img_check.setImageResource(R.drawable.no_choose);
        }

        // The layout around the checkbox takes the click and passes the opposite of ischoose.
        childHolder.relative_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onCheckBoxClick(view,parentPos,childPos,!childrenOf(parentPos).get(childPos).ischoose);

            }
        });


        // Taps on the row body go to onItemClick with no checked state.
        childHolder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(view,parentPos,childPos);
            }
        });

        // Both the checkbox and the row carry only the child position, not the group position.
        childHolder.img_check.setTag(childPos);
        convertView.setTag(childPos);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int parentPos, int childPos) {
        // Returning true lets the list deliver child clicks.
        return true;
    }

    /**
     * An empty list is ignored and the old data stays; otherwise all three fields are replaced
     * together. Only the data is swapped here; no notify call is made.
     */
    public void refresh(ArrayList<AllCardInfos> allCardInfoses) {
        if (allCardInfoses.size()>0){
            parentList.clear();
            dataset.clear();
            this.allCardInfoses = allCardInfoses;
            for (int i=0;i<allCardInfoses.size();i++){
                parentList.add(allCardInfoses.get(i).punchCardDate);
                dataset.put(allCardInfoses.get(i).punchCardDate, allCardInfoses.get(i).punchCardInfo);
            }
        }
    }

    /**
     * Must be set before the first click, since every click handler calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Holds one group row's views for a single bind.
     */
    class GroupHolder {
        public TextView tv_punchcard_data;
        public ImageView img_right,img_pa_choose;
    }

    /**
     * Holds one child row's views for a single bind, refilled on every getChildView call.
     */
    class ChildHolder {
        public TextView name,project_name,back_info,overTime_pay,item_date,tv_time,tv_overTime;
        public ImageView img_check;
        public LinearLayout linear;
        public ImageView img;
        public RelativeLayout relative_img;
    }
}
