/*
 * Binds punch-card records, each with a time and a place, to rows of item_card_time_recycler on
 * top of the refresh-view library's BaseRecyclerAdapter. The adapter itself listens for clicks on
 * each row it creates. onBindViewHolder stores the row position in the view's tag, and onClick
 * reads it back and passes it to the listener registered through setOnItemTextClickListener, if
 * one is set.
 */
package com.velnotia.dayrecord.performanceSystem.checking.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.PushCardTimesInfo;

import java.util.ArrayList;

public class NormalCardTimesRecyclerAdapter extends BaseRecyclerAdapter<NormalCardTimesRecyclerAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Keeps the caller's list object as given, so the caller and adapter read the same entries.
     */
    ArrayList<PushCardTimesInfo> datas;

    private OnItemTextClickListener mOnItemTextClickListener = null;

    public NormalCardTimesRecyclerAdapter(ArrayList<PushCardTimesInfo> datas) {
        this.datas = datas;
    }

    @Override
    public NormalCardTimesRecyclerAdapter.MyViewHolder getViewHolder(View view) {
        return new NormalCardTimesRecyclerAdapter.MyViewHolder(view);
    }

    @Override
    public NormalCardTimesRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {


        // Inflated with a null parent, so the layout_ attributes on the item's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_time_recycler, null);
        NormalCardTimesRecyclerAdapter.MyViewHolder myViewHolder = new NormalCardTimesRecyclerAdapter.MyViewHolder(view);

        // One listener serves every row; the tapped row is identified only by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(NormalCardTimesRecyclerAdapter.MyViewHolder holder, int position, boolean isItem) {
        // Positions outside the list are skipped, leaving that row's text and tag unchanged.
        if (getAdapterItemCount() > 0 && position > -1 && position < datas.size()) {
            holder.card_time.setText(datas.get(position).punchCardTime);
            holder.tv_address.setText(datas.get(position).punchPlace);
            // onClick casts this tag back to Integer to recover the position.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemTextClickListener != null) {
            // Nothing happens on click until a listener has been registered.
            mOnItemTextClickListener.onItemTextClick(v, (Integer) v.getTag());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView card_time;
        private final TextView tv_address;

        public MyViewHolder(View view) {
            super(view);
            card_time = (TextView) view.findViewById(R.id.card_time);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
        }
    }

    public void setOnItemTextClickListener(OnItemTextClickListener listener) {
        mOnItemTextClickListener = listener;
    }

    /**
     * Despite its name, this fires for a click anywhere on the row view, not on a single text
     * field.
     */
    public interface OnItemTextClickListener {
        void onItemTextClick(View view, int position);
    }
}
