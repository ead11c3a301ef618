/*
 * Shows one bitmap through its own Matrix and lets touch move or scale it. onSizeChanged centres
 * it once, onTouchEvent rebuilds the matrix from a snapshot on every move, and onDraw paints
 * through it. The gesture mode and pinch midpoint are static fields of ImageEdit, so all
 * SandboxViews share them.
 */
package com.soldevel.ghostcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one bitmap through its own matrix. One finger drags it, two fingers pinch-scale it about
 * their midpoint.
 */
public class SandboxView extends View {
	private Bitmap bitmap;
	private int selectedCategory;
	/**
	 * Read by onDraw; each move first resets it to savedMatrix, so offsets never pile up.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	/**
	 * Finger spacing when the second finger landed; a zoom's scale is the current spacing divided
	 * by this.
	 */
	private float oldDist;

	public SandboxView(Context context, Bitmap bitmap, int selectedCategory) {
		super(context);
		this.bitmap = bitmap;
		this.selectedCategory = selectedCategory;
	}

	public int getSelectedCategory() {
		return selectedCategory;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A new view starts with its bitmap centred.
		if (oldw == 0) {
			// For a 200x150 view and an 80x40 bitmap this translates by (60, 55).
			matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				ImageEdit.mode = ImageEdit.DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// A second finger within 10 px is ignored, leaving the mode unchanged and keeping
				// oldDist from being tiny.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					ImageEdit.mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					ImageEdit.mode = ImageEdit.ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (ImageEdit.mode == ImageEdit.DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (ImageEdit.mode == ImageEdit.ZOOM) {
					// Fingers 20 px apart at the start and 80 px apart now give a scale of 4.
					float scale = spacing(event) / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, ImageEdit.mid.x, ImageEdit.mid.y);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture, so later moves change nothing until a new
			// ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				ImageEdit.mode = ImageEdit.NONE;
				break;
		}
		return true;
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
