/*
 * Shows every device image in a four-column grid and sends the tapped one to the hosting
 * GalleryAllActivity. onCreateView measures the screen first, so the cell size exists before
 * setGridView builds the adapter. The adapter and loadData share mListData: loadData refills that
 * list from the MediaStore, then notifies the adapter. A tap reads the same list by position.
 */
package com.pelrobex.magiceffectsfree.fragments;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.pelrobex.magiceffectsfree.GalleryAllActivity;
import com.pelrobex.magiceffectsfree.R;
import com.pelrobex.magiceffectsfree.Utils;
import com.pelrobex.magiceffectsfree.model.GalleryImageData;
import com.pelrobex.magiceffectsfree.model.GalleryImageGridAdapter;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class GalleryAllFrament extends Fragment  implements View.OnClickListener{

	View mParentView ;
	GalleryAllActivity mParent;
	
	/**
	 * Pixel sizes filled by getDisplaySize; they stay 0 until onCreateView runs.
	 */
	int SCREEN_WIDTH = 0;
	int MARGIN_SIZE = 0;
	int CELL_SIZE = 0;
	
	FrameLayout mFrameContainer;
	RelativeLayout mLayoutBack;
	GalleryImageGridAdapter mAdapter;
	GridView mGridView;
	/**
	 * This one list is handed to the adapter, so it is refilled in place rather than replaced.
	 */
	List<GalleryImageData> mListData = new ArrayList<GalleryImageData>();
	int mSelCount;
	
	public GalleryAllFrament() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.fragment_gallery_all, container, false);
		mParent = (GalleryAllActivity) getActivity();
		getDisplaySize();
		
		
		mGridView = (GridView) mParentView.findViewById(R.id.gridGallery);
		setGridView();

		return mParentView;
	}
	private void getDisplaySize(){

		PointF size = Utils.getDisplaySize(getActivity());
		SCREEN_WIDTH = (int) size.x;
		// A 3dp gap converted to pixels; e.g. at density 3 it is 9px, so on a 1080px screen
		// CELL_SIZE = (1080 - 27) / 4 = 263, with the remainder dropped by integer division.
		MARGIN_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources().getDisplayMetrics());
		// four cells per row with three gaps between them
		CELL_SIZE = (SCREEN_WIDTH - 3*MARGIN_SIZE)/4;
	}
	
	private void setGridView(){
		mAdapter = new GalleryImageGridAdapter(getActivity(), mListData, CELL_SIZE);
		mGridView.setAdapter(mAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				addPhotoToList(position);
				
			}
		});
		// Runs after setAdapter, so notifyDataSetChanged at the end of loadData reaches the
		// adapter now attached to the grid.
		loadData();

	}
	private void addPhotoToList(int selectPos){
		
		// Positions match mListData because the adapter was built on that same list.
		mParent.addPhotoToList(mListData.get(selectPos).thumbid, mListData.get(selectPos).filepath);

	}
	
	/**
	 * Queries external images newest first by DATE_ADDED and keeps each row's _ID and DATA path.
	 */
	private void loadData(){
	       String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
	        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
	        
	        Cursor cursor = mParent.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);

	        int index_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
	        int index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        int count = cursor.getCount();
	        
	        // The loop walks exactly count rows from the first, so an empty result adds nothing
	        // and the grid stays empty.
	        cursor.moveToFirst();
	        // Cleared first, so a view made again (e.g. on return from the back stack) lists each
	        // photo once.
	        mListData.clear();
	        for(int i=0; i<count; i++)
	        {
	        	GalleryImageData data = new GalleryImageData();
	        	// The MediaStore row id goes into thumbid, and the activity receives it later
	        	// together with the file path.
	        	data.thumbid = cursor.getInt(index_id);
	        	data.filepath = cursor.getString(index_data);
	        	
	        	mListData.add(data);
	        	 
	        	cursor.moveToNext();
	        }
	        cursor.close();
	        mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View view) {
		
	}
	

}
