// Stand-in for the ad service's interstitial: no ad is ever filled, so every load fails and nothing shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdFailedToLoad(3); // no fill
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
