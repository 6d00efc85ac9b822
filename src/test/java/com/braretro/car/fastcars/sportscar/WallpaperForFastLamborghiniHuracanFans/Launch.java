package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start: does the host's part, as Android would. Named outside surefire's patterns, it runs
 * only by the README's start command, and the tests start the app through start().
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	// Creates, starts and resumes the manifest's launcher activity and lets its thumbnails load.
	static Gallery204887 start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		main.setClassName(app, name);
		Gallery204887 activity = (Gallery204887) Robolectric
				.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		loadImages(activity.recyclerView);
		return activity;
	}

	// Runs the main looper until no image view below the root waits for its image (its tag).
	static void loadImages(View root) throws InterruptedException {
		for (int i = 0; i < 500 && waiting(root); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean waiting(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (waiting(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return view instanceof ImageView && view.getTag() != null;
	}

	@Test
	public void run() throws Exception {
		Gallery204887 activity = start();
		RecyclerView grid = activity.recyclerView;
		System.out.println("Screen: " + activity.getTitle() + ", thumbnails: " + grid.getChildCount());
		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window saved: target/launch.png");
	}
}
