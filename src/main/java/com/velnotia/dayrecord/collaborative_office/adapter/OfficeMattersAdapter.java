/*
 * Binds a list of workflow items to RecyclerView rows. Each row shows the title with the status
 * appended inside a framed span, then the creator and receive time, plus an unread marker when
 * isnew is "1". Row clicks go to an optional OnItemClickListener with the row's layout position.
 * setData swaps the backing list and redraws every row.
 */
package com.velnotia.dayrecord.collaborative_office.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.bean.OfficeMattersInfo;
import com.velnotia.dayrecord.collaborative_office.utils.SpanWordPosition;
import com.velnotia.dayrecord.collaborative_office.view.FrameSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同办公待办列表：标题后跟带边框的状态，下面是创建人和接收时间，未读的显示标记
 */
public class OfficeMattersAdapter extends BaseRecyclerAdapter<OfficeMattersAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied. Unlike setData, the constructor does not replace null with an
     * empty list.
     */
    private List<OfficeMattersInfo.WfsBean> list;
    private Context context;
    private OnItemClickListener mClickListener;

    public OfficeMattersAdapter(ArrayList<OfficeMattersInfo.WfsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_office_matters, parent, false);
        final MyViewHolder vh = new MyViewHolder(view);
        // The listener is attached once per holder, not on every bind, and it reads mClickListener
        // at click time, so a listener set after the rows exist still receives clicks.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有头部，行号即列表下标
                if (mClickListener != null) {
                    // The position is read when the click happens, so it matches the item the
                    // holder currently shows even after the holder was rebound.
                    mClickListener.onItemClick(vh.getLayoutPosition(), v);
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // A position outside the list is ignored, and the row keeps whatever it showed before.
        if (position < 0 || position >= list.size()) {
            return;
        }
        OfficeMattersInfo.WfsBean wfsBean = list.get(position);
        String status = wfsBean.getStatus();
        // A null or empty status shows the bare title; any other status gets the framed version.
        if (TextUtils.isEmpty(status)) {
            holder.tv_office_title.setText(wfsBean.getWftitle());
        } else {
            holder.tv_office_title.setText(getFontStyle(wfsBean.getWftitle(), status));
        }
        // String concatenation prints a null creator or time as "null".
        holder.tv_office_time.setText(wfsBean.getCreator() + "  " + wfsBean.getRecivetime());
        // Only the exact string "1" shows the marker; null or any other value uses GONE, so the
        // marker takes no space.
        holder.img_office_new.setVisibility("1".equals(wfsBean.getIsnew()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 标题与状态以两个空格相连，状态部分加边框
     */
    private SpannableString getFontStyle(String title, String status) {
        // Example: title "请假" and status "待审批" give "请假  待审批", which is 7 characters long; the
        // span runs from 7 − 3 = 4 to 7, covering exactly the status. A null title shows as the
        // text "null".
        String allContent = title + "  " + status;
        SpannableString spannableString = new SpannableString(allContent);
        SpanWordPosition position = new SpanWordPosition(allContent.length() - status.length(), allContent.length());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the frame from growing over text inserted at either edge.
        spannableString.setSpan(new FrameSpan(Color.parseColor("#50E3C2")), position.getStart(), position.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    /**
     * 换成新的数据，null 即清空
     */
    public void setData(List<OfficeMattersInfo.WfsBean> list) {
        // notifyDataSetChanged rebinds every row, because there is no per-item change tracking.
        this.list = list == null ? new ArrayList<OfficeMattersInfo.WfsBean>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * The views are looked up once per holder here and reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_office_title;
        TextView tv_office_time;
        ImageView img_office_new;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_office_title = (TextView) itemView.findViewById(R.id.tv_office_title);
            tv_office_time = (TextView) itemView.findViewById(R.id.tv_office_time);
            img_office_new = (ImageView) itemView.findViewById(R.id.img_office_new);
        }
    }
}
