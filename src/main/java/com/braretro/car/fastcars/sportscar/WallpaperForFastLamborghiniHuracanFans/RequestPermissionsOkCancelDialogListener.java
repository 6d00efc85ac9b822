/*
 * Click handler for the storage-permission rationale dialog, linking it back to the gallery
 * activity's pending wallpaper request.
 */
package com.braretro.car.fastcars.sportscar.WallpaperForFastLamborghiniHuracanFans;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

// Requests the storage permission when the positive button of the rationale dialog is pressed.
final class RequestPermissionsOkCancelDialogListener implements DialogInterface.OnClickListener {
	final Gallery204887 activity;

	RequestPermissionsOkCancelDialogListener(Gallery204887 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancel does nothing; OK reuses the activity's permissionRequestCode, set to 2 before the
		// dialog shows, so onRequestPermissionsResult resumes the pending wallpaper.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			ActivityCompat.requestPermissions(activity,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					activity.permissionRequestCode);
		}
	}
}
