package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.app.Activity;
import android.content.Context;

// Reads the position a screen was opened at from its intent's "index_position" extra.
final class PositionResolver {
	static int getStartPosition(Context context) {
		return ((Activity) context).getIntent().getIntExtra("index_position", 0);
	}
}
