/*
 * Starts CropUIActivity the way callers do, through startCrop or startCropWithBundle on a host
 * activity. It takes the intent that was queued for a result and builds the crop screen from it on
 * an 80x40 GIF, in a 360dp-wide xhdpi configuration. Touch drags on CropLayoutView and clicks on
 * ratio buttons play the user's part. save clicks the save menu item and reads the CropBundle from
 * the result intent. Rects are compared as fractions of the overlay with a tolerance of 0.01.
 */
package com.github.melvono.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.didikee.android.media.R;
import com.github.melvono.media.ui.bean.CropBundle;
import com.github.soltetec.CropLayoutView;
import com.media.ui.MediaTestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CropUIActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	/** Starts the crop screen as startCrop/startCropWithBundle ask, on wide.gif (80x40). */
	private CropUIActivity open(CropBundle bundle) throws Exception
	{
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Uri uri = MediaTestFiles.copy(context, "wide.gif");
		if (bundle == null)
			CropUIActivity.startCrop(host, uri);
		else
			CropUIActivity.startCropWithBundle(host, uri, bundle);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		CropUIActivity activity = Robolectric.buildActivity(CropUIActivity.class, intent).setup().get();
		// Idling runs the work posted during setup, so the overlay is laid out before the test
		// measures it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static CropBundle save(CropUIActivity activity)
	{
		shadowOf(activity).clickMenuItem(R.id.save);
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return shadow.getResultIntent().getParcelableExtra(CropUIActivity.EXTRA_CROP_BUNDLE);
	}

	private static void drag(CropLayoutView view, float fromX, float fromY, float toX, float toY)
	{
		long t = SystemClock.uptimeMillis();
		// One down, one move and one up, 10 ms apart, make a single drag from the start point to
		// the end point.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private static void assertRect(float l, float t, float r, float b, RectF rect)
	{
		assertEquals(l, rect.left, 0.01);
		assertEquals(t, rect.top, 0.01);
		assertEquals(r, rect.right, 0.01);
		assertEquals(b, rect.bottom, 0.01);
	}

	@Test
	public void saveReturnsTheWindowTheUserDragged() throws Exception
	{
		CropUIActivity activity = open(null);
		CropLayoutView crop = activity.cropLayoutView;
		// The overlay covers the GIF as shown: 2:1 across the screen's width.
		assertEquals(2f, (float) crop.getWidth() / crop.getHeight(), 0.02f);

		// Dragging the top-left corner to 20% across and 30% down moves only that corner, so the
		// saved window runs from (0.2, 0.3) to (1, 1).
		drag(crop, 0, 0, crop.getWidth() * 0.2f, crop.getHeight() * 0.3f);
		CropBundle result = save(activity);

		assertRect(0.2f, 0.3f, 1f, 1f, result.getRect());
		// With no ratio chosen, the bundle is not fixed and its aspect is 0.
		assertFalse(result.isFixed());
		assertEquals(0, result.getAspectX());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRatioKeepsTheWindowToItWhileDragging() throws Exception
	{
		CropUIActivity activity = open(null);
		CropLayoutView crop = activity.cropLayoutView;
		// Child 1 of the ratio group is the 1:1 option, as the square asserted below shows.
		activity.ratioGroup.getChildAt(1).performClick();
		// 1:1 in a 2:1 overlay: the centred square.
		assertRect(0.25f, 0f, 0.75f, 1f, crop.getCropRectF());

		// Drags the square's bottom-right corner from (0.75, 1) towards (0.6, 0.5); the ratio then
		// overrides part of that move.
		drag(crop, crop.getWidth() * 0.75f, crop.getHeight(), crop.getWidth() * 0.6f, crop.getHeight() * 0.5f);
		CropBundle result = save(activity);

		RectF rect = result.getRect();
		// The fractions are turned back into overlay pixels. In the 2:1 overlay, a window 0.35
		// wide and 0.7 high gives 0.35 × 2 / 0.7 = 1, so the window is still square.
		assertEquals(1f, rect.width() * crop.getWidth() / (rect.height() * crop.getHeight()), 0.02f);
		// The right edge follows the finger to 0.6, while the bottom is set by the square at 0.7
		// rather than the 0.5 that was dragged to.
		assertRect(0.25f, 0f, 0.6f, 0.7f, rect);
		assertTrue(result.isFixed());
		assertEquals(1, result.getAspectX());
		assertEquals(1, result.getAspectY());
	}

	@Test
	public void aBundleRestoresItsRatioAndWindow() throws Exception
	{
		CropUIActivity activity = open(new CropBundle(new RectF(0.1f, 0.2f, 0.5f, 0.8f), 4, 3, true));
		shadowOf(Looper.getMainLooper()).idle();

		// Child 3 is checked for the bundle's 4:3 ratio, so the screen restores its ratio from the
		// bundle's aspect fields.
		assertTrue(((android.widget.RadioButton) activity.ratioGroup.getChildAt(3)).isChecked());
		CropBundle result = save(activity);
		// Saving straight away returns the bundle's window unchanged.
		assertRect(0.1f, 0.2f, 0.5f, 0.8f, result.getRect());
		assertEquals(4, result.getAspectX());
		assertEquals(3, result.getAspectY());
	}
}
