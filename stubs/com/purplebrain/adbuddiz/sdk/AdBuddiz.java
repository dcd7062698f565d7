// Stand-in for the AdBuddiz ad SDK (an ad service, not rebuilt here): it caches and shows nothing.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {

	public static void cacheAds(Activity activity) {
	}

	public static void showAd(Activity activity) {
	}
}
