/*
 * Drives the launch flow on Robolectric. The splash screen either goes straight to the main screen
 * when storage permissions are already granted, or hands off to the permission screen, whose start
 * button requests them and whose result callback picks the next screen. Each test reads the screen
 * started next from the shadow activity, so the order of start, click and callback matters.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	/**
	 * Checks that the screen closed itself and returns the class of the activity it launched.
	 * getNextStartedActivity removes that intent from the shadow's queue, so a second call would
	 * see the following start, not this one.
	 */
	private static String nextScreen(Activity activity)
	{
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensTheMainScreenWhenThePermissionsAreHeld()
	{
		// Granting before the splash is built means the permission check during setup finds them
		// already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.getStoragePermissions());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertEquals(MainActivity.class.getName(), nextScreen(splash));
	}

	@Test
	public void asksForThePermissionsFirstThenOpensTheMainScreen()
	{
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(RequestPermissionActivity.class.getName(), nextScreen(splash));

		RequestPermissionActivity gate = Robolectric.buildActivity(RequestPermissionActivity.class).setup().get();
		gate.findViewById(com.ps.photoeditor.R.id.start).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
		assertEquals(RequestPermissionActivity.REQUEST_PERMISSIONS, asked.requestCode);

		// The user allows them
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		// A new int array is all zeros, and PERMISSION_GRANTED is 0, so this reports every
		// requested permission as granted.
		int[] granted = new int[asked.requestedPermissions.length];
		gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

		assertEquals(MainActivity.class.getName(), nextScreen(gate));
	}

	@Test
	public void aPermanentDenialOffersTheAppSettings()
	{
		RequestPermissionActivity gate = Robolectric.buildActivity(RequestPermissionActivity.class).setup().get();
		gate.findViewById(com.ps.photoeditor.R.id.start).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();

		// Denied with "don't ask again": the system gives no rationale any more
		int[] denied = new int[asked.requestedPermissions.length];
		// Each entry must be set here, since the array's default zeros would read as granted.
		java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
		gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

		Intent settings = shadowOf(gate).getNextStartedActivity();
		assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());
	}
}
