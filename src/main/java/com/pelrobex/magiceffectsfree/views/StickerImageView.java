/*
 * A movable, scalable, rotatable sticker layer that draws either a bitmap from the assets or a
 * text label over an optional background bitmap. The constructors load the bitmaps and size the
 * view to fit the WorkSpace bounds. onTouchEvent sorts each gesture by where it started: the
 * top-left box deletes, the bottom-right box scales and rotates, and anywhere else drags. Those
 * gestures feed moveTo or scaleAndRotateTo, which share mFirstX/mFirstY, mPrevMoveX/mPrevMoveY and
 * mscale. onDraw paints the content, plus the frame and handles while the sticker is active; the
 * text setters change drawing fields and invalidate.
 */
package com.pelrobex.magiceffectsfree.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrobex.magiceffectsfree.R;
import com.pelrobex.magiceffectsfree.model.WorkSpace;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("DrawAllocation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StickerImageView extends RelativeLayout implements View.OnTouchListener
{
	/**
	 * bsticker is the content image for image stickers or the background for text stickers;
	 * bcontrol and bdelete are the handle images drawn while active.
	 */
	Bitmap bsticker, bcontrol, bdelete;
	
	public int stickerType = -1;
	public static final int STICKER_IMAGE = 0;
	public static final int STICKER_TEXT = 1;
	public static final int STICKER_NONE = -1;
	public int myWidth, myHeight;
	boolean _isActive = true;
	boolean _isResponse = true;

	private float mscale = 1.0f;
	public StickerImageView(Context ctx) {
		super(ctx);
	}
	
	public StickerImageView(Context ctx, int groupnum, int stickernum) {
		super(ctx);
		
		stickerType = STICKER_IMAGE;

		// load bitmaps
		String fname = String.format("images/stickers/s%d/s%d_%d.png", groupnum, groupnum, stickernum);
		try {
			InputStream in = ctx.getAssets().open(fname);
			bsticker = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
		bcontrol = BitmapFactory.decodeResource(getResources(), R.drawable.image_control_button);
		bdelete = BitmapFactory.decodeResource(getResources(), R.drawable.image_delete_button);
		
		// set size of the view
		float bWidth = bsticker.getWidth();
		float bHeight = bsticker.getHeight();
		// Fits the bitmap inside WorkSpace.width x height while keeping its aspect ratio, e.g.
		// 200x100 in 800x600 gives min(4, 6) = 4, so the content is 800x400 plus the margin on
		// each side.
		float bRule = Math.min(WorkSpace.width / bWidth, WorkSpace.height / bHeight); 
		myWidth = (int) (bWidth * bRule) + margin * 2;
		myHeight = (int) (bHeight * bRule) + margin * 2;
	
		// set layout params here. 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		
		// Image stickers start at half size; mscale must match the view's scale because handle
		// sizes and moveTo use it.
		mscale = 0.5f;
		// set draw trigger.
		setWillNotDraw(false);
		mFirstX = getLeft();
		mFirstY = getTop();
		
		setScaleX(mscale);
		setScaleY(mscale);
	}
	
	public StickerImageView(Context ctx, String text, int bgnum) {
		super(ctx);
		
		stickerType = STICKER_TEXT;

		// load bitmaps
		String fname = String.format("images/ground/ground_%d.png", bgnum);
		try {
			InputStream in = ctx.getAssets().open(fname);
			bsticker = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
		bcontrol = BitmapFactory.decodeResource(getResources(), R.drawable.image_control_button);
		bdelete = BitmapFactory.decodeResource(getResources(), R.drawable.image_delete_button);
		
		// set size of the view
		setWillNotDraw(false);
		setText(text);
		
		// Double Tap Detector
		mDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
		    public boolean onDoubleTap(MotionEvent event) {
				// Double tap records this sticker as the current one before the main activity
				// opens the text editor, so the editor knows which sticker to change.
				WorkSpace.currentStickerImageView = StickerImageView.this;
				WorkSpace.mainActivity.openTextFragment();
		        return super.onDoubleTap(event);
		    }
			public boolean onSingleTapConfirmed(MotionEvent e) {
		        return super.onSingleTapConfirmed(e);
		    }
		});
	}

	public int getFontNum() { return fontNum; }
	public float getMyAlpha() {return alpha;}
	public float getShadowAlpha() {return shadowAlpha;}
	public int getShadowColor() {return shadowColor;}
	public float getShadowSize() {return shadowSize;}
	public String getText() {return text;}
	public float getTextAlpha() {return textAlpha;}
	public int getTextBackground() {return textBackground;}
	public int getTextColor() {return textColor;}
	public boolean isActive() {return _isActive;}
	
	public void resetView()
	{
		mscale = 1.0f;
		mFirstX = getLeft();
		mFirstY = getTop();
		
		setScaleX(mscale);
		setScaleY(mscale);
		setX(mFirstX);
		setY(mFirstY);
		setRotation(0);
	}
	
	void resetSize()
	{
		// Shrinks the stored size by the tighter of the two ratios so it fits the actual laid-out
		// size. The new params carry no CENTER_IN_PARENT rule.
		float rule = Math.min((float) getWidth() / myWidth, (float) getHeight() / myHeight);
		myWidth *= rule;
		myHeight *= rule;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight);
		setLayoutParams(params);
	}
	
	private float mFirstX = 0.0f, mFirstY = 0.0f;
	
	void moveTo(float px, float py) {
		// Touch coordinates are in the view's own scaled and rotated frame, so the offset from the
		// press point is scaled by mscale. It is then rotated by the view's angle to get a
		// parent-frame step; e.g. at 90 degrees a local +10 in x moves the view +10 in y.
		float xx = (px - mPrevMoveX) * mscale;
		float yy = (py - mPrevMoveY) * mscale;
		
		float cc = (float) Math.cos(getRotation() * Math.PI / 180);
		float ss = (float) Math.sin(getRotation() * Math.PI / 180);
		
		mFirstX += xx * cc - yy * ss;
		mFirstY += xx * ss + yy * cc;

		// mPrevMoveX/Y stay at the press point while the view follows the finger, so each local
		// offset is the motion since the last update and is added to mFirstX/mFirstY.
		setX(mFirstX);
		setY(mFirstY);
	}

	private float mPrevMoveX = 0.0f, mPrevMoveY = 0.0f;
	
	void scaleAndRotateTo(float px, float py) {
		
		float cpx = myWidth / 2; 
		float cpy = myHeight / 2; 
		
		// Angles are taken about the view's local origin, while distances below are taken about
		// its centre.
		double anglePrev = Math.atan2(mPrevMoveY, mPrevMoveX);
		double angle = Math.atan2(py, px);
		
		float prevDist = (float)Math.sqrt((mPrevMoveX - cpx) * (mPrevMoveX - cpx) + (mPrevMoveY - cpy) * (mPrevMoveY - cpy));
		float dist = (float)Math.sqrt((px - cpx) * (px - cpx) + (py - cpy) * (py - cpy));
		
		if (prevDist != 0) {
			// Scale grows by the ratio of finger distance from the centre, e.g. scale 0.5 with
			// distance going from 100 to 150 gives 0.75, then it is clamped to 0.01..1.1. A zero
			// prevDist skips the update to avoid dividing by zero.
			mscale = getScaleX() * dist / prevDist;
			mscale = Math.min(1.1f, Math.max(mscale, 0.01f));
			
			setScaleX(mscale);
			setScaleY(mscale);
			setRotation(getRotation() + (float)(180.0 * (angle - anglePrev) / Math.PI));
			
			invalidate();
		}
	}
	
	/**
	 * Field initializers run before each constructor body, so margin and controlSize are already
	 * set when the constructors size the view; e.g. a screenWidth of 960 gives margin 50 and
	 * controlSize 100.
	 */
	int margin = 25 * WorkSpace.screenWidth / 480;
	int controlSize = Math.min(100, (50 * WorkSpace.screenWidth / 480));
	float alpha = 1;
	float textAlpha = 1f;
	float shadowAlpha = 1;
	int shadowColor = 0xffffffff;
	float shadowSize = 0;
	int textColor = 0xffffffff;
	String text;
	private int textBackground = 0;
	private int fontNum = 0;
	Typeface typeface = Typeface.create("System", Typeface.BOLD);

	/**
	 * Which region the current gesture started in: 0 drag, 1 scale/rotate handle, 2 delete handle.
	 */
	private int touchIn = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
				
		Paint paint = new Paint();
		paint.setAlpha((int)(alpha *  255));
		float ww = getWidth();
		float hh = getHeight();
		
		if (stickerType == STICKER_IMAGE)
		{
			// An image sticker whose laid-out aspect differs from myWidth:myHeight is resized, and
			// drawing waits for the next layout pass.
			if (ww / myWidth != hh / myHeight)
			{
				resetSize();
				return;
			}
			
			if (bsticker != null)
				canvas.drawBitmap(bsticker, null, new RectF(margin, margin, ww - margin, hh - margin), paint);
		} else if (stickerType == STICKER_TEXT)
		{
			if (bsticker != null)
				canvas.drawBitmap(bsticker, null, new RectF(margin, margin, ww - margin, hh - margin), paint);
			
			// Text height is 60% of the inner height. The shadow is the same string shifted up and
			// left by 8 times shadowSize, drawn first so the text covers it.
			float txtSize = (getHeight() - margin * 2) * 0.6f;
			paint.setTypeface(typeface); 
			paint.setTextSize(txtSize);
			paint.setStyle(android.graphics.Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			if (text != null && text.length() > 0) {
				
				if (shadowSize != 0) {
					paint.setColor(shadowColor);
					paint.setAlpha((int)(shadowAlpha *  255));
					canvas.drawText(text, ww / 2 * 0.90f - shadowSize * 8, hh * 2 / 3 - margin/2 -8*shadowSize, paint);
				}
				paint.setColor(textColor);
				paint.setAlpha((int)(textAlpha *  255));
				canvas.drawText(text, ww / 2 * 0.90f, hh * 2 / 3 - margin/2, paint);
			}
		}
		paint.setAlpha(255);
		if (_isActive) {
			paint.setColor(0xff4c4c4c);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawRoundRect(new RectF(margin, margin, ww - margin, hh - margin), 5, 5, paint);
			
			// Handle rectangles are divided by mscale so that after the view's own scaling they
			// stay controlSize pixels on screen, e.g. 50 / 0.5 = 100 local pixels.
			canvas.drawBitmap(bcontrol, null, 
					new RectF(ww - controlSize/mscale, hh - controlSize/mscale, ww, hh), paint);
			
			canvas.drawBitmap(bdelete, null, 
					new RectF(0, 0, controlSize/mscale, controlSize/mscale), paint);
		}
	}
	
	GestureDetector mDetector = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) 
    {              
        if(!_isResponse) 
        	return false;

        // When the double-tap detector consumes an event, drag and handle logic is skipped for it.
        if (mDetector != null && mDetector.onTouchEvent(event))
            return true;
        
        float x, y;
        x = event.getX();
        y = event.getY();

        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        case MotionEvent.ACTION_POINTER_DOWN:
	        case MotionEvent.ACTION_POINTER_2_DOWN:
	        {
	        	// Other stickers are made inactive before this one is activated, and the press
	        	// point becomes the reference for moveTo and scaleAndRotateTo.
	        	WorkSpace.resetAllStickerActive();
	        	WorkSpace.mainActivity.hidePopupMenu();
				// The press region is tested in local coordinates against the same scaled handle
				// boxes that onDraw paints.
				if (event.getX() < controlSize/mscale && event.getY() < controlSize/mscale)
					touchIn = 2; 
				else if (event.getX() > getWidth() - controlSize/mscale && 
						event.getY() > getHeight() - controlSize/mscale)
					touchIn = 1; 
				else
					touchIn = 0; 
	        	
				mFirstX = getX();
				mFirstY = getY();
	        	mPrevMoveX = x;
	        	mPrevMoveY = y;
	        	
				// No break here: a press falls into the move case with the same point, which gives
				// a zero move step.
				setActive(true);
			}
	        case MotionEvent.ACTION_MOVE:
	        {
	        	if (touchIn == 0)
	        		moveTo(x, y);
				else if (touchIn == 1)
					scaleAndRotateTo(x, y);
				break;
	        }
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_POINTER_UP:
	        case MotionEvent.ACTION_POINTER_2_UP:
	        {
	        	if (touchIn == 0)
	        		moveTo(x, y);
				else if (touchIn == 1)
					scaleAndRotateTo(x, y);
				else if (touchIn == 2)
				{
					// Delete only happens when the finger is released still inside the delete box.
					if (event.getX() < controlSize/mscale && event.getY() < controlSize/mscale)
						WorkSpace.layerStickers.removeView(this);
				}
	        	break;
	        }
        }

        return true;
    }

	@Override
    public boolean onTouch(View v, MotionEvent event) {
       
    	// Calls the base View handling and bypasses this class's onTouchEvent.
    	return super.onTouchEvent(event);
    }

	public void setActive(boolean isActive) {
		_isActive = isActive;
		// An active sticker is raised above its siblings in WorkSpace.layerStickers.
		if (_isActive) WorkSpace.layerStickers.bringChildToFront(this);
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	@Override
	public void setAlpha(float a) {
		// Stores the alpha used by onDraw's Paint only; the base View alpha is not changed because
		// super.setAlpha is not called.
		alpha = a;
		
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	public void setFont(int fnum) {
		fontNum = fnum;
		// Font 0 is the bold system typeface; other numbers load an asset font named by
		// WorkSpace.fontNames. setText then re-measures with the new typeface.
		if (fontNum == 0)
			typeface = Typeface.create("System", Typeface.BOLD);
		else
			typeface = Typeface.createFromAsset(getContext().getAssets(), 
					String.format("fonts/%s", WorkSpace.fontNames[fnum]));
		setText(text);
	}

	public void setIsResponse(boolean isRespon) {
		_isResponse = isRespon;
		// A non-responsive sticker ignores touches and drops its active frame and handles.
		if (!isRespon) this.setActive(false);
	}

	public void setShadowAlpha(float a) {
		shadowAlpha = a;
		
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	public void setShadowColor(int color) {
		shadowColor = color;
		
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	public void setShadowSize(float s) {
		shadowSize = s;
		
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	public void setText(String txt) {
		text = txt;
		
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(100);
		// Text is measured at size 100, then fitted to the WorkSpace bounds; e.g. width 400 in
		// 800x600 gives rr = min(2, 6) = 2, so the content is 800x200 plus margins.
		float txtWidth = paint.measureText(text);
		float rr = Math.min(WorkSpace.width / txtWidth, WorkSpace.height / 100.0f);
		myWidth = (int) (txtWidth * rr) + margin * 2;
		myHeight = (int) (100 * rr) + margin * 2;
	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);

		mFirstX = getLeft();
		mFirstY = getTop();
		
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	public void setTextAlpha(float a) {
		textAlpha = a;
		
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	public void setTextBackground(int num) {
		textBackground = num;
		// load bitmaps
		String fname = String.format("images/ground/ground_%d.png", num);
		try {
			InputStream in = getContext().getAssets().open(fname);
			bsticker = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}

	public void setTextColor(int color) {
		textColor = color;
		
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}
}
