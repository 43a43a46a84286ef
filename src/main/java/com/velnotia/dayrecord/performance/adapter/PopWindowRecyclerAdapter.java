/*
 * Shows a list of strings in a popup's RecyclerView, with the row layout and leading icon chosen
 * by the type given at construction. Type 1 uses one layout with a year icon, and any other value
 * uses a project-list layout with a star icon. Each bound row stores its position as its view tag.
 * The adapter itself is the click listener for every row and reports that tag to the registered
 * listener.
 */
package com.velnotia.dayrecord.performance.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.UIUtil;

import java.util.ArrayList;

/**
 * 弹出框adapter
 */

public class PopWindowRecyclerAdapter extends BaseRecyclerAdapter<PopWindowRecyclerAdapter.MyViewHolder> implements View.OnClickListener {

    ArrayList<String> datas = null;
    private Context context;

    public PopWindowRecyclerAdapter(ArrayList<String> datas, int type) {
        this.type = type;
        this.datas = datas;
    }
    private final int type;
    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Saved before the holder is built, because the holder's constructor uses this context to
        // set the icon.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popwindow_projectlist, parent, false);
        // For type 1 the view inflated just above is discarded and replaced by the popup layout.
        if(1==type){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popwindow, parent, false);
        }
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // One listener object, the adapter, handles clicks for all rows; it tells the rows apart
        // by the tag set during binding.
        view.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {
        if (getAdapterItemCount() <= 0 || position <= -1 || position >= datas.size()) {
            return;
        }
        holder.pm_name.setText(datas.get(position));
        // Stored so that onClick can report which row was tapped.
        holder.itemView.setTag(position);
    }


    @Override
    public int getAdapterItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from the most recent bind, so it gives the row's position at
        // binding time, not at click time.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView pm_name;

        public MyViewHolder(View view) {
            super(view);
            pm_name = (TextView) view.findViewById(R.id.tv_project_name);
            // Icon bounds of 20 by 20 starting at the top-left corner, passed to UIUtil together
            // with the text view.
            Rect rect = new Rect(0, 0, 20, 20);
            if(1==type){
                UIUtil.setDrawableWithView( context,R.drawable.year, rect, pm_name, 1);
            }else{
                UIUtil.setDrawableWithView( context,R.drawable.icon_star, rect, pm_name, 1);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    //提供设置点击事件的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
