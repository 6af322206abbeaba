/*
 * An abstract Android view that stacks four full-size layers (background, shadow, images, border)
 * and keeps the chosen background color or image and the frame border in static WorkSpace fields.
 * Subclasses lay out the grid through the abstract setters. Every constructor casts the hosting
 * Context to OnGridImagesViewListener, so that Context must implement it. Only the one-argument
 * constructor calls initMe, so the layer fields stay null until initMe has run. getContentBitmap
 * renders the whole stack at another size.
 */
package com.pelrobex.magiceffectsfree.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrobex.magiceffectsfree.model.WorkSpace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class GridImagesView extends RelativeLayout implements View.OnTouchListener {

	ImageView layerBackground;
	RelativeLayout layerBorder;
	RelativeLayout layerImages;
	RelativeLayout layerShadow;

	// declare an instance of the GestureDetector class
	GestureDetector mDetector;

	/**
	 * Set by casting the Context in each constructor; a Context that does not implement the
	 * interface throws ClassCastException there.
	 */
	OnGridImagesViewListener mCallbackListener=null;
	public interface OnGridImagesViewListener {
		public void onRequestPopupMenu(int num, Point pt);
		public void onRequestImagePopupMenu(int num, Point pt);
		public void onRequestFreePopupMenu(int num, Point pt);
		public void onSelectedSticker(StickerImageView imageView);
	}
	
	public GridImagesView (final Context context) {
		super(context);
		mCallbackListener = (OnGridImagesViewListener)context;
		initMe();
	}
	public GridImagesView(final Context context, final AttributeSet attrs) {
		super (context, attrs);
		mCallbackListener = (OnGridImagesViewListener)context;
	}
	public GridImagesView (final Context context, final AttributeSet attrs, final int defStyle) {
		super (context, attrs, defStyle);
		mCallbackListener = (OnGridImagesViewListener)context;
	}

	/// abstracts
	public abstract void  	setGridNumber(int gnum);
	
	
	public abstract void  	setLineThickness(float lwidth);
	public abstract void  	setShadowSize(float halft);
	public abstract void  	setCornerRadius(float x);
	public abstract int  	getImageViewCount();
	public abstract void	setImageBitmap(Bitmap bmp, int num);
	public abstract void  	recalcChilds();
	public abstract void  	setSize(int width, int height);
	
	
	abstract int getImageNumberAtPoint(Point pt);
	
	// overriding methods
	public void	invalidateChilds() {
	}

	/**
	 * Default gives an empty rectangle at the origin.
	 */
	public RectF getRectFromPointNumber(int pnum) {
		return new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	}
	
	public Bitmap getContentBitmap(int newwidth, int newheight) {
		invalidate();
		// Scale factors map view pixels to output pixels, e.g. a 500x400 view asked for 1000x800
		// gives kx = ky = 2, so draw fills the whole bitmap.
		float kx = (float) newwidth / getWidth();
		float ky = (float) newheight / getHeight();
        Bitmap myCache = Bitmap.createBitmap(newwidth, newheight, Bitmap.Config.ARGB_8888);
        Canvas canv = new Canvas(myCache);
        canv.scale(kx, ky);
        draw(canv);
        return myCache;
	}

	////// Methods
	
	
	
	int	mPrevMoveX, mPrevMoveY;
	/**
	 * touchInNum holds an index and touchInWhat one of the TOUCH_IN_ codes below.
	 */
	int touchInNum = 0;
	int touchInWhat = 0;
	static final int TOUCH_IN_NONE = 0;
	static final int TOUCH_IN_VLINE = 1;
	static final int TOUCH_IN_HLINE = 2;
	static final int TOUCH_IN_IMAGE = 3;
	static final int TOUCH_IN_STICKER = 4;

	List<StickerImageView> stickerImageViews = new ArrayList<StickerImageView>();

	public void setCustomBackgroundColorId(int cid) {

		// cid indexes WorkSpace.selColors; an out-of-range id returns with nothing changed.
		if (cid < 0 || cid >= WorkSpace.selColors.length)
			return;
		layerBackground.setBackgroundColor(WorkSpace.selColors[cid]);
		// The image is detached before the old shared bitmap is recycled below, so the view never
		// draws a recycled bitmap.
		layerBackground.setImageBitmap(null);
		WorkSpace.bgColorNum = cid;
		// -1 marks that no background image is in use.
		WorkSpace.bgImageNum = -1;
		WorkSpace.bgImageType = -1;

		if (WorkSpace.mBgBitmap != null) {
			WorkSpace.mBgBitmap.recycle();
			WorkSpace.mBgBitmap = null;
		}
	}

	/**
	 * Re-shows WorkSpace.mBgBitmap without recycling or replacing it, and clears the color and
	 * image ids.
	 */
	public void setCustomBackgroundImageBitmapRefresh() {
		layerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layerBackground.setImageBitmap(WorkSpace.mBgBitmap);
		WorkSpace.bgColorNum = -1;
		WorkSpace.bgImageNum = -1;
		WorkSpace.bgImageType = -1;
	}

	public void setCustomBackgroundImageBitmap(Bitmap bmp) {
		layerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layerBackground.setImageBitmap(bmp);
		WorkSpace.bgColorNum = -1;
		WorkSpace.bgImageNum = -1;
		WorkSpace.bgImageType = -1;

		// The previous custom bitmap is recycled before bmp takes its place in
		// WorkSpace.mBgBitmap.
		if (WorkSpace.mBgBitmap != null) {
			WorkSpace.mBgBitmap.recycle();
			WorkSpace.mBgBitmap = null;
		}
		WorkSpace.mBgBitmap = bmp;
	}

	public void setCustomBackgroundImageId(int imageType, int cid) {
		if (cid < 0)
			return;

		// Type 0 tiles the decoded resource as a repeating background drawable; any other type
		// shows the resource center-cropped as the image.
		if (imageType == 0) {
			Bitmap b = BitmapFactory.decodeResource(getResources(), cid);
			BitmapDrawable bd = new BitmapDrawable(b);
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			layerBackground.setImageBitmap(null);
			layerBackground.setBackgroundDrawable(bd);

		} else {
			layerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layerBackground.setImageResource(cid);
		}
		WorkSpace.bgColorNum = -1;
		// The resource id and its type are stored so the choice can be restored later.
		WorkSpace.bgImageNum = cid;
		WorkSpace.bgImageType = imageType;

		if (WorkSpace.mBgBitmap != null) {
			WorkSpace.mBgBitmap.recycle();
			WorkSpace.mBgBitmap = null;
		}
	}

	
	public void setCustomBorderId(int fid) {
		String name;
		if (fid >= 0) {
			// An fid of 3 opens the asset "images/frames/s_frame_3.png".
			name = String.format("images/frames/s_frame_%d.png", fid);
			try {
				InputStream in = getContext().getAssets().open(name);
				Drawable d = Drawable.createFromStream(in, null);
				in.close();
				layerBorder.setBackgroundDrawable(d);
				WorkSpace.borderImageNum = fid;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// A negative fid removes the border and is stored as is.
			layerBorder.setBackgroundDrawable(null);
			WorkSpace.borderImageNum = fid;
		}

	}

	////// Private stuff
	void initMe()
	{
		setOnTouchListener(this);
		
		layerBackground = new ImageView(getContext());
		layerShadow = new RelativeLayout(getContext());
		layerImages = new RelativeLayout(getContext());
		layerBorder = new RelativeLayout(getContext()); 
		
	    // The layers share one full-size params object and are added in order, so each later layer
	    // draws over the earlier ones and the border is on top.
	    RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    layerBackground.setLayoutParams(vlp);
	    addView(layerBackground);
	    
	    layerShadow.setLayoutParams(vlp);
	    addView(layerShadow);
	    
	    layerImages.setLayoutParams(vlp);
	    addView(layerImages);
	    
	    layerBorder.setLayoutParams(vlp);
	    addView(layerBorder);
	    
	    
 		mDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
	
 			@Override
 			public boolean onDoubleTap(MotionEvent e) {
 		           return super.onDoubleTap(e);
 			}

			// A single tap returns false whenever WorkSpace.currentView is set.
			@Override
	           public boolean onSingleTapConfirmed(MotionEvent e) {
		    	    Log.e("collage","entertap");
		    	 
 				if ( WorkSpace.currentView != null )
 				{
 					return false;
 				}
	          
	          return super.onSingleTapConfirmed(e);
	           }
	       });	      
	}
	
	/**
	 * Empty default hooks for sticker dragging.
	 */
	void movingCurrSticker(MotionEvent event)
	{
	}

	void initMovingCurrSticker(MotionEvent event)
	{
	}
	
	int getStickerNumberAtPoint(Point pt)
	{
		// -1 means no sticker at the point.
		return -1;
	}
}
