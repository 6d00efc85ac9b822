package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each names its layout, title and ad rule, and calls initActivity()
 * from onCreate before it looks up its views.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract boolean canShowAds();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract String getActivityName();

	protected abstract void setContentLayout();

	protected abstract boolean isToolbarHidden();

	// Screens with ads recreate them here; the base has none.
	public void refreshAds() {
	}

	protected void initActivity() {
		setContentLayout();
		setTitle(getActivityTitle());
		if (isToolbarHidden() && getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	public static class AdHelper {
		// The network "none" means the app has no ads.
		public boolean canShow(Activity activity, String network) {
			return !"none".equals(network);
		}
	}
}
