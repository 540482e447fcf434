/*
 * Robolectric tests that drive the image picker end to end. setUp fills a fake media store with
 * three images in two folders. openPicker launches the picker through its builder as a caller
 * would and idles the main looper so the loaded folders reach the grid. Each test then taps grid
 * cells, found by display name, and reads the activity's result. The tests cover switching
 * folders, selection order, single mode, the max count and cancelling.
 */
package com.ps.photoeditor.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;

import java.util.ArrayList;

import app.imageselector.ImageSelectorBuilder;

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

/**
 * Native graphics let the fake store really draw, compress and decode its pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest
{
	/**
	 * URIs of a.jpg and b.jpg, which the result assertions compare against; c.png's URI is not
	 * needed.
	 */
	private Uri a, b;

	@Before
	public void setUp()
	{
		// The folder loader runs at once; its result is posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The provider must be registered before addImage, which inserts and writes through the
		// content resolver.
		FakeMediaStore.install();
		// The store names each folder after the last segment of the relative path, so these images
		// form "Camera" (2 items) and "Shots" (1 item).
		a = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "a.jpg", 400, 300, 0xFF3366CC);
		b = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "b.jpg", 300, 200, 0xFFCC6633);
		FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "Pictures/Shots/", "c.png", 200, 100, 0xFF33AA55);
	}

	@After
	public void tearDown()
	{
		// Glide keeps one instance per process: the next test gets a fresh one with its own app.
		Glide.tearDown();
	}

	/** Opens the picker as the main screen does: through the builder, for a result. */
	private ImageSelectorActivity openPicker(int maxCount)
	{
		// A bare host activity stands in for the caller so that its shadow records the intent the
		// builder starts.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new ImageSelectorBuilder(host).setMaxCount(maxCount).setTypeExcludeGif().enableDetail().startForResult(3200);
		// Robolectric only records the start, so the recorded intent is used to build the picker
		// by hand.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
		// Delivers the posted folder-load result so the grid has its cells before any test looks
		// for them.
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	/**
	 * Depth-first concatenation of every visible TextView's text, each followed by '|'. Hidden or
	 * gone labels are skipped, so a cell's selection number shows up only once the cell is
	 * selected.
	 */
	private static String texts(View view)
	{
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			out.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/**
	 * Searches only the cells the grid has laid out, mapping each one to its adapter position and
	 * item name. An item that is not laid out fails the test.
	 */
	private static View cell(ImageSelectorActivity picker, String name)
	{
		RecyclerView grid = picker.findViewById(R.id.recyclerView);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (picker.adapter.items.get(grid.getChildAdapterPosition(grid.getChildAt(i))).getDisplayName().equals(name))
				return grid.getChildAt(i);
		throw new AssertionError("no cell " + name);
	}

	@Test
	public void picksTwoPhotosOfAFolderAndReturnsThem()
	{
		// 999 is far above the three images, so the count never limits this test.
		ImageSelectorActivity picker = openPicker(999);
		assertEquals("Recently", ((TextView) picker.findViewById(R.id.title)).getText().toString());

		// The folder sheet: "recently" first, then each folder with its count.
		picker.findViewById(R.id.title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// R.id.root is the first row's layout; its parent is the sheet's list.
		RecyclerView folders = (RecyclerView) sheet.findViewById(R.id.root).getParent();
		// The counts follow setUp: three images in all, two in Camera and one in Shots.
		assertEquals("Recently|3项|Camera|2项|Shots|1项|", texts(folders));
		// Child 1 is the first real folder, Camera.
		folders.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sheet.isShowing());
		assertEquals("Camera", ((TextView) picker.findViewById(R.id.title)).getText().toString());
		assertEquals(2, picker.adapter.getItemCount());

		// b.jpg is tapped before a.jpg so that tap order differs from grid order.
		cell(picker, "b.jpg").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		cell(picker, "a.jpg").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// a.jpg was the second tap, so its cell shows 2, then a size in kB, then its 400 x 300
		// bounds.
		assertTrue(texts(cell(picker, "a.jpg")).matches("2\\|.* kB\\|400 x 300\\|"));
		assertEquals("Next(2)", ((TextView) picker.findViewById(R.id.done)).getText().toString());

		picker.findViewById(R.id.done).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		ArrayList<MediaItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("select_images");
		assertEquals(2, picked.size());
		// The result follows tap order (b, then a) and carries each item's bounds.
		assertEquals(b, picked.get(0).getUri());
		assertEquals(a, picked.get(1).getUri());
		assertEquals(400, picked.get(1).getWidth());
	}

	@Test
	public void aTapInSingleModeReturnsThatPhoto()
	{
		// With a max of 1, a tap finishes the picker at once without the Next button.
		ImageSelectorActivity picker = openPicker(1);
		cell(picker, "b.jpg").performClick();
		assertTrue(picker.isFinishing());
		ArrayList<MediaItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("select_images");
		assertEquals(1, picked.size());
		assertEquals(b, picked.get(0).getUri());
	}

	@Test
	public void aTapPastTheMaxCountSelectsNothingMore()
	{
		// The grid shows all three images; the third tap, on c.png, comes after the limit of 2 is
		// reached.
		ImageSelectorActivity picker = openPicker(2);
		for (String name : new String[]{"a.jpg", "b.jpg", "c.png"})
		{
			cell(picker, name).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Next(2)", ((TextView) picker.findViewById(R.id.done)).getText().toString());

		picker.findViewById(R.id.done).performClick();
		ArrayList<MediaItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("select_images");
		assertEquals(2, picked.size());
		// Only the first two taps survive, in tap order.
		assertEquals(a, picked.get(0).getUri());
		assertEquals(b, picked.get(1).getUri());
	}

	@Test
	public void backCancels()
	{
		ImageSelectorActivity picker = openPicker(999);
		// A selection is made first so the test shows that back discards it.
		cell(picker, "a.jpg").performClick();
		picker.findViewById(R.id.back).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
