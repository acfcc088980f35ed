// Stand-in for the Google Mobile Ads request, built with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
