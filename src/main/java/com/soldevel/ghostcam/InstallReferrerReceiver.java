package com.soldevel.ghostcam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the referrer of the Play Store's install broadcast in "REFF", where ImageEdit reads it
 * on launch.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null) {
			context.getSharedPreferences("REFF", Context.MODE_PRIVATE).edit().putString("referrer", referrer).commit();
		}
	}
}
