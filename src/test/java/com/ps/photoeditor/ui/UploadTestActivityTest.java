/*
 * Checks that the upload test screen's button sends an image-pick intent, and that a picked photo
 * returned as the activity result is decoded and shown in the image view at its own size.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTestActivityTest
{
	@Test
	public void theButtonOpensTheImagePickerAndThePickedPhotoShows()
	{
		FakeMediaStore.install();
		UploadTestActivity activity = Robolectric.buildActivity(UploadTestActivity.class).setup().get();
		assertEquals("API测试", activity.getTitle().toString());

		activity.findViewById(R.id.bt1).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, intent.getAction());
		assertEquals("image/*", intent.getType());

		// AsyncTask background work then runs at once on the calling thread, and only the posted
		// results wait for the main looper to be idled below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Uri photo = FakeMediaStore.addImage(activity, "DCIM/Camera/", "a.png", 40, 30, 0xFF3366CC);
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(photo));
		shadowOf(Looper.getMainLooper()).idle();
		// An intrinsic width equal to the added image's 40 pixels shows the photo was shown
		// without scaling.
		assertEquals(40, activity.imageView.getDrawable().getIntrinsicWidth());
	}
}
