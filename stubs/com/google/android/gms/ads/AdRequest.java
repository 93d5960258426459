// Stand-in for the ad library's AdRequest, which no registry here serves: a request carries
// nothing and no ad is ever fetched.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
