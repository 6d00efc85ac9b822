/*
 * Robolectric tests of the gallery flow. Each test starts the launcher screen through
 * Launch.start(), which waits for the thumbnails. It then drives the grid, the long-press menu,
 * the permission dialog, the chooser intents and FileAssetProvider. Results are checked against
 * the bytes of the assets photo_<position>.jpg. The helpers build the menu for a grid position,
 * unwrap a chooser's inner intent and read the last MediaStore insert to find the copied file.
 */
package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Gallery204887Test {
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Reads the raw asset bytes for a grid position, the reference every comparison uses.
	 */
	private static byte[] asset(Gallery204887 activity, int position) throws IOException {
		try (InputStream in = activity.getAssets().open("Gallery204887/gallery_0/photo_" + position + ".jpg")) {
			return in.readAllBytes();
		}
	}

	/**
	 * Compares decoded pixels, not bytes, so a view holding anything but a BitmapDrawable fails
	 * with a cast error.
	 */
	private static void assertShowsPhoto(ImageView view, byte[] photo) {
		assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
	}

	private static ContextMenu menu(Gallery204887 activity, int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// The position must be bound in the grid, or the view holder is null; the tests use only
		// positions 0 to 3, the ones shown.
		activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
		return menu;
	}

	private static Intent chosen(Gallery204887 activity, String action) {
		// Each call takes the next started intent off the queue, so successive chooser checks see
		// successive actions.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, intent.getAction());
		return intent;
	}

	// The file inserted into MediaStore under the URI that a "set as" chooser offers.
	private static File attached(Gallery204887 activity) {
		Uri uri = chosen(activity, Intent.ACTION_ATTACH_DATA).getData();
		assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver())
				.getInsertStatements();
		// The last insert is read because each wallpaper action adds one more.
		return new File(inserts.get(inserts.size() - 1).getContentValues()
				.getAsString(MediaStore.Images.ImageColumns.DATA));
	}

	@Test
	public void indexShowsEachPhotoInGridOfDisplaySpan() throws Exception {
		// A cold cache, so that each thumbnail comes through ImageLoadTask.
		BitmapCache.getInstance(null).evictAll();
		Gallery204887 activity = Launch.start();
		assertEquals("Gallery", activity.getTitle());
		// The default 320x470 display: 320 / min(106, 156) = 3.02, rounded up to 4 columns.
		assertEquals(4, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
		assertEquals(4, activity.recyclerView.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertShowsPhoto(activity.recyclerView.findViewHolderForAdapterPosition(i).itemView
					.findViewById(R.id.thumbnail), asset(activity, i));
		}
	}

	@Test
	public void tapOpensContentScreenAtThatPhoto() throws Exception {
		Gallery204887 activity = Launch.start();
		// Tapping position 1 must start the content screen with that position as its extra.
		activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery204887_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));

		Gallery204887_Content content = Robolectric.buildActivity(Gallery204887_Content.class, intent)
				.setup().get();
		// The photo may come from the cache at once or through ImageLoadTask; loadImages returns
		// as soon as no view's tag is set.
		Launch.loadImages(content.getWindow().getDecorView());
		assertEquals("Photo", content.getTitle());
		// The content view is the single ImageView set as the whole layout, the first child of
		// android.R.id.content.
		ImageView photo = (ImageView) content.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		assertShowsPhoto(photo, asset(activity, 1));
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatPosition() throws Exception {
		ContextMenu menu = menu(Launch.start(), 2);
		assertEquals(2, menu.size());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
		assertEquals(1, menu.getItem(0).getGroupId());
		assertEquals("Share", menu.getItem(1).getTitle());
		assertEquals(3, menu.getItem(1).getGroupId());
		// Both items carry the long-pressed position as their item id, while the group id (1 or 3)
		// tells wallpaper from share.
		assertEquals(2, menu.getItem(0).getItemId());
		assertEquals(2, menu.getItem(1).getItemId());
	}

	@Test
	public void wallpaperCopiesPhotoToPicturesAndOffersSetAsChooser() throws Exception {
		Gallery204887 activity = Launch.start();
		// The granted permission lets the copy go ahead with no prompt.
		shadowOf(activity.getApplication()).grantPermissions(WRITE);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		activity.onContextItemSelected(menu(activity, 1).getItem(0));
		File copy = attached(activity);
		assertEquals("wallpaper.jpg", copy.getName());
		// The copy lies one folder below Pictures.
		assertEquals(pictures, copy.getParentFile().getParentFile());
		assertArrayEquals(asset(activity, 1), Files.readAllBytes(copy.toPath()));

		activity.onContextItemSelected(menu(activity, 2).getItem(0));
		copy = attached(activity);
		// A second copy gets a new name rather than overwriting the first.
		assertEquals("wallpaper1.jpg", copy.getName());
		assertArrayEquals(asset(activity, 2), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void wallpaperAsksForPermissionFirst() throws Exception {
		Gallery204887 activity = Launch.start();
		// With a rationale due, a dialog comes first, and no permission is requested until its
		// positive button is pressed.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		activity.onContextItemSelected(menu(activity, 0).getItem(0));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The request goes out only after the main looper runs, with request code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		// Without a rationale, the request goes out at once.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
		activity.onContextItemSelected(menu(activity, 0).getItem(0));
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Cleared so the denied result can be shown to start nothing.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(2, new String[] { WRITE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onRequestPermissionsResult(2, new String[] { WRITE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// A granted result carries out the pending wallpaper copy.
		assertEquals("wallpaper.jpg", attached(activity).getName());
	}

	@Test
	public void withoutChooserAppWallpaperManagerSetsPhotoAndToastsOnce() throws Exception {
		Gallery204887 activity = Launch.start();
		shadowOf(activity.getApplication()).grantPermissions(WRITE);
		// With activity checks on, an intent no app resolves is not started, so the chooser finds
		// no taker and the photo goes through WallpaperManager.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onContextItemSelected(menu(activity, 3).getItem(0));
		assertTrue(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)
				.sameAs(BitmapFactory.decodeByteArray(asset(activity, 3), 0, asset(activity, 3).length)));

		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Two change broadcasts must still give a single toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareStreamsPhotoThroughFileAssetProvider() throws Exception {
		Gallery204887 activity = Launch.start();
		// Item 1 of the menu is Share.
		activity.onContextItemSelected(menu(activity, 2).getItem(1));
		Intent send = chosen(activity, Intent.ACTION_SEND);
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The provider reports the same type as the send intent, from the file extension.
		assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
		// The stream through FileAssetProvider must carry exactly the asset's bytes.
		try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset(activity, 2), in.readAllBytes());
		}
	}
}
