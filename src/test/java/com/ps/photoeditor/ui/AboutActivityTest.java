/*
 * Builds the about screen and checks its version text and title.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ps.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest
{
	@Test
	public void showsTheAppVersion()
	{
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

		TextView version = activity.findViewById(R.id.version);
		assertEquals("Version 1.0", version.getText().toString());
		assertEquals("About", activity.getTitle().toString());
	}
}
