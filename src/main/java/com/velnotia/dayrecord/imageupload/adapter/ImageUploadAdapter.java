/*
 * Backs a list of picked images, turning each PicInfo into one cell whose picture GlideUtil loads
 * from FileUtil.getImagePath() plus the pid. A row whose pid is "upload_add_img.jpg" is drawn as
 * the add-image entry with no delete button. Every other row gets a delete button that removes the
 * record through SQLO, drops it from the list, redraws and deletes the image file. The list is
 * held by reference, so removals also change the caller's list, and setData swaps the list and
 * redraws.
 */
package com.velnotia.dayrecord.imageupload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.GlideUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.SQLO;
import com.velnotia.dayrecord.imageupload.ImageUploadActivity;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;

import java.util.List;

public class ImageUploadAdapter extends BaseAdapter{

	private static final String TAG = "ImageUploadAdapter";

	private ImageUploadActivity mContext;
	private LayoutInflater mInflater;

	/**
	 * May be null; getCount treats null as an empty list.
	 */
	private List<PicInfo> mData;

	public ImageUploadAdapter(ImageUploadActivity context,
			List<PicInfo> mData) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = mData;
	}
	
	/**
	 * Replaces the backing list by reference and redraws; passing null empties the view.
	 */
	public void setData(List<PicInfo> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData==null?0:mData.size();
	}

	@Override
	public PicInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id only holds until the list changes.
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Both image views are looked up once, on first inflation, and kept in the tag so recycled
		// views skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_image_upload, viewGroup, false);

			viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
			viewHolder.fr_del = (ImageView) view.findViewById(R.id.fr_del);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// A position outside the current list hides the recycled view instead of filling it.
		if(getCount()>0 && i>-1 && i<mData.size()) {
			view.setVisibility(View.VISIBLE);
			
			final PicInfo picInfo = mData.get(i);
			
			NLog.i(TAG + ":" + "getView" + " pid:" + picInfo.pid + ";mData.size():" + mData.size());
			
			String loadImageUrl = FileUtil.getImagePath()+picInfo.pid;
		
			// The add-image drawable serves as both placeholder and error image, so a missing file
			// shows the add icon.
			GlideUtil.loadImage(mContext, R.drawable.upload_add_img, R.drawable.upload_add_img,
					loadImageUrl, viewHolder.iv_img);
			
			// The add entry keeps its icon whole with CENTER_INSIDE and has no delete button,
			// while photos fill the cell with CENTER_CROP.
			if("upload_add_img.jpg".equals(picInfo.pid)) {
				viewHolder.fr_del.setVisibility(View.INVISIBLE);
				viewHolder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				viewHolder.iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				viewHolder.fr_del.setVisibility(View.VISIBLE);
				// The listener captures this row's position i and its PicInfo. It deletes the
				// database record first, then the list entry at i, then redraws, then deletes the
				// file at the same path used for loading.
				viewHolder.fr_del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SQLO.delete(picInfo);
						
						mData.remove(i);
						notifyDataSetChanged();
						FileUtil.deleteFile(FileUtil.getImagePath()+picInfo.pid);
					}
				});	
			}
		}  else {
			view.setVisibility(View.GONE);
		}
		
		return view;
	}

	class ViewHolder {
		ImageView fr_del;
		ImageView iv_img;
	}
}
