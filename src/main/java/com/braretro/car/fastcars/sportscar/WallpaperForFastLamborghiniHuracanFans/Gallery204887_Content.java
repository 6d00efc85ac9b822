/*
 * Shows one full-size photo, picked by the intent's "index_position" extra from the photo files
 * array (a missing extra gives position 0). The drawable comes from BitmapCache at once, or later
 * from the ImageLoadTask the cache starts when it has none. onCreate runs initActivity(), which
 * builds this view in setContentLayout and then sets the title.
 */
package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Content screen: shows the photo at the position it was opened at.
 */
public class Gallery204887_Content extends AndromoActivity {

	@Override
	protected final boolean canShowAds() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery204887_Content_activity_title);
	}

	@Override
	protected final String getActivityName() {
		return "Photo";
	}

	// The screen is the photo alone, loaded as the index loads its thumbnails.
	@Override
	protected final void setContentLayout() {
		ImageView photo = new ImageView(this);
		setContentView(photo);
		// A position past the end of the photo files array throws here.
		String name = "Gallery204887/gallery_0/" + getResources().getStringArray(
				R.array.Gallery204887_photo_files)[PositionResolver.getStartPosition(this)];
		// The tag must hold the name before loadBitmap, because ImageLoadTask only fills the view
		// while its tag still equals that name.
		photo.setTag(name);
		BitmapDrawable value = BitmapCache.getInstance(this).loadBitmap(name,
				new ImageLoadTask(photo, name));
		if (value != null) {
			photo.setImageDrawable(value);
			// A cleared tag marks the view as no longer waiting for its image, the same mark
			// ImageLoadTask leaves.
			photo.setTag(null);
		}
	}

	@Override
	protected final boolean isToolbarHidden() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}
}
