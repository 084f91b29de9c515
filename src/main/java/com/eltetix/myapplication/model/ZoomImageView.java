/*
 * An ImageView that zooms with a two-finger pinch. A ScaleGestureDetector sees every touch event
 * and multiplies a running scale by each pinch step's factor. The result, clamped from 1 to 5,
 * becomes the view's own X and Y scale around the fingers' focus point.
 */
package com.eltetix.myapplication.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView whose picture zooms with two fingers, from its own size up to five times that. */
public class ZoomImageView extends ImageView {
	float Scale = 1f;
	ScaleGestureDetector Detector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamping the product keeps repeated pinches in range: at 4.5, a factor of 1.2
				// gives 5.4, which is held at 5.
				Scale = Math.max(1f, Math.min(Scale * detector.getScaleFactor(), 5f));
				setPivotX(detector.getFocusX());
				setPivotY(detector.getFocusY());
				setScaleX(Scale);
				setScaleY(Scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Detector.onTouchEvent(event);
		// Returning true claims the gesture, so the view keeps getting the later move events.
		return true;
	}
}
