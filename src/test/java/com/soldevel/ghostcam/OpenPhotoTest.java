/*
 * Robolectric tests for how ImageEdit opens its photo. Each test launches the activity with an
 * "image" Uri, a "bitmap" extra or ACTION_VIEW data, and runs the main looper until idle. It then
 * checks that layout jay holds one SandboxView of category 100 with the expected size. Further
 * tests call textAsBitmap and rotate directly on a launched activity. The static helpers photo,
 * launch, idle and jay are reused by the other test classes.
 */
package com.soldevel.ghostcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenPhotoTest {
	/**
	 * Writes a white 200x100 JPEG to a temp file and stamps the given EXIF orientation into it.
	 */
	static File photo(int orientation) throws Exception {
		Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		File f = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return f;
	}

	static ImageEdit launch(Intent intent) {
		// setup() takes the activity through create, start and resume; idle then runs any work
		// posted to the main looper.
		ImageEdit activity = Robolectric.buildActivity(ImageEdit.class, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static RelativeLayout jay(ImageEdit activity) {
		return activity.findViewById(R.id.jay);
	}

	private static void assertPhoto(ImageEdit activity, int width, int height) {
		RelativeLayout jay = jay(activity);
		assertEquals(1, jay.getChildCount());
		assertEquals(100, ((SandboxView) jay.getChildAt(0)).getSelectedCategory());
		// Checks jay's layout params, not the bitmap, so these are the on-screen sizes the
		// activity gave the photo.
		assertEquals(width, jay.getLayoutParams().width);
		assertEquals(height, jay.getLayoutParams().height);
	}

	@Test
	public void imageExtraIsScaledToTheDisplayHeight() throws Exception {
		Uri uri = Uri.fromFile(photo(ExifInterface.ORIENTATION_NORMAL));
		// The 200x100 photo comes out 940x470, keeping its 2:1 ratio.
		assertPhoto(launch(new Intent().putExtra("image", uri)), 940, 470);
	}

	@Test
	public void intentDataFromAnotherApp() throws Exception {
		Uri uri = Uri.fromFile(photo(ExifInterface.ORIENTATION_NORMAL));
		// The same photo is opened first from a file Uri and then from a content Uri, whose query
		// through MediaProvider gives back the file path in the DATA column.
		assertPhoto(launch(new Intent(Intent.ACTION_VIEW, uri)), 940, 470);
		Robolectric.setupContentProvider(SaveShareBackTest.MediaProvider.class, MediaStore.AUTHORITY);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, photo(ExifInterface.ORIENTATION_NORMAL).getPath());
		Uri content = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		assertPhoto(launch(new Intent(Intent.ACTION_VIEW, content)), 940, 470);
	}

	@Test
	public void exifOrientationTurnsThePhoto() throws Exception {
		Uri uri = Uri.fromFile(photo(ExifInterface.ORIENTATION_ROTATE_90));
		// A 90-degree orientation swaps the sides, so 940x470 becomes 470x940.
		assertPhoto(launch(new Intent().putExtra("image", uri)), 470, 940);
	}

	@Test
	public void bitmapExtraIsUsedAsItIs() {
		Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		// No scaling here: the 120x80 bitmap keeps its own size.
		assertPhoto(launch(new Intent().putExtra("bitmap", b)), 120, 80);
	}

	@Test
	public void fileThatIsNotAnImageShowsTheToast() throws Exception {
		File f = File.createTempFile("notes", ".txt");
		launch(new Intent().putExtra("image", Uri.fromFile(f)));
		// A file that cannot be read as an image still lets the launch return, and ends in this
		// toast.
		assertEquals("Problem with the selected image please select another image.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textAsBitmapIsTheTextsRoundedSize() {
		ImageEdit activity = launch(new Intent().putExtra("bitmap", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		Paint paint = new Paint();
		paint.setTextSize(40);
		Bitmap text = activity.textAsBitmap("Ghost", 40, Color.RED);
		// The baseline is the ascent rounded half up; the height adds the descent and rounds
		// again, and the width is the measured text rounded.
		int baseline = (int) (-paint.ascent() + 0.5f);
		assertEquals((int) (paint.measureText("Ghost") + 0.5f), text.getWidth());
		assertEquals((int) (baseline + paint.descent() + 0.5f), text.getHeight());
	}

	@Test
	public void rotateTurnsAboutTheCentre() {
		ImageEdit activity = launch(new Intent().putExtra("bitmap", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		Bitmap in = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
		Bitmap out = activity.rotate(in, 90);
		assertEquals(20, out.getWidth());
		assertEquals(60, out.getHeight());
		// A real turn recycles the input bitmap, while a 0-degree turn returns the very same
		// object.
		assertTrue(in.isRecycled());
		Bitmap same = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
		assertSame(same, activity.rotate(same, 0));
	}
}
