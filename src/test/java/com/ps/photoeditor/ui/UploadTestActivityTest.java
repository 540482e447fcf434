package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ps.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTestActivityTest
{
	@Test
	public void theButtonOpensTheImagePicker()
	{
		UploadTestActivity activity = Robolectric.buildActivity(UploadTestActivity.class).setup().get();
		assertEquals("API测试", activity.getTitle().toString());

		activity.findViewById(R.id.bt1).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, intent.getAction());
		assertEquals("image/*", intent.getType());
	}
}
