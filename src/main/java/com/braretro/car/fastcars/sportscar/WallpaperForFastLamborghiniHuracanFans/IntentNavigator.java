/*
 * Starts a screen for the given intent through the passed activity, and keeps no state.
 */
package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.app.Activity;
import android.content.Intent;

// Starts the app's screens.
final class IntentNavigator {
	static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
