/*
 * Robolectric tests of the batch resize screen. setUp stores two JPEGs of 400x300 and 300x200
 * through TestPhotos, opens the activity with them under "_array_uri", and runs AsyncTask work
 * inline. resize() taps next, then reads the intent the screen started for PhotosResultActivity.
 * It checks that the originals pass through unchanged and returns the result list. The tests cover
 * the default percent mode, width mode with the aspect kept at two quality settings, and refusal
 * of a zero size.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.bumptech.glide.Glide;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;
import com.ps.photoeditor.ui.compress.ImageResult;
import com.ps.photoeditor.ui.widget.EditSeekBarView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosResizeActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same list is sent as the input extra and later compared with EXTRA_ORIGIN, so order and
	 * contents must survive the round trip.
	 */
	private final ArrayList<MediaItem> photos = new ArrayList<>();
	private PhotosResizeActivity activity;

	@Before
	public void setUp()
	{
		FakeMediaStore.install();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		photos.add(TestPhotos.image(context, "a.jpg", 400, 300, 0xFF3366CC));
		photos.add(TestPhotos.image(context, "b.jpg", 300, 200, 0xFFCC6633));
		Intent intent = new Intent(context, PhotosResizeActivity.class).putParcelableArrayListExtra("_array_uri", photos);
		// setUp() finishes the activity lifecycle before any test taps a view.
		activity = Robolectric.buildActivity(PhotosResizeActivity.class, intent).setup().get();
	}

	@After
	public void tearDown()
	{
		ShadowPausedAsyncTask.reset();
		Glide.tearDown();
	}

	/** Taps next and returns the results handed to the result screen. */
	private ArrayList<ImageResult> resize()
	{
		// getNextStartedActivity pops one intent per call, so resize() can run twice in one test
		// and read each run's own results.
		activity.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotosResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(photos, next.getParcelableArrayListExtra(PhotosResultActivity.EXTRA_ORIGIN));
		return next.getParcelableArrayListExtra(PhotosResultActivity.EXTRA_RESULT);
	}

	private void assertSize(ImageResult result, int width, int height) throws Exception
	{
		// The saved file is decoded and its real pixel size is compared, as well as the width and
		// height the result reports, so both must agree.
		Bitmap saved = TestPhotos.decode(context, result.uri);
		assertEquals(width + "x" + height, saved.getWidth() + "x" + saved.getHeight());
		assertEquals(width + "x" + height, result.width + "x" + result.height);
	}

	@Test
	public void resizesEachPhotoByPercentIntoANewImage() throws Exception
	{
		// 50 % is the default.
		ArrayList<ImageResult> results = resize();
		// At the default 50 percent, 400x300 becomes 200x150 and 300x200 becomes 150x100.
		assertSize(results.get(0), 200, 150);
		assertSize(results.get(1), 150, 100);
	}

	@Test
	public void resizesToAWidthKeepingTheAspectAtTheChosenQuality() throws Exception
	{
		((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
		((EditText) activity.findViewById(R.id.edit_width)).setText("200");
		// Width mode at 200 keeps the aspect: 400x300 gives 200x(300*200/400)=150, and 300x200
		// gives 200x(200*200/300)=133.3, which is stored as 133.
		ArrayList<ImageResult> best = resize();
		assertSize(best.get(0), 200, 150);
		assertSize(best.get(1), 200, 133);

		((Switch) activity.findViewById(R.id.sw_quality)).setChecked(false);
		((EditSeekBarView) activity.findViewById(R.id.esb_quality)).setProgress(10);
		// With sw_quality off and esb_quality at 10, the same width gives the same dimensions but
		// a smaller encoded size than the first run.
		ArrayList<ImageResult> low = resize();
		assertSize(low.get(0), 200, 150);
		assertTrue(low.get(0).size + " < " + best.get(0).size, low.get(0).size < best.get(0).size);
	}

	@Test
	public void refusesAnEmptySize()
	{
		((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
		((EditText) activity.findViewById(R.id.edit_width)).setText("0");
		// A width of 0 in width mode, with no height entered.
		activity.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Please enter a width or a height", ShadowToast.getTextOfLatestToast());
		// The request is refused before any work begins: neither a progress dialog nor the next
		// screen appears.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
