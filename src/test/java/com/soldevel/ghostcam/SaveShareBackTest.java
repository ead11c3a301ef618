/*
 * Robolectric tests for saving, sharing and leaving ImageEdit, each starting from StickerTest's
 * white photo with a red sticker at its centre. Saves are checked against the files in the "Ghost
 * Cam" folder and against MediaProvider. MediaProvider is registered under the media authority,
 * records each insert and serves its DATA back. Share must leave a single PNG and start an
 * ACTION_SEND for it. Back must ask about saving only while a sticker is present.
 */
package com.soldevel.ghostcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveShareBackTest {
	/** A plain media provider that takes the insert, as Android's own does for this app. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Insert order gives the ids: the nth insert gets id n, and query looks up entry id - 1.
		 */
		final List<ContentValues> inserted = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) { inserted.add(values); return ContentUris.withAppendedId(uri, inserted.size()); }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			// Only the DATA value of the row named by the Uri's id is served; projection and
			// selection are ignored.
			c.addRow(new Object[] {inserted.get((int) ContentUris.parseId(uri) - 1).get(MediaStore.Images.Media.DATA)});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	ImageEdit activity;
	/**
	 * The folder that every save and share writes into, under the external storage root.
	 */
	File folder = new File(Environment.getExternalStorageDirectory(), "Ghost Cam");

	@Before
	public void laySticker() {
		activity = StickerTest.launchWithSticker();
	}

	private static void assertShows(File file, int width, int height) {
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(width, saved.getWidth());
		assertEquals(height, saved.getHeight());
		// OR-ing in 0x030303 lets each colour channel be up to 3 below 255 and still match white.
		assertEquals(Color.WHITE, saved.getPixel(10, 10) | 0x030303);
		// (100, 75) is the centre of the 200x150 image, where the red sticker lies.
		assertTrue(Color.red(saved.getPixel(100, 75)) > 180 && Color.blue(saved.getPixel(100, 75)) < 80);
	}

	@Test
	public void saveWritesTheNextFreeFileAndRegistersIt() {
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		activity.findViewById(R.id.save).performClick();
		// Names count up from GhostCam0.png, so the second save must produce GhostCam1.png.
		File first = new File(folder, "GhostCam0.png");
		assertShows(first, 200, 150);
		assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(first.getAbsolutePath(), media.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
		activity.findViewById(R.id.save).performClick();
		assertTrue(new File(folder, "GhostCam1.png").exists());
		assertEquals(2, media.inserted.size());
	}

	@Test
	public void saveFallsBackToInsertImageWhenTheProviderRefuses() {
		activity.findViewById(R.id.save).performClick();
		// With no media provider registered here, no "Saved successfully" toast appears, yet the
		// image must still reach the media store.
		assertNull(ShadowToast.getTextOfLatestToast());
		try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void saveOnUnwritableStorageDoesNotClaimSuccess() {
		// Points storage at a folder that does not exist, so the write fails and no toast may
		// appear.
		ShadowEnvironment.setExternalStorageDirectory(new File(folder, "missing").toPath());
		activity.findViewById(R.id.save).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsOnePng() {
		activity.findViewById(R.id.share).performClick();
		activity.findViewById(R.id.share).performClick();
		File shared = new File(folder, "GhostCam.png");
		// Two shares leave only one file, so share overwrites GhostCam.png instead of numbering
		// it.
		assertArrayEquals(new String[] {"GhostCam.png"}, folder.list());
		assertShows(shared, 200, 150);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private AlertDialog pressBack() {
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// With a sticker on the photo, back asks before closing.
		assertEquals("Save changes?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backYesSavesAndCloses() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		OpenPhotoTest.idle();
		// Yes saves under the same numbering as the save button, then finishes.
		assertTrue(new File(folder, "GhostCam0.png").exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backNoClosesWithoutSaving() {
		pressBack().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		OpenPhotoTest.idle();
		// No writes nothing, so the folder is never made.
		assertFalse(folder.exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithThePhotoAloneClosesAtOnce() {
		// Undo removes the only sticker, leaving just the photo, so back finishes without a
		// dialog.
		activity.findViewById(R.id.undo).performClick();
		activity.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertTrue(activity.isFinishing());
	}
}
