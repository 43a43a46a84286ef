/*
 * Shows each WifiInfo's name in a row of a refreshable RecyclerView, with a delete icon on each
 * row. The icon is the only view given a click listener. The adapter handles the tap itself, reads
 * the row index from the icon's tag and passes it to the registered OnItemClickListener.
 */
package com.velnotia.dayrecord.performanceSystem.pm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.bean.WifiInfo;

import java.util.ArrayList;

public class WifiListAdapter extends BaseRecyclerAdapter<WifiListAdapter.MyViewHolder> implements View.OnClickListener{
    OnItemClickListener onItemClickListener = null;
    /**
     * Caller's list reference; a null list gives zero rows.
     */
    ArrayList<WifiInfo> datas;

    public WifiListAdapter(ArrayList<WifiInfo> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder getViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_list,null);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // The tag holds the position at bind time, so a tap on the second row's icon reports index
        // 1 to the listener.
        holder.wifi_name.setText(datas.get(position).wifiName);
        holder.img_delete_wifi.setOnClickListener(this);

        holder.img_delete_wifi.setTag(position);

    }

    @Override
    public int getAdapterItemCount() {
        return datas == null ? 0:datas.size();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until setOnItemClickListener has supplied a listener; the view passed on
        // is the delete icon, not the whole row.
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView wifi_name;
        private final ImageView img_delete_wifi;

        public MyViewHolder(View view) {
            super(view);
            wifi_name = (TextView) view.findViewById(R.id.wifi_name);
            img_delete_wifi = (ImageView) view.findViewById(R.id.img_delete_wifi);
        }

    }


    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener; null turns off delete-icon callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
}
