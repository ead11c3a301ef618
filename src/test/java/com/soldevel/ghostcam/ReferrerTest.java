/*
 * Robolectric tests for sending the stored install referrer to the callback server. A
 * CallbackServer on port 80 records each id it gets. sentWithin polls the "send" flag in the
 * "REFF" preferences, which is set after a successful call. The tests check that the referrer is
 * sent once, tried again after a failed call and passed on unchanged.
 */
package com.soldevel.ghostcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import referrals.CallbackServer;

/** The test run resolves referrals.example to 127.0.0.1 (src/test/hosts), where the stand-in listens on port 80. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("REFF", Context.MODE_PRIVATE);

	static void launch() {
		OpenPhotoTest.launch(new Intent().putExtra("bitmap", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}

	boolean sentWithin(long millis) throws InterruptedException {
		// Checks every 50 ms until the time runs out, since the flag is set some time after launch
		// returns.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (prefs.getBoolean("send", false)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void installReferrerIsSentOnce() throws Exception {
		CallbackServer server = new CallbackServer(80);
		try {
			app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=a&utm_medium=b"));
			OpenPhotoTest.idle();
			launch();
			assertTrue(sentWithin(10000));
			launch();
			// Gives a repeated call time to arrive before the recorded ids are compared.
			Thread.sleep(500);
			assertEquals(Arrays.asList("utm_source=a&utm_medium=b"), server.ids);
		} finally {
			server.stop();
		}
	}

	/** Launches with the stand-in listening, waits for "send" and gives back the ids it got. */
	List<String> idsSentOnLaunch() throws Exception {
		CallbackServer server = new CallbackServer(80);
		try {
			launch();
			assertTrue(sentWithin(10000));
			return server.ids;
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedCallIsTriedAgainOnTheNextLaunch() throws Exception {
		prefs.edit().putString("referrer", "x").commit();
		launch();
		// With no server listening the call fails and "send" stays false; the next launch, with
		// the server up, delivers x.
		assertFalse(sentWithin(1000));
		assertEquals(Arrays.asList("x"), idsSentOnLaunch());
	}

	@Test
	public void referrerWithAMalformedEscapeIsSentAsItIs() throws Exception {
		// The server's URLDecoder rejects a bare % followed by "of", so this id is recorded only
		// if the query carried the % escaped.
		prefs.edit().putString("referrer", "50%off").commit();
		assertEquals(Arrays.asList("50%off"), idsSentOnLaunch());
	}
}
