/*
 * Lays out a collage grid in which each cell is a CustomImageView placed by margins. The margins
 * are computed from ImageDescription cells and from LineDescription divider lines, whose positions
 * (varp) are fractions of WorkSpace.width and WorkSpace.height. onTouchEvent first passes every
 * event to a GestureDetector that handles swap taps and popup menus. Otherwise a down event picks
 * a target (sticker, vertical line, horizontal line, cell or none) into touchInWhat/touchInNum,
 * and later events drag that line, forward to that cell's view, or move the sticker. Most state is
 * shared through static WorkSpace fields. refreshMe and the drag code read _images without a null
 * check, so setGridNumber has to run before them.
 */
package com.pelrobex.magiceffectsfree.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrobex.magiceffectsfree.model.ImageDescription;
import com.pelrobex.magiceffectsfree.model.LineDescription;
import com.pelrobex.magiceffectsfree.model.WorkSpace;

import java.util.ArrayList;
import java.util.List;

public class GridImagesViewSimple extends GridImagesView {

    /**
     * Horizontal dividers. varp is the fraction of the view height, and startp/endp index into
     * _vLines for the segment's ends, with a negative value meaning the frame edge.
     */
    List<LineDescription>	_hLines = null;
    /**
     * One view per _images entry at the same index, rebuilt by setGridNumber.
     */
    List<CustomImageView>	_imageViews = new ArrayList<CustomImageView>();
    List<ImageDescription>	_images = null;
    
    List<LineDescription>	_vLines = null;
    
    boolean					mCanHasLong = true;
    Context					mContext = null;
    long					mDownTime = 0;
    
    /**
     * Position of the latest down event, used to measure drag distance against mTouchSlop.
     */
    float					mDownX = 0;
    float					mDownY = 0;
    /**
     * Device touch slop in pixels, already scaled for screen density.
     */
    int						mTouchSlop = 0;
    
    public GridImagesViewSimple(Context context) {
        super(context);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Every event reaches this detector first; when it reports the event as handled, the
        // manual handling in onTouchEvent is skipped for that event.
        mDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Keeps the default result (false), so a double tap is left to the manual
                // handling.
                return super.onDoubleTap(e);
            }
            
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This is the second tap of a swap: the first tap set switchSrcNum, and this tap
                // must land on an image. The ACTION_UP branch returns early while a swap is
                // pending, so touchInWhat is still TOUCH_IN_IMAGE here. switchSrcNum is cleared on
                // every path, so one tap always ends swap mode.
                if (WorkSpace.switchSrcNum >= 0 && touchInWhat == TOUCH_IN_IMAGE) {
                    if (WorkSpace.switchSrcNum != touchInNum) {
                        switchImages(WorkSpace.switchSrcNum, touchInNum);
                    }
                    else {
                        invalidateChilds();
                    }
                    WorkSpace.switchSrcNum = -1;
                    return true;
                }
                WorkSpace.switchSrcNum = -1;
                // Shows at most one popup per touch. The flag is cleared once the finger moves
                // past touch slop or a second pointer goes down. It is re-armed on the next
                // single-finger down only when hidePopupMenu() returns false, so a tap that just
                // closed a menu does not open another one. A tap outside every cell (touchInNum -1)
                // opens none.
                if (mCanHasLong && touchInNum >= 0) {
                    Point point = new Point((int) e.getX(), (int) e.getY());
                    // An empty cell asks the listener for the image menu, a filled one for the
                    // other popup menu, both at the tap position in this view's coordinates.
                    if (WorkSpace.imageBitmaps[touchInNum] == null) {
                        Log.e("collage", "singletap");
                        mCallbackListener.onRequestImagePopupMenu(touchInNum, point);
                    }
                    else {
                        mCallbackListener.onRequestPopupMenu(touchInNum, point);
                    }
                    mCanHasLong = false;
                }

                return true;
            }
        });
    }
    
    @Override
    public int getImageViewCount() {
        return _imageViews.size();
    }

    /**
     * Animates two temporary copies of the cells across each other, then swaps the bitmaps and
     * URIs in WorkSpace. For example, a 100x200 cell at (0,0) and a 300x200 cell at (100,0) have
     * centres (50,100) and (250,100); the first copy grows 3x in width and moves +200 in x.
     */
    public void switchImages(int num1, int num2) {
        float l1 = _imageViews.get(num1).getLeft();
        float t1 = _imageViews.get(num1).getTop();
        float w1 = _imageViews.get(num1).getWidth();
        float h1 = _imageViews.get(num1).getHeight();
        float x1 = l1 + w1 / 2;
        float y1 = t1 + h1 / 2;
        
        float l2 = _imageViews.get(num2).getLeft();
        float t2 = _imageViews.get(num2).getTop();
        float w2 = _imageViews.get(num2).getWidth();
        float h2 = _imageViews.get(num2).getHeight();
        float x2 = l2 + w2 / 2;
        float y2 = t2 + h2 / 2;

        // The copies share the cells' drawables and are placed by margins over the cells' current
        // bounds, so they start exactly on top of the real cells.
        final ImageView img1 = new ImageView(mContext);
        img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int)w1, (int)h1);
        lp1.leftMargin = (int)l1;
        lp1.topMargin = (int)t1;
        img1.setImageDrawable(_imageViews.get(num1).getDrawable());
        img1.setLayoutParams(lp1);
		
        final ImageView img2 = new ImageView(mContext);
        img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int)w2, (int)h2);
        lp2.leftMargin = (int)l2;
        lp2.topMargin = (int)t2;
        img2.setImageDrawable(_imageViews.get(num2).getDrawable());
        img2.setLayoutParams(lp2);
		
		addView(img1);
		addView(img2);
      
        // Scale ratios and centre offset make img1 end exactly over cell num2; animation2 mirrors
        // this with inverted values.
        ViewScaleTranslateAnimation animation1 = new ViewScaleTranslateAnimation(img1, w2 / w1, h2 / h1, x2 - x1, y2 - y1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Only removes the overlay; the data swap waits for animation2, which has the same 700
            // ms duration.
            public void onAnimationEnd(Animation animation) {
                removeView(img1);
            }
        });

        ViewScaleTranslateAnimation animation2 = new ViewScaleTranslateAnimation(img2, w1 / w2, h1 / h2, x1 - x2, y1 - y2);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                removeView(img2);

                // The real cells keep their old images during the animation and are only updated
                // here, through WorkSpace.workLayer. The URIs are swapped together with the
                // bitmaps so each image stays paired with its source.
                Bitmap bm1 = WorkSpace.imageBitmaps[num1];
                Bitmap bm2 = WorkSpace.imageBitmaps[num2];
                Uri uri1 = WorkSpace.imageUris[num1];
                Uri uri2 = WorkSpace.imageUris[num2];
                WorkSpace.workLayer.setImageBitmap(bm2, num1);
                WorkSpace.imageUris[num1] = uri2;
                WorkSpace.workLayer.setImageBitmap(bm1, num2);
                WorkSpace.imageUris[num2] = uri1;
            }
        });

        animation1.setInterpolator(AnimationUtils.loadInterpolator(mContext.getApplicationContext(), android.R.anim.decelerate_interpolator));
        animation1.setDuration(700);
        img1.startAnimation(animation1);
        
        animation2.setInterpolator(AnimationUtils.loadInterpolator(mContext.getApplicationContext(), android.R.anim.decelerate_interpolator));
        animation2.setDuration(700);
        img2.startAnimation(animation2);
    }
    
 
    /**
     * Returns the first horizontal line whose hit band contains the point, or -1. The band is
     * varp*height plus or minus tt vertically, and it spans horizontally between the bounding
     * vertical lines or the frame edges. Bounds are strict, so a point exactly on an edge misses.
     */
    private int getHLineNumberAtPoint(Point point) {
        // Hit band half-width. It is at least 2% of maxWorkWidthHeight, so thin lines stay
        // grabbable. For example, with 1000 and a thickness of 0.01, tt=20 px, giving a 40 px
        // band.
        float tt = WorkSpace.maxWorkWidthHeight * Math.max(WorkSpace.lineThickness, 0.02F);
        if (_hLines != null) {
            for (int i = 0; i < _hLines.size(); i++) {
                LineDescription lin = _hLines.get(i);
                int t = (int)(lin.varp * WorkSpace.height - tt);
                int l = 0;
                if (lin.startp >= 0)
                    l = (int)(_vLines.get(lin.startp).varp * WorkSpace.width);
                int b = (int)(lin.varp * WorkSpace.height + tt);
                int r = WorkSpace.width;
                if (lin.endp >= 0)
                    r = (int)(_vLines.get(lin.endp).varp * WorkSpace.width);

                if (point.x > l && point.x < r && point.y > t && point.y < b)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Mirror of the horizontal test: the band is centred on varp*width and runs vertically between
     * the bounding horizontal lines or the top and bottom edges.
     */
    private int getVLineNumberAtPoint(Point point) {
        float tt = WorkSpace.maxWorkWidthHeight * Math.max(WorkSpace.lineThickness, 0.02F);
        if (_vLines != null) {
            for (int i = 0; i < _vLines.size(); i++) {
                LineDescription lin = _vLines.get(i);
                int l = (int)(lin.varp * WorkSpace.width - tt);
                int t = 0;
                if (lin.startp >= 0)
                    t = (int)(_hLines.get(lin.startp).varp * WorkSpace.height);
                int r = (int)(lin.varp * WorkSpace.width + tt);
                int b = WorkSpace.height;
                if (lin.endp >= 0)
                    b = (int)(_hLines.get(lin.endp).varp * WorkSpace.height);

                if (point.x > l && point.x < r && point.y > t && point.y < b)
                    return i;
            }
        }
        return -1;
    }
    
    /**
     * Moves the line by the pixel delta since the last move divided by the height; with a height
     * of 800, a 40 px drag adds 0.05 to varp. If any cell's calcRealMargins then returns false,
     * varp is restored, and refreshMe recomputes all margins from the restored value.
     */
    private void resetCurrHLine(float newpx, float newpy) {
        float oldvarp = _hLines.get(touchInNum).varp;
        _hLines.get(touchInNum).varp = oldvarp + (newpy - mPrevMoveY) / WorkSpace.height;

        for (int i = 0; i < _images.size(); i++) {
            if (!_images.get(i).calcRealMargins(WorkSpace.width, WorkSpace.height, WorkSpace.lineThickness, _vLines, _hLines)) {
                _hLines.get(touchInNum).varp = oldvarp;
                break;
            }
        }
        
        refreshMe();
    }
    
    /**
     * Same as resetCurrHLine but horizontal: delta x over WorkSpace.width, reverted when any
     * cell's margins fail.
     */
    private void resetCurrVLine(float newpx, float newpy) {
        float oldvarp = _vLines.get(touchInNum).varp;
        _vLines.get(touchInNum).varp = oldvarp + (newpx - mPrevMoveX) / WorkSpace.width;

        for (int i = 0; i < _images.size(); i++) {
            if (!_images.get(i).calcRealMargins(WorkSpace.width, WorkSpace.height, WorkSpace.lineThickness, _vLines, _hLines)) {
                _vLines.get(touchInNum).varp = oldvarp;
                break;
            }
        }
        
        refreshMe();
    }
    
    @Override
    int getImageNumberAtPoint(Point point) {
        if (_images != null) {
            for (int i = 0; i < _images.size(); i++) {
                ImageDescription imgDesc = _images.get(i);
                if (point.x > imgDesc.fLeftM &&
                        point.x < WorkSpace.width - imgDesc.fRightM &&
                        point.y > imgDesc.fTopM &&
                        point.y < WorkSpace.height - imgDesc.fBottomM)
                    return i;
            }
        }
        return -1;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Routes to the superclass onTouchEvent, not to the override below.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {   
        // While WorkSpace.currentView is set, every touch is consumed and ignored.
        if (WorkSpace.currentView != null)
            return true;
        
        if (!mDetector.onTouchEvent(e)) {

            if (WorkSpace.switchSrcNum > 0) {

            }

            int touchCount = e.getPointerCount();
            
            // getAction() is not masked, so only the first two pointers match these cases; events
            // for a third pointer fall to default and are consumed unhandled.
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
				// Every down clears the active state of all stickers.
				WorkSpace.resetAllStickerActive();

                // Closing an open menu here also decides whether this touch may open a new popup,
                // as checked below.
                boolean isShowMenu = WorkSpace.mainActivity.hidePopupMenu();

                mDownX = e.getX();
                mDownY = e.getY();

                // Both fingers must land in the same cell for it to become the target of a
                // two-finger gesture.
                if (touchCount >= 2) {
                    Point p1 = new Point((int)e.getX(0), (int)e.getY(0));
                    Point p2 = new Point((int)e.getX(1), (int)e.getY(1));

                    int num1 = getImageNumberAtPoint(p1);
                    if (num1 >= 0) {
                        int num2 = getImageNumberAtPoint(p2);
                        if (num1 == num2) {
                            touchInWhat = TOUCH_IN_IMAGE;
                            touchInNum = num1;
                        }
                    }
                }
                else {
                    // Baseline for incremental line drags; resetCurr*Line measures from it.
                    mPrevMoveX = (int)e.getX();
                    mPrevMoveY = (int)e.getY();

                    Point point = new Point(mPrevMoveX, mPrevMoveY);
					// Hit order is stickers, then vertical lines, then horizontal lines, then
					// cells, so where lines cross the vertical one wins.
					int numStck = getStickerNumberAtPoint(point);
                    if (numStck >= 0) {
                        touchInWhat = TOUCH_IN_STICKER;
                        touchInNum = numStck;
					}
                    else {
	                    int numVlin = getVLineNumberAtPoint(point);
	                    if (numVlin >= 0) {
	                        touchInWhat = TOUCH_IN_VLINE;
	                        touchInNum = numVlin;

	                        // Grabbing a line re-applies margins and refits every image before the
	                        // drag starts.
	                        refreshMe();
				            for (CustomImageView imgView : _imageViews) {
				                imgView.scaleImageToFitFrame();
				            }
		                }
		                else {
		                    int numHlin = getHLineNumberAtPoint(point);
		                    if (numHlin >= 0) {
		                        touchInWhat = TOUCH_IN_HLINE;
	                            touchInNum = numHlin;
	                            
	                            refreshMe();
	        		            for (CustomImageView imgView : _imageViews) {
	        		                imgView.scaleImageToFitFrame();
	        		            }
		                    }
		                    else {
		                        int numImg = getImageNumberAtPoint(point);
		                        if (numImg >= 0) {
		                            touchInWhat = TOUCH_IN_IMAGE;
		                            touchInNum = numImg;
		                        }
		                        else {
		                            touchInWhat = TOUCH_IN_NONE;
		                            // touchInNum becomes -1 here, which also keeps
		                            // onSingleTapConfirmed from opening a menu.
		                            touchInNum = numImg;
		                        }
		                    }
		                }
                    }
                }

                if (touchInWhat == TOUCH_IN_IMAGE) {
                    if (touchCount > 1) {
                        mCanHasLong = false;
                    }
                    else {
                        mDownTime = System.currentTimeMillis();
                        if (!isShowMenu) {
                            mCanHasLong = true;
                        }
                    }
                    // The cell's view receives the down itself so it can start its own pan or
                    // zoom.
                    _imageViews.get(touchInNum).processTouchEvent(e);
                }
                else if (touchInWhat == TOUCH_IN_VLINE || touchInWhat == TOUCH_IN_HLINE) {
                }
                else if (touchInWhat == TOUCH_IN_STICKER) {
                    initMovingCurrSticker(e);
                }
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // While a swap is pending, touchInWhat is not reset. onSingleTapConfirmed()
                // arrives after the up event and needs it to still read TOUCH_IN_IMAGE.
                if (WorkSpace.switchSrcNum >= 0) {
                    return true;
                }
                if (touchInWhat == TOUCH_IN_IMAGE) {
                    _imageViews.get(touchInNum).processTouchEvent(e);
                }
                else if (touchInWhat == TOUCH_IN_VLINE) {
                    // The lift position is applied as the final drag step.
                    resetCurrVLine(e.getX(), e.getY());
                    refreshMe();

		            for (CustomImageView imgView : _imageViews) {
		                imgView.scaleImageToFitFrame();
		            }
                }
                else if (touchInWhat == TOUCH_IN_HLINE) {
                    resetCurrHLine(e.getX(), e.getY());
                    refreshMe();

                    for (CustomImageView imgView : _imageViews) {
		                imgView.scaleImageToFitFrame();
		            }
                }
                else if (touchInWhat == TOUCH_IN_STICKER) {
                    movingCurrSticker(e);
                }

                // Any lift, including one finger of two, clears the target, so the remaining
                // finger's moves do nothing until a new down.
                touchInWhat = TOUCH_IN_NONE;
                return true;

            case MotionEvent.ACTION_MOVE:
                // Breaks out so move events share the move handling below with down events.
                break;

            default:
                return true;
            }

            // Down and move events both continue with the move handling
            if (WorkSpace.switchSrcNum < 0) {
                if (touchInWhat == TOUCH_IN_IMAGE) {
                    float dx = Math.abs(e.getX() - mDownX);
                    float dy = Math.abs(e.getY() - mDownY);

                    // Once the finger travels beyond the slop on either axis, this touch can no
                    // longer open a popup.
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        mCanHasLong = false;
                    }

                    _imageViews.get(touchInNum).processTouchEvent(e);
                }
                else if (touchInWhat == TOUCH_IN_VLINE) {
                    resetCurrVLine(e.getX(), e.getY());
                    refreshMe();

		            for (CustomImageView imgView : _imageViews) {
		                imgView.scaleImageToFitFrame();
		            }
                }
                else if (touchInWhat == TOUCH_IN_HLINE) {
                    resetCurrHLine(e.getX(), e.getY());
                    refreshMe();

		            for (CustomImageView imgView : _imageViews) {
		                imgView.scaleImageToFitFrame();
		            }
                }
                else if (touchInWhat == TOUCH_IN_STICKER) {
                    movingCurrSticker(e);
                }

                // Updated after each step so the next line move applies only the new delta.
                mPrevMoveX = (int)e.getX();
                mPrevMoveY = (int)e.getY();
            }
        }

        return true;
    }
    
    /**
     * Recomputes every cell's margins from the current size, thickness and lines, and applies them
     * as margins on MATCH_PARENT params, so each cell fills the parent area minus its margins. The
     * calcRealMargins result is not checked here, unlike in the line drags.
     */
    void refreshMe() {
        for (int i = 0; i < _images.size(); i++) {
            ImageDescription imgDesc = _images.get(i);
            CustomImageView imgView = _imageViews.get(i);
            
            imgDesc.calcRealMargins(WorkSpace.width, WorkSpace.height, WorkSpace.lineThickness, _vLines, _hLines);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins((int)imgDesc.fLeftM, (int)imgDesc.fTopM, (int)imgDesc.fRightM, (int)imgDesc.fBottomM);
            imgView.setLayoutParams(lp);
        }
        
        if (WorkSpace.shadowSize > 0) {
            resetShadow();
        }
    }
    
    /**
     * Draws every cell as a grey rounded rectangle on a 200x200 bitmap scaled from the view size.
     * With a width of 1000, rateW is 0.2, so fLeftM 50 maps to x=10, and the corner radius is
     * scaled the same way. The highlighted result becomes layerShadow's background, which
     * BitmapDrawable stretches to the layer's size.
     */
    void resetShadow() {
        float rateW = 200.0F / WorkSpace.width;
        float rateH = 200.0F / WorkSpace.height;

        Bitmap img = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF777777);
        paint.setStyle(Paint.Style.FILL);
        
        for (int i = 0; i < _images.size(); i++) {
            canvas.drawRoundRect(new RectF(rateW * (_images.get(i).fLeftM), rateH * (_images.get(i).fTopM),
                                200.0F - rateW * (_images.get(i).fRightM), 200.0F - rateH * (_images.get(i).fBottomM)),
                                     WorkSpace.cornerRadius * rateW, WorkSpace.cornerRadius * rateH, paint);
        }
        
        Bitmap ret = WorkSpace.highlightImage(img, WorkSpace.shadowSize);
        layerShadow.setBackgroundDrawable(new BitmapDrawable(getResources(), ret));
    }
    
    @Override
    public void setCornerRadius(float crnr) {
        // Stored globally so rebuilt grids and the shadow use the same radius.
        WorkSpace.cornerRadius = crnr;
        if (_imageViews != null) {
            for (CustomImageView imgView : _imageViews) {
                imgView.setCornerRadius(WorkSpace.cornerRadius);
            }
        }
        // The shadow shapes use the radius, so the shadow is redrawn when it is enabled.
        if (WorkSpace.shadowSize > 0) {
            resetShadow();
        }
    }
    
    @Override
    public void setGridNumber(int gnum) {
        WorkSpace._gridNumber = gnum;
        // Cells and lines come from the grid number. Cell bitmaps are read from
        // WorkSpace.imageBitmaps by index, so that array needs at least as many entries as there
        // are cells.
        _images = ImageDescription.getImagesForSimpleGrid(WorkSpace._gridNumber);
        _vLines = LineDescription.getVLinesForSimpleGrid(WorkSpace._gridNumber);  
        _hLines = LineDescription.getHLinesForGrid(WorkSpace._gridNumber);
        
        // The old views are dropped before the new list is filled, so index i in _imageViews
        // always matches cell i in _images.
        layerImages.removeAllViews();
        _imageViews.clear();
        for (int i = 0; i < _images.size(); i++) {
            CustomImageView imgView = new CustomImageView(this.getContext());
            imgView.setImageBitmap(WorkSpace.imageBitmaps[i]);
            imgView.mNumber = i;
            _imageViews.add(imgView);
            layerImages.addView(imgView);
        }

        // Margins are computed before the corner radius is applied. setCornerRadius() also
        // rebuilds the shadow from those margins.
        refreshMe();
        setCornerRadius(WorkSpace.cornerRadius);
    }
    
    @Override
    public void setImageBitmap(Bitmap image, int index) {
        // Indexes at or beyond the cell count are ignored, so neither the shared array nor any
        // view is touched.
        if (index < _imageViews.size()) {
            WorkSpace.imageBitmaps[index] = image;
            _imageViews.get(index).setImageBitmap(image);
        }
    }
    
    @Override
    public void setLineThickness(float ltkn) {
        // Thickness feeds calcRealMargins, so margins are recomputed and each image is refitted to
        // its resized frame.
        WorkSpace.lineThickness = ltkn;
        refreshMe();

        for (CustomImageView imgView : _imageViews) {
            imgView.scaleImageToFitFrame();
        }
    }
    
    @Override
    public void setShadowSize(float ssz) {
        // Zero or a negative size turns the shadow off and clears its background; any positive
        // size redraws it.
        if (ssz <= 0) {
            WorkSpace.shadowSize = 0;
            layerShadow.setBackgroundDrawable(null);
        }
        else {
            WorkSpace.shadowSize = ssz;
            resetShadow();
        }
    }
    
    @Override
    public void setSize(int w, int h) {
        // The view is centred in its parent at w x h, and the same size is stored in WorkSpace for
        // every margin and hit-test calculation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(params);

        WorkSpace.width = w;
        WorkSpace.height = h;

        refreshMe();
        // Images are refitted with the forced variant because every frame may have changed size.
        recalcChilds();
    }
    
    @Override
    public void invalidateChilds() {
        // Only redraws; frames and image scaling are left as they are.
        if (_imageViews != null) {
            for (CustomImageView imgView : _imageViews) {
                imgView.invalidate();
            }
        }
    }
    
    @Override
    public void recalcChilds() {
        if (_imageViews != null) {
            for (CustomImageView imgView : _imageViews) {
                imgView.scaleImageToFitFrameForce();
                imgView.invalidate();
            }
        }
    }

    @Override
    public RectF getRectFromPointNumber(int number) {
        RectF rect = new RectF();

        ImageDescription desc = _images.get(number);

        if (desc.iLeft == -1)
            rect.left = 0;
        else
            rect.left = _vLines.get(desc.iLeft).varp;

        if (desc.iTop == -1)
            rect.top = 0;
        else
            rect.top = _hLines.get(desc.iTop).varp;

        if (desc.iRight == -1)
            rect.right = 1;
        else
            rect.right = _vLines.get(desc.iRight).varp;

        if (desc.iBottom == -1)
            rect.bottom = 1;
        else
            rect.bottom = _hLines.get(desc.iBottom).varp;

        return rect;
    }
}
