/*
 * Shows the photo assets listed in a string-array resource as a grid of square thumbnails, and
 * lets the user open, share or set one as wallpaper. Tapping a thumbnail opens the content
 * activity at that position. A long press builds a context menu whose item ids are adapter
 * positions and whose group ids pick the action in onContextItemSelected. Setting a wallpaper may
 * wait on the storage permission, so the position is kept in pendingItemId until
 * onRequestPermissionsResult resumes it. The wallpaperPending flag is shared with
 * WallpaperSetReceiver, which is registered in onCreate and unregistered in onDestroy, so a
 * success toast appears only for a change this activity started.
 */
package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery204887 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Static so the nested ThumbnailHolder can read it when deciding which context-menu entries to
	 * add.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static AndromoActivity.AdHelper helper = new AndromoActivity.AdHelper();

	@Override
	protected final boolean canShowAds() {
		return helper.canShow(this, "none");
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery204887_activity_title);
	}

	@Override
	protected final String getActivityName() {
		return "Photo Index";
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final boolean isToolbarHidden() {
		return false;
	}

	// Main view
	PhotoAdapter adapter;

	// Main view's layout manager
	protected RecyclerView.LayoutManager layoutManager;

	// Index view
	protected RecyclerView recyclerView;

	/*
	 * Starting position for index view. The default value (-1) means to use
	 * PositionResolver.getStartPosition().
	 */
	int startIndex = -1;

	private int selectedIndex = -1;

	// State for tracking async work to set wallpaper
	private boolean wallpaperPending = false;

	// Receiver for tracking completion of set wallpaper
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	private int thumbWidth = 0;
	private int spanCount = 0;
	private int layoutType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Track when async work to set wallpaper has completed.
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (startIndex == -1) {
			startIndex = PositionResolver.getStartPosition(this);
		}

		initActivity();

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();
			// Thumbnails are a third of the shorter side, then widened to fill the row exactly;
			// e.g. a 1000x2000 display gives min(333, 666) = 333, 1000/333 = 3 but 1000/333.0 is
			// about 3.003, so spanCount becomes 4 and thumbWidth becomes 1000/4 = 250.
			thumbWidth = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			spanCount = display.getWidth() / thumbWidth;
			if (spanCount < ((double) display.getWidth() / thumbWidth))
				spanCount = spanCount + 1;

			thumbWidth = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);

			// Create Layout Manager
			switch (layoutType) {
				// default falls through to the linear case; layoutType is fixed at 1 here, so the
				// grid branch is taken.
				default:
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// Specify an adapter
			adapter = new PhotoAdapter(this, thumbWidth, this);

			// Add optional Item Decorator

			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this,
						4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout layout = findViewById(R.id.contentAdLayout);
		// Create ads if available
		AdManager.createAds(this, layout);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdManager.createAds(this, layout);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The menu receives RecyclerView.NO_POSITION when the holder had no adapter position. Such
		// items are passed to the superclass.
		int id = item.getItemId();
		// Item ids are adapter positions set by ThumbnailHolder.onCreateContextMenu, so
		// NO_POSITION cannot index the photo arrays.
		if (id == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				// Request code 2 is read by RequestPermissionsOkCancelDialogListener and matched
				// in onRequestPermissionsResult; the position is stored because the permission
				// result arrives later.
				permissionRequestCode = 2;
				pendingItemId = id;
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// When a rationale is due, the dialog's OK button issues the request instead
					// of requesting it here.
					if (ActivityCompat
							.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						RequestPermissionsOkCancelDialogListener listener = new RequestPermissionsOkCancelDialogListener(
								this);
						new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create()
								.show();
					} else {
						ActivityCompat
								.requestPermissions(
										this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										2);
					}
				} else {
					setAsWallpaper(pendingItemId);
				}
			}
			return true;
		// The holder's menu only adds groups 1 and 3, so this group is consumed with no action.
		case 2:
			return true;
		case 3:
			Intent intent = null;
			if (shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");

				// The shared stream is a content URI naming the app's file provider authority
				// followed by the asset-relative photo path.
				String photoPath = getPhotoPath(id);
				if (photoPath != "") {
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans.provider.FileAssetProvider/"
									+ photoPath));
					intent = Intent.createChooser(intent,
							getString(R.string.share_using));
				} else {
					intent = null;
				}
			}
			if (intent != null) {
				startActivity(intent);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// Matches the request code 2 used for the wallpaper permission.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission was granted, set the pending wallpaper.
				setAsWallpaper(pendingItemId);
			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			return;
		}

	}

	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED is delivered for any wallpaper change, so the toast shows
			// only while this activity has a set in progress.
			if (wallpaperPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Adapter position waiting on the storage permission before it can be set as wallpaper.
	 */
	private int pendingItemId;
	int permissionRequestCode;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// Common method for all photo actions to get path of photo.
	private String getPhotoPath(int id) {
		// Ids are adapter positions over photo_index_files but index photo_files here, so both
		// arrays must list the photos in the same order and be the same length.
		String[] photoIndexFiles = getResources().getStringArray(
				R.array.Gallery204887_photo_files);
		String photoPath = "";
		if (photoIndexFiles[id] != "") {
			photoPath = "Gallery204887/gallery_0/" + photoIndexFiles[id];
		}
		return photoPath;
	}

	// Set photo wallpaper.
	private void setAsWallpaper(int id) {
		if (wallpaperEnabled) {
			// On the older API branch, when the chooser isn't preferred, the asset is streamed
			// straight into WallpaperManager; otherwise the photo goes through the attach-data
			// chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
				String photoPath = getPhotoPath(id);
				if (photoPath != "") {
					try {
						// Set before setStream so the change broadcast produces the toast; cleared
						// on failure so a later unrelated change does not.
						wallpaperPending = true;
						InputStream input = getResources().getAssets().open(
								photoPath);
						WallpaperManager.getInstance(this)
								.setStream(input);
						input.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				attachPhotoToChooser(id);
			}
		}
	}

	private void attachPhotoToChooser(int id) {
		if (wallpaperEnabled) {
			String photoPath = getPhotoPath(id);
			if (photoPath != "") {
				Uri photoUri = createPhotoUri(id, wallpaperEnabled);
				photoUri = findOrInsertMediaUri(this,
						new File(photoUri.getPath()));
				if (photoUri != null) {
					// ACTION_ATTACH_DATA with read and write grants lets the chosen app take the
					// image, e.g. as wallpaper.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(photoUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If no activity can take the chooser, a fallback screen is used when
						// available, else the asset is streamed directly into WallpaperManager.
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.openFallback(this);
						} else {
							try {
								if (photoPath != "") {
									try {
										wallpaperPending = true;
										InputStream input = getResources()
												.getAssets().open(photoPath);
										WallpaperManager.getInstance(
												this).setStream(
												input);
										input.close();
									} catch (IOException io) {
										wallpaperPending = false;
										Toast.makeText(
												this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	private static Uri findOrInsertMediaUri(Context context,
			File file) {
		// Finds the MediaStore row whose DATA column equals the file's absolute path and returns
		// its content URI; with no row, inserts one if the file exists; otherwise returns null.
		Uri uri = null;
		String path = file.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();

		// Perform SELECT to look for existing media file
		final Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns._ID },
				MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			int id = cursor.getInt(idIndex);
			uri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
		}

		// If we don't have a record of the file, insert a media item.
		else if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, path);
			uri = context.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
		}
		// The cursor is closed whether or not a row was found.
		if (cursor != null) {
			cursor.close();
		}

		return uri;
	}

	private Uri createPhotoUri(int id, boolean isWallpaper) {
		Uri imageUri = null;
		File imageFile = null;
		String photoPath = getPhotoPath(id);
		if (photoPath == "") {
			return null;
		}
		Uri photoUri = Uri.parse(photoPath);

		if (photoUri != null) {
			String fileName = photoUri.getLastPathSegment();
			String fileFormat = fileName.substring(fileName.lastIndexOf("."));
			String fileDefaultName = fileName;
			if (isWallpaper) {
				if (fileName == null || "".equals(fileName)) {
					fileDefaultName = "wallpaper";
					fileFormat = ".jpg";
				} else {
					fileDefaultName = "wallpaper";
					fileFormat = fileName.substring(fileName.lastIndexOf("."));
				}
			} else {
				if (fileName == null || "".equals(fileName)) {
					fileDefaultName = "image";
					fileFormat = ".jpg";
				}
			}
			File pictureDirectory = null;
			// The public Pictures directory lookup is used on newer API levels; older ones build
			// the same Pictures path from the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				pictureDirectory = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Fast Lamborghini Huracan Fans");
			} else {
				pictureDirectory = new File(
						Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fast Lamborghini Huracan Fans");
			}
			// Creates the folder on first use so the copy has somewhere to write.
			if (!pictureDirectory.exists()) {
				pictureDirectory.mkdirs();
			}

			String imageFilePath = pictureDirectory.getAbsolutePath();
			if (imageFilePath != null) {
				imageFilePath = uniqueFileUri(imageFilePath, fileDefaultName,
						fileFormat);
			}
			if (imageFilePath != null) {
				imageUri = Uri.parse(imageFilePath);
				if (imageUri != null) {
					imageFile = new File(imageUri.getPath());
				}
			}

			if (imageFile != null) {
				try {
					// After a successful copy, the media scanner is told about the file so
					// galleries can list it; on failure the partial file is deleted.
					copyStream(getResources().getAssets().openFd(
							photoPath), imageFile);
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
				} catch (IOException e) {
					e.printStackTrace();
					imageFile.delete();
				}
			}
			return imageUri;
		} else {
			return imageUri;
		}
	}

	private static String uniqueFileUri(String pictureDirectory,
			String mediaFileName, String mediaFileFormat) {
		String outputFileName = mediaFileName + mediaFileFormat;
		File imageFile = new File(pictureDirectory, outputFileName);
		int i = 0;
		while (imageFile.exists()) {
			i++;
			outputFileName = mediaFileName + i + mediaFileFormat;
			imageFile = new File(pictureDirectory, outputFileName);
		}
		return "file://" + pictureDirectory + File.separator + outputFileName;
	}

	/**
	 * Copies an asset into a file through an 8192-byte buffer, closing both streams in finally and
	 * rethrowing any IOException to the caller.
	 */
	private static void copyStream(AssetFileDescriptor fd, File imageFile)
			throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(fd.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(imageFile));
			// read returns -1 at end of stream; only the n bytes actually read are written.
			for (int n; (n = input.read(buffer)) != -1;) {
				output.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public final void onPhotoClicked(int id) {
		try {
			// The content activity is looked up by name and given the tapped position as
			// "index_position"; CLEAR_TOP brings back an existing instance of that activity. If
			// the class isn't found, the tap does nothing.
			IntentNavigator.launch(this,
					new Intent(this,
							Class.forName("com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans.Gallery204887_Content"))
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.putExtra("index_position", id));
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * One item per entry of photo_index_files; thumbnails come from the shared BitmapCache, which
	 * loads missing ones with an ImageLoadTask.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		Resources resources;
		private int thumbSize;

		private PhotoClickListener clickListener;

		String[] photoFiles;
		int photoArrayId = R.array.Gallery204887_photo_index_files;

		// BitmapCache manages and holds bitmaps.
		private BitmapCache bitmapCache = null;

		private final LayoutInflater inflater;

		public static final class ThumbnailHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			private PhotoClickListener clickListener;

			public ThumbnailHolder(final View itemView, final int thumbSize,
					PhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);

				// The context menu is only hooked up when at least one of its actions is enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				// Forces a square thumbnail of the width computed in onCreate.
				if (thumbnail != null) {
					thumbnail
							.setLayoutParams(new LinearLayout.LayoutParams(
									thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(final View view) {
				if (clickListener != null) {
					// The position may be NO_POSITION when the holder is no longer bound.
					int position = getAdapterPosition();
					clickListener.onPhotoClicked(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view,
											ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The position becomes the menu item id and the group id (1 wallpaper, 3 share)
				// selects the branch in onContextItemSelected.
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, pos, Menu.NONE,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, pos, Menu.NONE,
							R.string.photo_context_menu_share);
				}
			}
		}

		public PhotoAdapter(Context context, int thumbSize,
							PhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.bitmapCache = BitmapCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				final ViewGroup parent, final int viewType) {

			View view = LayoutInflater.from(parent
					.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view, thumbSize, clickListener);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
				final int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if ((thumbnailHolder != null)
					&& (thumbnailHolder.thumbnail != null)) {

				// The view is tagged with the asset path while a load may be pending; when the
				// cache already holds the bitmap it is shown at once and the tag is cleared.
				String name = "Gallery204887/gallery_0/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail,
						name);
				thumbnailHolder.thumbnail.setTag(name);

				BitmapDrawable value = bitmapCache.loadBitmap(name, task);

				if (value != null) {
					// Bitmap is cached
					thumbnailHolder.thumbnail.setImageDrawable(value);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
	}
}
