/*
 * Shows a list of office work items in a RecyclerView built on the refresh library's
 * BaseRecyclerAdapter, one row per item with its title and a marker when the item is flagged new.
 * Items come in through the constructor or setData, and the row count and binding read the current
 * list. Each row is inflated in onCreateViewHolder, which also attaches one click handler that
 * forwards the row's position to whatever OnItemClickListener was last registered.
 */
package com.velnotia.dayrecord.home.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.velnotia.dayrecord.common_utils.NLog;

import java.util.List;

public class HomeOfficeMattersAdapter extends BaseRecyclerAdapter<HomeOfficeMattersAdapter.MyViewHolder> {
    private static final String TAG = "HomeOfficeMattersAdapter";
    /**
     * Read on each click rather than when the row was created, so a listener set or replaced later
     * still receives clicks from rows already on screen.
     */
    private OnItemClickListener mClickListener;
    /**
     * Held by reference, not copied, so later changes to the caller's list show up on the next
     * bind; a null list counts as zero rows.
     */
    private List<OfficeMattersInfo.WfsBean> list;

    public HomeOfficeMattersAdapter(List<OfficeMattersInfo.WfsBean> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_home, parent, false);
        final MyViewHolder vh = new MyViewHolder(view);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time, so it reflects where the row sits in the current layout
                // rather than the position it was first bound at.
                int position = vh.getLayoutPosition();
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, v);
                }
            }
        });
        return vh;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // Positions outside the list, including any position once the list is empty, leave the row
        // as it was last bound.
        if (list.isEmpty() || !(position > -1) || !(position < list.size()))
            return;

        OfficeMattersInfo.WfsBean wfsBean = list.get(position);
        StringBuffer receiveTime = new StringBuffer(wfsBean.getRecivetime());
        if (receiveTime.indexOf(":") != -1)
            receiveTime.replace(receiveTime.indexOf(":") - 3, receiveTime.length(), "");

        String toDoContent = wfsBean.getWftitle();
        holder.tv_collaborative_content.setText(toDoContent);
        NLog.i("HomeOfficeMattersAdapter:onBindViewHolder  isNew："+wfsBean.getIsnew());

        // Only an isnew value that parses to 1 shows the marker; text that is not an integer makes
        // parseInt throw NumberFormatException.
        if (1 == Integer.parseInt(wfsBean.getIsnew())) {
            holder.img_collaborative_type.setVisibility(View.VISIBLE);
        } else {
            holder.img_collaborative_type.setVisibility(View.GONE);
        }
    }

    private SpannableString getFontStyle(String toDoText, String statusContent) {
        String allContent = toDoText.concat("  ").concat(statusContent);
        SpannableString mBaconIpsumSpannableString = new SpannableString(allContent);
        FrameSpan drawingSpan = new FrameSpan(Color.parseColor("#50E3C2"));
        SpanWordPosition wordPosition = getWordPosition(allContent, statusContent);
        mBaconIpsumSpannableString.setSpan(drawingSpan, wordPosition.getStart(), wordPosition.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mBaconIpsumSpannableString;
    }

    private SpanWordPosition getWordPosition(String text, String status) {
        int start = text.indexOf(status);
        int end = start + status.length();
        return new SpanWordPosition(start, end);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every row uses the same single layout.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<OfficeMattersInfo.WfsBean> list) {
        NLog.i("HomeOfficeMattersAdapter:setData list.size:"+(list == null?0:list.size()));
        this.list = list;
        // Redraws every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView tv_collaborative_status;
        ImageView img_collaborative_type;
        TextView tv_collaborative_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_collaborative_status = (ImageView)itemView.findViewById(R.id.tv_collaborative_status);
            img_collaborative_type = (ImageView) itemView.findViewById(R.id.img_collaborative_type);
            tv_collaborative_content = (TextView) itemView.findViewById(R.id.tv_collaborative_content);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }
}
