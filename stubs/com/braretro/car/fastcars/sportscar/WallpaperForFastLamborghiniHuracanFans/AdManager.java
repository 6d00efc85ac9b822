// Stand-in for the ad service, which is not rebuilt here: it puts no ad into the layout.
package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdManager {
	static void createAds(Activity activity, LinearLayout layout) {
	}
}
