/*
 * Robolectric tests for laying stickers from the thumbnail strip hlay onto the photo in jay,
 * moving them by touch, and undo and redo. Each test starts with sticker 0 (red) and then sticker
 * 1 (blue) at the photo's centre. Colours are read from jay's drawing cache, and touch feeds jay
 * hand-built MotionEvents.
 */
package com.soldevel.ghostcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
	/**
	 * The two sticker colours as read back from the drawing cache, sticker 0 then sticker 1.
	 */
	static final int RED = 0xFFD32F2F, BLUE = 0xFF1976D2;
	ImageEdit activity;
	RelativeLayout jay;

	/** A white 200x150 photo with sticker 0 (80x40) tapped onto its centre, (100, 75). */
	static ImageEdit launchWithSticker() {
		Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		ImageEdit activity = OpenPhotoTest.launch(new Intent().putExtra("bitmap", photo));
		tapThumbnail(activity, 0);
		return activity;
	}

	static void tapThumbnail(ImageEdit activity, int index) {
		// Clicking a thumbnail adds its sticker as a new SandboxView on top of jay's children.
		activity.<LinearLayout>findViewById(R.id.hlay).getChildAt(index).performClick();
		OpenPhotoTest.idle();
	}

	/** Sticker 1, the same size, is laid over sticker 0. */
	@Before
	public void layStickers() {
		activity = launchWithSticker();
		jay = OpenPhotoTest.jay(activity);
		assertEquals(RED, pixel(100, 75));
		tapThumbnail(activity, 1);
	}

	int pixel(int x, int y) {
		// The cache is on only for this one read, so every call sees the current drawing.
		jay.setDrawingCacheEnabled(true);
		int colour = jay.getDrawingCache().getPixel(x, y);
		jay.setDrawingCacheEnabled(false);
		return colour;
	}

	void touch(int action, float... xy) {
		// xy holds one x,y pair per pointer, and the pointer ids run 0, 1 and so on.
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
		OpenPhotoTest.idle();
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
		// Dragging 50 px left moves the blue sticker from x 60..140 to 10..90, so (30, 75) is blue
		// and the red one beneath shows again at (100, 75).
		assertEquals(BLUE, pixel(30, 75));
		assertEquals(RED, pixel(100, 75));
	}

	@Test
	public void twoFingersSpreadMakesTheStickerLarger() {
		assertEquals(Color.WHITE, pixel(30, 75));
		touch(MotionEvent.ACTION_DOWN, 90, 75);
		// The fingers start 20 px apart about (100, 75).
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 75, 110, 75);
		// Spreading to 80 px apart gives a scale of 4, so the 80x40 sticker grows to 320x160 about
		// (100, 75) and covers both checked pixels.
		touch(MotionEvent.ACTION_MOVE, 60, 75, 140, 75);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 75, 140, 75);
		// A move after a finger lifts no longer changes the sticker.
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
		// Three undos remove both stickers but stop at the photo, category 100.
		assertEquals(1, jay.getChildCount());
		assertEquals(100, ((SandboxView) jay.getChildAt(0)).getSelectedCategory());
		activity.findViewById(R.id.redo).performClick();
		assertEquals(2, jay.getChildCount());
		// Redo puts back the very view that the last undo took off.
		assertSame(first, jay.getChildAt(1));
	}
}
