// Stand-in for Google's ad listener (com.google.android.gms.ads, not rebuilt here).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
