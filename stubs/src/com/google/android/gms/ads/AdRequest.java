// Stand-in for Google's ad request (com.google.android.gms.ads, not rebuilt here): it carries
// nothing, since no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
