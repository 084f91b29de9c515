/*
 * Drives ZoomImageView with hand-built two-finger touch events. The fingers spread until the scale
 * caps at 5, then close toward their start until the scale clamps at 1.
 */
package com.eltetix.myapplication.model;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {
	/**
	 * Each event's time, advanced 20 ms per event so that the detector sees them in order.
	 */
	long Time = 0;

	/** A touch event of Action with one finger at each of X, all at the same height. */
	MotionEvent Touch(int Action, float... X) {
		MotionEvent.PointerProperties[] Properties = new MotionEvent.PointerProperties[X.length];
		MotionEvent.PointerCoords[] Coords = new MotionEvent.PointerCoords[X.length];
		for (int i = 0; i < X.length; i++) {
			Properties[i] = new MotionEvent.PointerProperties();
			Properties[i].id = i;
			Properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			Coords[i] = new MotionEvent.PointerCoords();
			Coords[i].x = X[i];
			Coords[i].y = 200;
		}
		return MotionEvent.obtain(0, Time += 20, Action, X.length, Properties, Coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void TwoFingersZoomFromOnceToFiveTimesTheViewSize() {
		ZoomImageView Image = new ZoomImageView(RuntimeEnvironment.getApplication(), null);
		Image.onTouchEvent(Touch(MotionEvent.ACTION_DOWN, 900));
		// The second finger's pointer index, 1, goes in the action's index bits.
		Image.onTouchEvent(Touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 900, 1100));
		for (int i = 1; i <= 20; i++)
			Image.onTouchEvent(Touch(MotionEvent.ACTION_MOVE, 900 - 40 * i, 1100 + 40 * i));
		assertEquals(5, Image.getScaleX(), 0);
		// Closes the gap back to 280, about 0.16 of 1800, so the scale falls from 5 to about 0.78
		// and is held at its floor of 1.
		for (int i = 19; i >= 1; i--)
			Image.onTouchEvent(Touch(MotionEvent.ACTION_MOVE, 900 - 40 * i, 1100 + 40 * i));
		assertEquals(1, Image.getScaleY(), 0);
	}
}
