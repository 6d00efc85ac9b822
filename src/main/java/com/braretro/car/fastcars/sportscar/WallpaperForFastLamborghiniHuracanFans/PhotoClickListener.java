package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

// Told of a tap on the photo at a position.
public interface PhotoClickListener {
	void onPhotoClicked(int id);
}
