package com.soldevel.ghostcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
	static final int RED = 0xFFD32F2F, BLUE = 0xFF1976D2;
	ImageEdit activity;
	RelativeLayout jay;

	/** A white 200x150 photo with stickers 0 and 1 laid on it; both are 80x40, centred at (100, 75). */
	@Before
	public void laySticker() {
		Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		activity = OpenPhotoTest.launch(new Intent().putExtra("bitmap", photo));
		jay = OpenPhotoTest.jay(activity);
		LinearLayout hlay = activity.findViewById(R.id.hlay);
		hlay.getChildAt(0).performClick();
		idle();
		assertEquals(RED, pixel(100, 75));
		hlay.getChildAt(1).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	int pixel(int x, int y) {
		jay.setDrawingCacheEnabled(true);
		int colour = jay.getDrawingCache().getPixel(x, y);
		jay.setDrawingCacheEnabled(false);
		return colour;
	}

	void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		jay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	@Test
	public void thumbnailsLayTheirStickersOverThePhoto() {
		assertEquals(3, jay.getChildCount());
		assertEquals(1, ((SandboxView) jay.getChildAt(2)).getSelectedCategory());
		assertEquals(BLUE, pixel(100, 75));
		assertEquals(Color.WHITE, pixel(20, 20));
	}

	@Test
	public void oneFingerDragsTheTopSticker() {
		touch(MotionEvent.ACTION_DOWN, 100, 75);
		touch(MotionEvent.ACTION_MOVE, 50, 75);
		touch(MotionEvent.ACTION_UP, 50, 75);
		assertEquals(BLUE, pixel(30, 75));
		assertEquals(RED, pixel(100, 75));
	}

	@Test
	public void twoFingersSpreadMakesTheStickerLarger() {
		assertEquals(Color.WHITE, pixel(30, 75));
		touch(MotionEvent.ACTION_DOWN, 90, 75);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 75, 110, 75);
		touch(MotionEvent.ACTION_MOVE, 60, 75, 140, 75);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 75, 140, 75);
		touch(MotionEvent.ACTION_MOVE, 70, 75);
		assertEquals(BLUE, pixel(30, 75));
		assertEquals(BLUE, pixel(100, 100));
	}

	@Test
	public void undoNeverTakesThePhotoAndRedoPutsTheLastBack() {
		SandboxView first = (SandboxView) jay.getChildAt(1);
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.undo).performClick();
		}
		assertEquals(1, jay.getChildCount());
		assertEquals(100, ((SandboxView) jay.getChildAt(0)).getSelectedCategory());
		activity.findViewById(R.id.redo).performClick();
		assertEquals(2, jay.getChildCount());
		assertSame(first, jay.getChildAt(1));
	}
}
