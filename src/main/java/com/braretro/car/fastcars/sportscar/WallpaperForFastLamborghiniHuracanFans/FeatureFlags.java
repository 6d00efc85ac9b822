package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

// The app's switches.
final class FeatureFlags {
	// The wallpaper actions are on in this app.
	static boolean isWallpaperDisabled() {
		return false;
	}
}
