/*
 * Shows one thumbnail per file path in a RecyclerView. Each path is loaded through GlideUtil into
 * the cell's ImageView, with the same add-image drawable passed for both drawable arguments. The
 * list is held by reference, so the caller's changes appear after a notify call; a null list
 * counts as empty.
 */
package com.velnotia.dayrecord.imageupload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.GlideUtil;

import java.util.ArrayList;

/**
 * 连拍页面底部的横向缩略图，一张照片一项
 */
public class ContinuousShotsAdapter extends RecyclerView.Adapter<ContinuousShotsAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> filePaths;

    public ContinuousShotsAdapter(Context context, ArrayList<String> filePaths) {
        this.mContext = context;
        this.filePaths = filePaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params, but with attachToRoot false, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_continuous_shots, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GlideUtil.loadImage(mContext, R.drawable.upload_add_img, R.drawable.upload_add_img,
                filePaths.get(position), holder.iv_shot);
    }

    @Override
    public int getItemCount() {
        // Guards null here only; binding assumes the list is non-null whenever the count is above
        // zero.
        return filePaths == null ? 0 : filePaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_shot;

        ViewHolder(View itemView) {
            super(itemView);
            iv_shot = (ImageView) itemView.findViewById(R.id.iv_shot);
        }
    }
}
