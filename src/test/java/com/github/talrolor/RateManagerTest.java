/*
 * Checks when the rate dialog is offered. A fresh app state shows it. Saving a rate time marks the
 * user as rated and stops the dialog. An activity that is already finishing never gets it.
 */
package com.github.talrolor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest
{
	@Test
	public void showsUntilTheUserHasRated()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(RateManager.shouldShowRateDialog(context));

		// Recording the rate time is what makes both checks below change.
		RateManager.saveRateTime(context);

		assertTrue(RateManager.hasRated(context));
		assertFalse(RateManager.shouldShowRateDialog(context));
	}

	@Test
	public void neverShowsOnAFinishingScreen()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.finish();

		assertFalse(RateManager.shouldShowRateDialog(activity));
	}
}
