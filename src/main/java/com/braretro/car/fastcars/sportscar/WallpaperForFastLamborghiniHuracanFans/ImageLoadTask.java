package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into BitmapCache, then shows it on the view if the view's
 * tag still holds that asset's name, and clears the tag.
 */
final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView view;
	private final String name;

	ImageLoadTask(ImageView view, String name) {
		this.view = view;
		this.name = name;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream input = view.getContext().getAssets().open(name)) {
			BitmapDrawable value = new BitmapDrawable(view.getResources(),
					BitmapFactory.decodeStream(input));
			BitmapCache.getInstance(view.getContext()).put(name, value);
			return value;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable value) {
		if (value != null && name.equals(view.getTag())) {
			view.setImageDrawable(value);
			view.setTag(null);
		}
	}
}
