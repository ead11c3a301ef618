/*
 * Lets the user place sticker images on top of a photo, undo and redo them, and save or share the
 * result. IntializingWidgets loads the photo from a Bitmap extra, a Uri extra or the intent's
 * data. A Uri goes through convertBitmap, which scales the image to the display height and applies
 * its EXIF rotation. The photo becomes the first child of jay, and each tap on a sticker thumbnail
 * adds a SandboxView above it. Undo and redo move the topmost child between jay, draggableviews
 * and the unDoneViews stack, and never remove the base photo. Saving, sharing and the save prompt
 * on back all snapshot jay through its drawing cache as a PNG, while onCreate sends a stored
 * referrer value to a callback URL until one request succeeds.
 */
package com.soldevel.ghostcam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImageEdit extends Activity {
	private static final String TAG = "Touch";
	private Context mContext;
    private Uri u;
	/**
	 * main holds the decoded photo that forms the bottom layer of jay and sets jay's size.
	 */
	private Bitmap main, text;
	private Bitmap funItem;
	/**
	 * Counts sticker layers: incremented on each sticker tap and redo, decremented on undo.
	 */
	private int viewCount;
	private int selectionId;

	private LinearLayout linear1;
	private RelativeLayout rootedit;
	private ColorPicker colorPickerDialog;
	
	public final int  CATEGORY_ID = 0;
	private int selectedCategory = 0;
	private boolean isInitialized = false;
	/**
	 * Set when the image comes from the intent's data; convertBitmap reads it once and clears it,
	 * so later loads resolve their Uri through the content resolver.
	 */
	public boolean isOutSide = false;
	private boolean fromCamera = false;
	/**
	 * Static, so the file last chosen by saveImageToSDCard is shared by every instance of this
	 * activity.
	 */
	private static File imageFile;
	/**
	 * Sticker views above the base photo, in the same order as jay's children from index 1 on; the
	 * base photo itself is not in this list.
	 */
	private ArrayList<View> draggableviews = new ArrayList<View>();
	/**
	 * Stack of views removed by undo; redo pops from its end.
	 */
	private ArrayList<View> unDoneViews = new ArrayList<View>();
	private int selectedColor = Color.BLACK;
	AdView adView;
	 float oldDist;
	 Timer timer;
	 Dialog raterequest;
	 Handler handler;
	 int tickCount=0;
	 ProgressBar pbar;
	 ProgressDialog dialog;
	 InterstitialAd mInterstitialAd;
	 ConnectionDetector detect_connection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
				setContentView(R.layout.editscreen);
			IntializingWidgets();
		mContext = this;
		
		
		// The referrer is sent only while "send" is false, and the flag is set only after a 200
		// reply, so a failed request is retried on a later onCreate.
		SharedPreferences sharedpreferences = getSharedPreferences("REFF",Context.MODE_PRIVATE);
		 Boolean send=sharedpreferences.getBoolean("send", false);
		 String ref= sharedpreferences.getString("referrer", "");
		 if(!send){
			 if(!ref.isEmpty()){
				trackReferrerAtributes(ref); 
			 }
		 }
		  	}
	/**
	 * Shows a blocking progress dialog and polls every second for a loaded interstitial, showing
	 * it as soon as one is ready.
	 */
	private void startTimer()
	{
		 dialog = ProgressDialog.show(this, null,
                "please wait...", false, false);
		 timer= new Timer();
		tickCount=0;
		handler=new Handler();
		// Delay 0 and period 1000 ms, so the first tick runs at once; the Handler was created on
		// the thread that called startTimer, so each tick's dialog and layout work runs there
		// instead of on the Timer's thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						tickCount++;
						if(mInterstitialAd.isLoaded())
						{
							mInterstitialAd.show();
							if(timer!=null)
							{
								timer.cancel();

								timer=null;
								if(dialog!=null)
								{
									if(dialog.isShowing())
									{
										dialog.dismiss();
									}
								}

							}
						}
						// On the 11th tick, about ten seconds after the start, polling stops and
						// the screen is rebuilt by setting the layout again and calling
						// IntializingWidgets, which reloads the photo.
						if(tickCount>10)
						{
							if(timer!=null)
							{
								timer.cancel();
							}

							timer=null;
							if(dialog!=null)
							{
								if(dialog.isShowing())
								{
									dialog.dismiss();
								}
							}

							setContentView(R.layout.editscreen);
							IntializingWidgets();
						}
					}
				});
			}
		}, 0,1000);
	}
	private void IntializingWidgets()
	{
		// Each call loads a new banner request into the layout's AdView.
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Writes "shortcut" as true to this activity's own preferences each time the widgets are
		// set up; commit writes synchronously.
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putBoolean("shortcut", true);
		editor.commit();
        mContext = this;
		final LinearLayout hLay = findViewById(R.id.hlay);

		// Every child of hLay must be an ImageView, or the cast throws; the child's position
		// selects the matching sticker resource in UtilMy.moustachelarge.
		for (int lc = 0; lc < hLay.getChildCount(); lc++) {
			final int index = lc;
			ImageView img = (ImageView) hLay.getChildAt(lc);
			
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

											Bitmap sticker = BitmapFactory.decodeResource(getResources(),UtilMy.moustachelarge[index]);
					SandboxView sandboxView = new SandboxView(ImageEdit.this,sticker, index);
					// jay is assigned only after this loop, but the listener reads it at tap time,
					// after this method has finished.
					jay.addView(sandboxView);
					draggableviews.add(sandboxView);
					viewCount++;
					
				}
			});
		}

		jay = findViewById(R.id.jay);
			    // This local u hides the field of the same name, which stays unset.
			    Uri u = getIntent().getParcelableExtra("image");
		Bitmap b1=getIntent().getParcelableExtra("bitmap");
		fromCamera = getIntent().getBooleanExtra("camera", false);
		// With neither extra present, the intent's data URI is used. isOutSide tells convertBitmap
		// to take a file URI as it is and resolve any other through the content resolver.
		if (u == null && b1 == null) {
			u = getIntent().getData();
			isOutSide = true;
		}
		try {
			if (b1 == null) {
				main = convertBitmap(u);
			} else {
				main = b1;
			}
			// The base photo is added first, at child index 0, with index 100 instead of a sticker
			// position.
			SandboxView sandboxView = new SandboxView(ImageEdit.this, main, 100);
			ImageView mainImageView = new ImageView(this);
			mainImageView.setImageBitmap(main);
			jay.addView(sandboxView);


			// jay takes the bitmap's exact size and is centered, so a drawing-cache snapshot
			// matches the photo's dimensions.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(main.getWidth(),main.getHeight());
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			jay.setLayoutParams(lp);

			drawcontrols();
			drawCategories();
		} catch (Exception e) {
			// An exception before or inside drawcontrols leaves save, share, undo and redo without
			// listeners. A null bitmap from convertBitmap fails at getWidth and lands here.
			Toast.makeText(this, "Problem with the selected image please select another image.", Toast.LENGTH_SHORT).show();
		}
	}

	private void trackReferrerAtributes(String ref) {
		try {
			// Decoding and then encoding puts the value into the query encoded exactly once. Both
			// "a%3Db" and "a=b" become "a%3Db". A value with a malformed escape, such as "50%off",
			// is taken as it is.
			String decoded = ref;
			try {
				decoded = URLDecoder.decode(ref, "UTF-8");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			final String referrer= decoded;
			final String encodedReferrer = URLEncoder.encode(referrer, "UTF-8");
			// The request runs on its own thread because Android rejects network I/O on the main
			// thread.
			Thread callback=new Thread(new Runnable() {

				@Override
				public void run() {
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = null;
					HttpGet request = new HttpGet("http://referrals.example/apps/callback.php?id=" + encodedReferrer);
					Log.d("test",referrer);
					try {
						response = httpclient.execute(request);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A missing response, from a protocol or I/O error, or any status other than
					// 200 leaves "send" false.
					if(response!=null&&response.getStatusLine()!=null&&response.getStatusLine().getStatusCode()==200)
					{
						HttpEntity resEntityGet = response.getEntity();
						try {
							// The body is read only to consume the entity; its content is
							// discarded.
							EntityUtils.toString(resEntityGet);
						} catch (IOException e) {
							e.printStackTrace();
						}
						SharedPreferences sharedpreferences = getSharedPreferences("REFF",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putBoolean("send", true);
						editor.commit();
						editor.apply();
					}
				}
			});
			callback.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public Bitmap textAsBitmap(String text, float textSize, int textColor) {
		Paint paint = new Paint();

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		// Width is the measured advance rounded to the nearest pixel; with ascent -37.1 and
		// descent 9.8 the baseline is 37 and the height (int)(37 + 9.8 + 0.5) = 47. Empty text
		// gives width 0, which Bitmap.createBitmap rejects.
		int width = (int) (paint.measureText(text) + 0.5f); // round
		float baseline = (int) (-paint.ascent() + 0.5f); // ascent() is negative
		int height = (int) (baseline + paint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);

		return image;

	}

	@SuppressLint("NewApi")
	public void drawCategories() {

	}

	private String getRealPathFromURI(Uri contentURI) {
		String result;
		Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			result = cursor.getString(idx);
			cursor.close();
		}
		return result;
	}

	/**
	 * For example, Math.PI / 2 gives 90.
	 */
	private static float getDegreesFromRadians(float radians) {
		return (float) (radians * 180.0 / Math.PI);
	}

	private void drawcontrols() {
		ImageView share = findViewById(R.id.share);
		ImageView save= findViewById(R.id.save);
		ImageView undo= findViewById(R.id.undo);
		ImageView redo= findViewById(R.id.redo);
		undo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// More than one child is required so the base photo at index 0 is never undone.
				if(jay.getChildCount()>1)
				{
				View sb= jay.getChildAt(jay.getChildCount()-1);
				if(sb instanceof SignatureView)
				{
					SignatureView view=(SignatureView) sb;
					selectionId=view.getSelectedCategory();
				}
					if(sb instanceof SandboxView)
					{
						SandboxView view=(SandboxView) sb;
						selectionId=view.getSelectedCategory();
					}
				unDoneViews.add(sb);
				jay.removeViewAt(jay.getChildCount()-1);
				
				// draggableviews is one shorter than jay's children, so after the removal the new
				// child count minus one is the last list index. With the photo plus two stickers,
				// child 2 is removed, the count drops to 2, and remove(1) drops the last sticker.
				// The int argument selects the remove-by-index overload.
				draggableviews.remove(jay.getChildCount()-1);
				jay.invalidate();
				viewCount=viewCount-1;
			}
				}
		});
		redo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Redo only restores views undone by undo, taking the most recently undone first.
				if(unDoneViews.size()>0)
				{
					View sb= unDoneViews.get(unDoneViews.size()-1);
					if(sb instanceof SignatureView)
					{
						SignatureView view=(SignatureView) sb;
						selectionId=view.getSelectedCategory();
					}
					if(sb instanceof SandboxView)
					{
						SandboxView view=(SandboxView) sb;
						selectionId=view.getSelectedCategory();
					}
					jay.addView(sb);
					draggableviews.add(sb);
					unDoneViews.remove(unDoneViews.size()-1);
					viewCount=viewCount+1;
					jay.invalidate();
				}
			}
		});
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap on save builds and loads a fresh interstitial, which shows itself from
				// onAdLoaded once loading finishes.
				final InterstitialAd mInterstitial = new InterstitialAd(ImageEdit.this);
				mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				mInterstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						if (mInterstitial.isLoaded()) {
							mInterstitial.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}
				});
				AdRequest adRequest2 = new AdRequest.Builder().build();

				mInterstitial.loadAd(adRequest2);
				// The cache is enabled only for the snapshot and disabled afterwards, so the next
				// save captures jay's current children.
				jay.setDrawingCacheEnabled(true);
				Bitmap save = jay.getDrawingCache();
				boolean success = saveImageToSDCard(save);
				if (success) {
					Toast.makeText(ImageEdit.this,"Saved successfully",Toast.LENGTH_SHORT).show();
				}
				jay.setDrawingCacheEnabled(false);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			// This listener's own imageFile hides the static field, so sharing leaves the file
			// last written by saveImageToSDCard unchanged.
			private File imageFile;

			@Override
			public void onClick(View v) {
				jay.setDrawingCacheEnabled(true);
				Bitmap save = jay.getDrawingCache();
				File sdCardFile = Environment.getExternalStorageDirectory();
				if (sdCardFile.canWrite()) {
					File viewerFile = new File(sdCardFile, "Ghost Cam");
					viewerFile.mkdirs();
					// Sharing always writes the same GhostCam.png, replacing the previous share.
					imageFile = new File(viewerFile, "GhostCam.png");
					if (imageFile.exists()) {
						imageFile.delete();
					}
					try {
						imageFile.createNewFile();
						FileOutputStream fileStream = new FileOutputStream(imageFile);
						save.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
						fileStream.close();
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("image/*");
						i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
						startActivity(i);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				jay.setDrawingCacheEnabled(false);
			}
		});
	}

	/**
	 * Writes b as a PNG to the first unused GhostCam<i>.png in the "Ghost Cam" folder. It returns
	 * true only if compress reports success, and false for a null bitmap or an unwritable card.
	 */
	public boolean saveImageToSDCard(Bitmap b) {
		if (b != null) {
			try {
				File sdCardFile = Environment.getExternalStorageDirectory();
				if (sdCardFile.canWrite()) {
					File viewerFile = new File(sdCardFile, "Ghost Cam");
					viewerFile.mkdirs();

					// Picks the lowest free number; with GhostCam0.png and GhostCam1.png present,
					// GhostCam2.png is used.
					for (int i = 0; i < Integer.MAX_VALUE; i++) {
						imageFile = new File(viewerFile, "GhostCam" + i + ".png");
						if (imageFile.exists()) {
							continue;
						}
						// The empty file is created and registered with MediaStore before any
						// bytes are written; the PNG data follows below.
						imageFile.createNewFile();
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
						getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						break;
					}
					FileOutputStream fileStream = new FileOutputStream(imageFile);
					boolean written = b.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
					fileStream.close();
					return written;
				} else {
					Log.e("", "IOUtility - Cannot write to SD Card");
					return false;
				}
			} catch (Exception e) {
				Log.e("", "IOUtility - Error - " + e);
				e.printStackTrace();
				
				// After any exception the bitmap goes to MediaStore.insertImage instead, and the
				// method still returns false.
				MediaStore.Images.Media.insertImage(getContentResolver(), b, "Ghost Cam", "edited by Ghost Cam");
			}
		}
		return false;
	}

	/**
	 * Decodes the image behind uri, then scales it to the display height and rotates it to match
	 * its EXIF orientation tag. It returns a null bitmap only when decoding fails before any
	 * scaling.
	 */
	public Bitmap convertBitmap(Uri uri){
		Bitmap bitmap = null;  
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;                     //Disable Dithering mode
		bfOptions.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
		bfOptions.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		FileInputStream fs = null;
		File photoFile=null;
		if (isOutSide) {
			try {
				// A content:// Uri from another app is resolved to its file like the "image" extra.
				photoFile = "file".equals(uri.getScheme()) ? new File(new URI(uri.toString())) : new File(getRealPathFromURI(uri));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// Both flags are cleared after one use, so the next call takes the content-resolver
			// branch.
			isOutSide = false;
			fromCamera = false;
		} else {
			// Uris passed as the "image" extra always go through the MediaStore path lookup.
			photoFile = new File(getRealPathFromURI(uri));
		}

		try {
			fs = new FileInputStream(photoFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// When the file could not be opened, bitmap stays null here.
		if(fs!=null)
			try {
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally{ 
				if(fs!=null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(photoFile.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only the three rotation tags give a non-zero angle; normal, undefined and mirrored
		// values leave rotate at 0.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int rotate = 0;

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
		}
		// Both target sizes are the display height, so the else branch of getResizedBitmap runs
		// and the height matches the display. A 3000x4000 photo on a 1920-pixel-high display
		// becomes 1440x1920.
		bitmap = getResizedBitmap(bitmap, getWindowManager().getDefaultDisplay().getHeight(), getWindowManager().getDefaultDisplay().getHeight());
		// rotate bitmap
		if (rotate != 0) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix mtx = new Matrix();
			mtx.preRotate(rotate);
			// Rotation happens after scaling, so a 90 degree turn of a 2560x1920 result yields
			// 1920x2560.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
			// The copy gives a mutable ARGB_8888 bitmap.
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		return bitmap;
	}

	/**
	 * Scales bm proportionally: if newWidth is greater than newHeight, the width is fixed to
	 * newWidth and the height is derived from it; otherwise the height is fixed and the width
	 * derived. The integer division truncates.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Bitmap resizedBitmap;
		if (newWidth > newHeight) {
			int scaleWidth = newWidth;
			int scaleHeight = scaleWidth * height / width;
			resizedBitmap = Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, true);
		} else {
			int scaleHeight = newHeight;
			int scaleWidth = scaleHeight * width / height;
			resizedBitmap = Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, true);
		}
		return resizedBitmap;
	}

	/**
	 * Returns inBitmap unchanged for 0 degrees or null. Otherwise it returns a rotated copy and
	 * recycles the input, so callers must not use the original afterwards.
	 */
	public Bitmap rotate(Bitmap inBitmap, int inDegrees){
		// protect
		if ((inDegrees == 0) || (inBitmap == null)) return inBitmap;

		// rotate bitmap
		final Matrix matrix = new Matrix();
		// Rotating about the center keeps the image centered; createBitmap then sizes the result
		// to the rotated bounds.
		matrix.setRotate(inDegrees, ((float) inBitmap.getWidth())/2, ((float)inBitmap.getHeight())/2);

		try {
			// create bitmap
			final Bitmap tempBitmap = Bitmap.createBitmap(inBitmap, 0, 0, inBitmap.getWidth(), inBitmap.getHeight(), matrix, true);
			// check if we have a new bitmap
			if (inBitmap != tempBitmap) {
				// recycle old bitmap
				inBitmap.recycle();
				// assign new bitmap
				inBitmap = tempBitmap;
			}
		}
		catch (OutOfMemoryError ex) {
			// we have no memory to rotate
			throw ex;
		}
		return inBitmap;
	}

	@Override
	public void onBackPressed() {
			// More than one child means at least one sticker is on the photo, so the user is asked
			// whether to save before leaving.
			if(jay.getChildCount()>1)
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 
					// set title
					alertDialogBuilder.setTitle("Ghost Cam");
 
					// set dialog message
					alertDialogBuilder
						.setMessage("Save changes?")
						.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								// save the edited image, then close the activity
								jay.setDrawingCacheEnabled(true);
								Bitmap save = jay.getDrawingCache();
								boolean success = saveImageToSDCard(save);
								if (success) {
									Toast.makeText(ImageEdit.this,"Saved successfully",Toast.LENGTH_SHORT).show();
								}
								jay.setDrawingCacheEnabled(false);
								// ImageEdit.super is needed inside the listener to reach the
								// Activity implementation instead of this override.
								ImageEdit.super.onBackPressed();
								ImageEdit.this.finish();
							}
						  })
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								// close the activity without saving
								ImageEdit.super.onBackPressed();
								ImageEdit.this.finish();
							}
						});
		 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
		 
						// show it
						alertDialog.show();
			}else{
				super.onBackPressed();
				finish();	
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The banner is paused and resumed with the activity and destroyed in onDestroy.
		if(adView!=null) {
			adView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adView!=null) {
			adView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adView!=null) {
			adView.destroy();
		}
	}

	/**
	 * jay is the layer container that is snapshotted: the base photo is child 0 and stickers stack
	 * above it in the order they were added.
	 */
	private RelativeLayout jay;

	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// The 3 states (events) which the user is trying to perform
	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	/**
	 * mode and mid are static, so every ImageEdit instance shares and overwrites the same values.
	 */
	public static int mode = NONE;

	PointF start = new PointF();
	public static PointF mid = new PointF();
	private float[] matrixValues = new float[9];

}
