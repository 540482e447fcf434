/*
 * Robolectric tests of the rotate-and-flip screen on two stored JPEGs of 400x300 and 300x200, both
 * filled with FILL. The stored pictures carry a stripe over their top-left quarter, so finding the
 * stripe in a saved output shows which way it was turned or mirrored. rotate() taps next, idles,
 * and decodes every saved result named in the intent for PhotosResultActivity. assertPixel
 * compares colours with a tolerance, so JPEG error does not fail a check. preview() reads the
 * bitmap the screen shows before saving.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;
import com.ps.photoeditor.ui.compress.ImageResult;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosRotateActivityTest
{
	/**
	 * Opaque ARGB fill used for every test picture.
	 */
	private static final int FILL = 0xFF3366CC;
	/** FakeMediaStore's stripe over the top-left quarter of each picture. */
	private static final int STRIPE = Color.WHITE ^ (FILL & 0xFFFFFF);

	private final Context context = RuntimeEnvironment.getApplication();
	private final ArrayList<MediaItem> photos = new ArrayList<>();
	private PhotosRotateActivity activity;

	@Before
	public void setUp()
	{
		FakeMediaStore.install();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		photos.add(TestPhotos.image(context, "a.jpg", 400, 300, FILL));
		photos.add(TestPhotos.image(context, "b.jpg", 300, 200, FILL));
		Intent intent = new Intent(context, PhotosRotateActivity.class).putParcelableArrayListExtra("_array_uri", photos);
		activity = Robolectric.buildActivity(PhotosRotateActivity.class, intent).setup().get();
		// Idling lets the first preview bitmap be set before any test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown()
	{
		ShadowPausedAsyncTask.reset();
		Glide.tearDown();
	}

	private ArrayList<Bitmap> rotate() throws Exception
	{
		activity.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotosResultActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<Bitmap> saved = new ArrayList<>();
		// The explicit type argument tells getParcelableArrayListExtra to return ImageResult
		// elements.
		for (ImageResult result : next.<ImageResult>getParcelableArrayListExtra(PhotosResultActivity.EXTRA_RESULT))
			saved.add(TestPhotos.decode(context, result.uri));
		return saved;
	}

	private static void assertPixel(int expected, Bitmap bitmap, int x, int y)
	{
		// Sums the absolute red, green and blue differences, ignores alpha, and passes below 60.
		// For example, expected (51,102,204) against actual (55,100,210) gives 4+2+6=12.
		int actual = bitmap.getPixel(x, y);
		int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
			+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(String.format("(%d,%d) is #%08X, not #%08X", x, y, actual, expected), diff < 60);
	}

	private Bitmap preview()
	{
		// Assumes the preview holds a BitmapDrawable; another drawable type would throw
		// ClassCastException here.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview)).getDrawable()).getBitmap();
	}

	@Test
	public void rotatesEachPhotoAQuarterTurnClockwise() throws Exception
	{
		// The preview is a scaled copy 160 pixels wide, and choosing the second angle makes it
		// narrower, so it reflects the choice before saving.
		assertEquals(160, preview().getWidth());
		((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
		assertEquals("the preview turns with the choice", 100, preview().getWidth());

		ArrayList<Bitmap> saved = rotate();
		// A quarter turn swaps width and height for both photos.
		assertEquals("300x400", saved.get(0).getWidth() + "x" + saved.get(0).getHeight());
		assertEquals("200x300", saved.get(1).getWidth() + "x" + saved.get(1).getHeight());
		// The stripe of the top-left corner is now in the top-right one.
		assertPixel(STRIPE, saved.get(0), 290, 10);
		// After a clockwise turn the top-left corner shows plain fill.
		assertPixel(FILL, saved.get(0), 10, 10);
		// In the turned 200x300 second photo, x=190 is near the right edge, where the stripe now
		// sits.
		assertPixel(STRIPE, saved.get(1), 190, 10);
	}

	@Test
	public void flipsMirrorEachPhoto() throws Exception
	{
		// A horizontal flip keeps 400x300 and moves the stripe from the top-left to the top-right,
		// sampled at x=390.
		activity.findViewById(R.id.flip_h).performClick();
		ArrayList<Bitmap> mirrored = rotate();
		assertEquals("400x300", mirrored.get(0).getWidth() + "x" + mirrored.get(0).getHeight());
		assertPixel(STRIPE, mirrored.get(0), 390, 10);
		assertPixel(FILL, mirrored.get(0), 10, 10);

		// A second tap on flip_h turns the mirror off again. With only flip_v on, the stripe lands
		// at the bottom-left (10,290), and it would be bottom-right if both flips were still on.
		activity.findViewById(R.id.flip_h).performClick();
		activity.findViewById(R.id.flip_v).performClick();
		Bitmap upsideDown = rotate().get(0);
		assertPixel(STRIPE, upsideDown, 10, 290);
		assertPixel(FILL, upsideDown, 10, 10);
	}

	@Test
	public void refusesNoChange()
	{
		// With no angle or flip chosen, the refusal comes at once, so no idle is needed and no
		// screen is started.
		activity.findViewById(R.id.next).performClick();
		assertEquals("Nothing to change: choose an angle or a flip", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
