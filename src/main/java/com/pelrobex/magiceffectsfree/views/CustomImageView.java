package com.pelrobex.magiceffectsfree.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrobex.magiceffectsfree.model.WorkSpace;

/**
 * The photo of one cell. It always covers its frame, which is the work area less the cell's
 * layout margins: one finger pans it, two zoom it.
 */
public class CustomImageView extends ImageView {
	public int mNumber;

	float mScale = 1, mTransX, mTransY;
	float mPrevX, mPrevY, mPrevDist;
	float mCornerRadius;

	public CustomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// ImageView would wrap a null bitmap in an empty drawable
		if (bm == null)
			setImageDrawable(null);
		else
			super.setImageBitmap(bm);
		scaleImageToFitFrameForce();
	}

	float frameWidth() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		return WorkSpace.width - (lp == null ? 0 : lp.leftMargin + lp.rightMargin);
	}

	float frameHeight() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		return WorkSpace.height - (lp == null ? 0 : lp.topMargin + lp.bottomMargin);
	}

	/** Centre-crops the photo into its frame. */
	public void scaleImageToFitFrameForce() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		mScale = Math.max(frameWidth() / d.getIntrinsicWidth(), frameHeight() / d.getIntrinsicHeight());
		mTransX = (frameWidth() - d.getIntrinsicWidth() * mScale) / 2;
		mTransY = (frameHeight() - d.getIntrinsicHeight() * mScale) / 2;
		applyMatrix();
	}

	/** Refits the photo only where it no longer covers its frame. */
	public void scaleImageToFitFrame() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		if (mTransX > 0 || mTransY > 0 || mTransX + d.getIntrinsicWidth() * mScale < frameWidth()
				|| mTransY + d.getIntrinsicHeight() * mScale < frameHeight())
			scaleImageToFitFrameForce();
	}

	public void processTouchEvent(MotionEvent e) {
		Drawable d = getDrawable();
		if (d == null)
			return;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPrevX = e.getX();
			mPrevY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mPrevDist = distance(e);
			break;
		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() >= 2 && mPrevDist > 0) {
				// zoom about the fingers' midpoint, in the frame's own coordinates
				float dist = distance(e);
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
				float cx = (e.getX(0) + e.getX(1)) / 2 - lp.leftMargin;
				float cy = (e.getY(0) + e.getY(1)) / 2 - lp.topMargin;
				float k = Math.max(dist / mPrevDist, Math.max(frameWidth() / d.getIntrinsicWidth(),
						frameHeight() / d.getIntrinsicHeight()) / mScale);
				mScale *= k;
				mTransX = cx - (cx - mTransX) * k;
				mTransY = cy - (cy - mTransY) * k;
				mPrevDist = dist;
			} else if (e.getPointerCount() == 1) {
				mTransX += e.getX() - mPrevX;
				mTransY += e.getY() - mPrevY;
				mPrevX = e.getX();
				mPrevY = e.getY();
			}
			// keep the photo over the whole frame
			mTransX = Math.min(0, Math.max(mTransX, frameWidth() - d.getIntrinsicWidth() * mScale));
			mTransY = Math.min(0, Math.max(mTransY, frameHeight() - d.getIntrinsicHeight() * mScale));
			applyMatrix();
			break;
		}
	}

	static float distance(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	void applyMatrix() {
		Matrix m = new Matrix();
		m.setScale(mScale, mScale);
		m.postTranslate(mTransX, mTransY);
		setImageMatrix(m);
	}

	public void setCornerRadius(float r) {
		mCornerRadius = r;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCornerRadius > 0) {
			Path path = new Path();
			path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCornerRadius, mCornerRadius, Path.Direction.CW);
			canvas.clipPath(path);
		}
		// an empty cell shows as a plain grey area
		if (getDrawable() == null)
			canvas.drawColor(0xffd0d0d0);
		super.onDraw(canvas);
	}
}
