package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

// The app's one cache of decoded photos, by asset name, within an eighth of the heap.
final class BitmapCache extends LruCache<String, BitmapDrawable> {
	private static BitmapCache instance;

	private BitmapCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	@Override
	protected int sizeOf(String name, BitmapDrawable value) {
		return value.getBitmap().getByteCount();
	}

	// Returns the cached drawable, or starts the task that loads it and returns null.
	BitmapDrawable loadBitmap(String name, ImageLoadTask task) {
		BitmapDrawable value = get(name);
		if (value == null) {
			task.execute();
		}
		return value;
	}
}
