/*
 * Checks the batch resize screen with two 400x300 photos, one with a JPEG name and one with a PNG
 * name, set up fresh before each test. Depending on the chosen mode and typed sizes, the screen
 * either runs the resize and opens the result screen, or shows a toast and starts nothing. The
 * helpers pick pixel mode, or run one batch and check every saved output.
 */
package com.ps.photoeditor.ui.resize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorretec.media.MediaStoreItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.MainLooper;
import com.ps.photoeditor.ui.compress.ImageResult;
import com.ps.photoeditor.ui.result.PhotosResultActivity;

import java.io.InputStream;
import java.util.ArrayList;

import media.MediaUriLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosResizeActivityTest
{
	private ContentResolver resolver;
	/**
	 * Built by startWithTwoPhotos before each test; every test drives this one instance.
	 */
	private PhotosResizeActivity activity;

	@Before
	public void startWithTwoPhotos()
	{
		FakeMediaStore.install();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ArrayList<MediaStoreItem> items = new ArrayList<>();
		for (String name : new String[]{"a.jpg", "b.png"})
		{
			Uri uri = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", name, 400, 300, 0xFF3366CC);
			items.add(new MediaStoreItem(uri, MediaUriLoader.getMediaInfo(resolver, uri)));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosResizeActivity.class)
			.putParcelableArrayListExtra("_array_uri", items);
		activity = Robolectric.buildActivity(PhotosResizeActivity.class, intent).setup().get();
	}

	@Test
	public void halfSizeSavesEachPhotoAt200x150() throws Exception
	{
		assertTrue(((TextView) activity.findViewById(R.id.desc)).getText().toString().startsWith("2 photos"));
		// With the default mode left selected, each side is halved: 400 / 2 = 200 and 300 / 2 =
		// 150.
		resizeAndExpectEachSavedAt(200, 150);
		// The progress dialog shows what ResizeHelper posted after the last photo.
		assertEquals("100%", ((TextView) activity.getResizeDialog().findViewById(R.id.progress_percent)).getText().toString());
	}

	@Test
	public void widthAloneKeepsTheAspectRatio() throws Exception
	{
		enterPixels("100", "");
		// Only the width is given, so the height follows the 4:3 ratio: 300 × 100 / 400 = 75.
		resizeAndExpectEachSavedAt(100, 75);
	}

	/**
	 * Child 1 of the radio group selects pixel mode. An empty string leaves that side unset.
	 */
	private void enterPixels(String width, String height)
	{
		((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
		((EditText) activity.findViewById(R.id.edit_width)).setText(width);
		((EditText) activity.findViewById(R.id.edit_height)).setText(height);
	}

	private void resizeAndExpectEachSavedAt(int width, int height) throws Exception
	{
		activity.findViewById(R.id.next).performClick();
		// Waits until the result screen has been started. Peeking keeps the intent queued for the
		// get below.
		MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotosResultActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<ImageResult> results = next.getParcelableArrayListExtra("data_result");
		assertEquals(2, results.size());
		for (ImageResult result : results)
		{
			assertTrue(result instanceof ImageResult.Success);
			Bitmap saved;
			try (InputStream in = resolver.openInputStream(result.uri))
			{
				saved = BitmapFactory.decodeStream(in);
			}
			assertEquals(width, saved.getWidth());
			assertEquals(height, saved.getHeight());
			// The result screen adds this size up as the output's.
			assertEquals(MediaUriLoader.getMediaInfo(resolver, result.uri).getSize(), result.size);
		}
	}

	@Test
	public void pixelModeWithoutWidthOrHeightStartsNothing()
	{
		enterPixels("", "");
		activity.findViewById(R.id.next).performClick();
		MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);

		// The expected text is read from the string resource, so the check follows the resource's
		// wording.
		assertEquals(activity.getString(R.string.message_photo_resize_please_setup_width_or_height), ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity returns null when nothing has been started, so no result screen
		// was opened.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// A second tap tells it again.
		activity.findViewById(R.id.next).performClick();
		// The wait ends only once a second toast has been shown, so the check runs again on every
		// tap, not just the first.
		MainLooper.idleUntil(() -> ShadowToast.shownToastCount() == 2);
	}

	@Test
	public void aBatchWithNothingResizedTellsTheFirstError()
	{
		// Both sides typed: ResizeHelper keeps the ratio only with one side given.
		enterPixels("100", "100");
		activity.findViewById(R.id.next).performClick();
		MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);

		// Since no photo produced an output, the toast carries the resizer's own error text.
		assertEquals("ImageResizer size error: destWidth <= 0 || destHeight <= 0", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
