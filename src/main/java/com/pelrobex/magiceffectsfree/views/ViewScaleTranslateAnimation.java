/*
 * Animates a view's scale and translation in a straight line from the values it had when the
 * animation was built to the given targets. It writes them straight onto the view's properties
 * rather than into the Transformation.
 */
package com.pelrobex.magiceffectsfree.views;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewScaleTranslateAnimation extends Animation {
	
	float originalScaleX = 1.0f;
	float originalScaleY = 1.0f;
	
	float originalTranslationX = 0.0f;
	float originalTranslationY = 0.0f;
	
	float targetScaleX = 1.0f;
	float targetScaleY = 1.0f;

	float targetTranslationX = 0.0f;
	float targetTranslationY = 0.0f;
	
	View targetView = null;
	
	public ViewScaleTranslateAnimation(View view, float scaleX, float scaleY, float transX, float transY) {
		
		targetView = view;
		// The start values are read once here, so changes made to the view after construction are
		// not used as the starting point.
		originalScaleX = targetView.getScaleX();
		originalScaleY = targetView.getScaleY();
		originalTranslationX = targetView.getTranslationX();
		originalTranslationY = targetView.getTranslationY();
		
		this.targetScaleX = scaleX;			this.targetScaleY = scaleY;
		this.targetTranslationX = transX;	this.targetTranslationY = transY;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Linear blend per property, e.g. scale 1 to 0.5 at interpolatedTime 0.5 gives 0.75; any
		// interpolator set on the animation shapes interpolatedTime first.
		float ltransX = originalTranslationX + (targetTranslationX - originalTranslationX) * interpolatedTime;
		float ltransY = originalTranslationY + (targetTranslationY - originalTranslationY) * interpolatedTime;
		float lscaleX = originalScaleX + (targetScaleX - originalScaleX) * interpolatedTime;
		float lscaleY = originalScaleY + (targetScaleY - originalScaleY) * interpolatedTime;
		
		targetView.setScaleX(lscaleX);
		targetView.setScaleY(lscaleY);
		
		targetView.setTranslationX(ltransX);
		targetView.setTranslationY(ltransY);
		
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}
	
	@Override
	public boolean willChangeBounds() {
		// Both overrides report true so the framework treats this animation as changing bounds and
		// the transformation matrix.
		return true;
	}
	
	@Override
	public boolean willChangeTransformationMatrix() {
		return true;
	}
}
