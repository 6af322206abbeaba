/*
 * Builds a picker of collage frame thumbnails, one section per collage size. For each of six
 * layouts it reads the matching row of WorkSpace.COLLAGE_FRAME_RESIDS, wraps the frames four to a
 * row in square ImageViews sized from the screen width, and tags each with its
 * WorkSpace.COLLAGE_INDEX_NUM entry. Taps go to CollageActivity.onButtonGridItem, so the fragment
 * must be hosted by that activity.
 */
package com.pelrobex.magiceffectsfree.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrobex.magiceffectsfree.CollageActivity;
import com.pelrobex.magiceffectsfree.R;
import com.pelrobex.magiceffectsfree.model.WorkSpace;

public class SelectCollageFragment extends Fragment {

	int SCREEN_WIDTH = 0;
	int PADDING = 0;
	int IMAGE_SIZE = 0;
    public SelectCollageFragment(){}
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }

    @SuppressLint("NewApi")
	private void getDisplaySize(){
    	WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	// Display.getSize is used from API 13 on; older devices fall back to the deprecated
    	// getWidth.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
    		Point size = new Point();
        	display.getSize(size);
        	SCREEN_WIDTH = size.x ;
    	}else{
    		SCREEN_WIDTH = display.getWidth(); 
    	}
    	
    	
    	PADDING = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
    	// Four squares need five paddings: the wrapper's left padding plus the right margin after
    	// each square. E.g. on a 1080px screen at density 3, PADDING is 30 and IMAGE_SIZE = (1080
    	// - 150) / 4 = 232.
    	IMAGE_SIZE = (SCREEN_WIDTH-5*PADDING)/4;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_collage, container, false);
        getDisplaySize();

        LinearLayout layoutCollage2 = (LinearLayout) view.findViewById(R.id.layoutCollage2);
        LinearLayout layoutCollage3 = (LinearLayout) view.findViewById(R.id.layoutCollage3);
        LinearLayout layoutCollage4 = (LinearLayout) view.findViewById(R.id.layoutCollage4);
        LinearLayout layoutCollage5 = (LinearLayout) view.findViewById(R.id.layoutCollage5);
        LinearLayout layoutCollage6 = (LinearLayout) view.findViewById(R.id.layoutCollage6);
        LinearLayout layoutCollage7 = (LinearLayout) view.findViewById(R.id.layoutCollage7);

        // Array order is the index k into WorkSpace's arrays, so layoutCollage2 reads row 0; those
        // arrays need at least six rows.
        LinearLayout layout[] = {layoutCollage2,layoutCollage3,layoutCollage4,layoutCollage5,layoutCollage6,layoutCollage7};
        
        for(int k=0; k<layout.length;k++){
        	LinearLayout wrapperLayout = layout[k];
        	// Left and top only, because each square's right margin and each row's bottom padding
        	// supply the other gaps.
        	wrapperLayout.setPadding(PADDING, PADDING, 0, 0);
            int nCount = WorkSpace.COLLAGE_FRAME_RESIDS[k].length;
            LinearLayout childLayout = null;
            for(int i=0;i<nCount;i++)
            {
            	// start a new horizontal row every four frames
            	if(i%4==0){
            		// Created at i = 0 before any addView, so childLayout is never null when used;
            		// e.g. 6 frames give rows of 4 and 2.
            		childLayout = new LinearLayout(getActivity());
            		childLayout.setOrientation(LinearLayout.HORIZONTAL);
            		childLayout.setPadding(0, 0, 0, PADDING);
            		wrapperLayout.addView(childLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            	}
            	
            	ImageView imageView = new ImageView(getActivity());
            	
            	imageView.setBackgroundResource(WorkSpace.COLLAGE_FRAME_RESIDS[k][i]);
            	
            	LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(IMAGE_SIZE,IMAGE_SIZE);
            	linearLayoutParams.setMargins(0, 0, PADDING, 0);
            	
            	childLayout.addView(imageView,linearLayoutParams);
                
                // The tag rides on the view passed to onButtonGridItem, so the click carries which
                // collage was picked.
                imageView.setTag(WorkSpace.COLLAGE_INDEX_NUM[k][i]);
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((CollageActivity)getActivity()).onButtonGridItem(v);
                    }
                });
            }
        }

        return view;
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

}
