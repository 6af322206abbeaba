package com.pelrobex.magiceffectsfree.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrobex.magiceffectsfree.Utils;

import java.util.List;

/** Square cells of cellSize, each showing its photo decoded down to about that size. */
public class GalleryImageGridAdapter extends BaseAdapter {
	Context mContext;
	List<GalleryImageData> mList;
	int mCellSize;

	public GalleryImageGridAdapter(Context context, List<GalleryImageData> list, int cellSize) {
		mContext = context;
		mList = list;
		mCellSize = cellSize;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(Utils.decodeSampled(mList.get(position).filepath, mCellSize));
		return imageView;
	}
}
