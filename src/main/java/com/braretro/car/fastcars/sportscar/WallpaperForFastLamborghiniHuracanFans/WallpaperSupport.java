package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper paths beside the "set as" chooser. The chooser is preferred, and there is no fallback
 * screen, so where no app takes the chooser the photo is set through WallpaperManager.
 */
final class WallpaperSupport {
	static boolean isChooserPreferred() {
		return true;
	}

	static boolean hasFallback() {
		return false;
	}

	// Opens the system's wallpaper picker.
	static void openFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
