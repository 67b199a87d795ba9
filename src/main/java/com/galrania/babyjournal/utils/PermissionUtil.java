package com.galrania.babyjournal.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

public class PermissionUtil {

	public PermissionUtil(Activity activity) {
	}

	/**
	 * True from Android 6.0, where dangerous permissions are asked for at run time.
	 */
	public static boolean checkMarshMallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * True from Android 7.0, where file:// URIs may not be passed to other apps.
	 */
	public static boolean checkNougetVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	/**
	 * What the photo options need on Android 6.0 and later: the camera. The photo files live in
	 * the app's own external files directory, which needs no permission from Android 4.4.
	 */
	public String[] getAppPermission() {
		return new String[] { Manifest.permission.CAMERA };
	}

	/**
	 * Obtains CALL_PHONE, then shows the feeding expert call dialog. Both go through the top-level
	 * activity, since a screen hosted in an ActivityGroup or TabActivity cannot show a dialog of
	 * its own.
	 */
	public void commonCallPermission(Activity activity) {
		Activity top = activity;
		while (top.getParent() != null) {
			top = top.getParent();
		}
		final Activity host = top;
		Permissions.check(host, new String[] { Manifest.permission.CALL_PHONE }, null, null,
				new PermissionHandler() {
					@Override
					public void onGranted() {
						BabyJournalUtils.feedingExpertCallAlert(host);
					}
				});
	}

}
