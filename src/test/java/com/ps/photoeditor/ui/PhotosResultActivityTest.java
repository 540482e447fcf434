/*
 * Robolectric tests of the result screen. It is fed three stored originals and three ImageResults,
 * and the middle result is built from the original's size alone, so it stands for a skipped photo.
 * open() passes results, originals, a two-number format string and the comparable flag, then idles
 * so loads posted during setup finish. The tests check the thumbnail grid and the hand-off to the
 * preview, check that replace deletes only the originals of new photos, and check that an empty
 * list closes the screen.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;
import com.ps.photoeditor.ui.compress.ImageResult;

import java.util.ArrayList;
import java.util.Arrays;

import media.MediaUriLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotosResultActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final ArrayList<MediaItem> originals = new ArrayList<>();
	/**
	 * Index-aligned with originals: entry i is the output for original i.
	 */
	private final ArrayList<ImageResult> results = new ArrayList<>();

	@Before
	public void setUp()
	{
		FakeMediaStore.install();
		for (int i = 0; i < 3; i++)
			originals.add(TestPhotos.image(context, "o" + i + ".jpg", 40, 30, 0xFF3366CC));
		// A full result: a newly stored 20x15 image and its dimensions.
		results.add(new ImageResult(TestPhotos.image(context, "r0.jpg", 20, 15, 0xFF3366CC).getUri(), 100, 20, 15));
		// Built from the original's size alone, so it carries no new image, and the later
		// assertions treat it as skipped.
		results.add(new ImageResult(originals.get(1).getSize()));
		results.add(new ImageResult(TestPhotos.image(context, "r2.jpg", 20, 15, 0xFF3366CC).getUri(), 100, 20, 15));
	}

	@After
	public void tearDown()
	{
		Glide.tearDown();
	}

	private PhotosResultActivity open()
	{
		Intent intent = new Intent(context, PhotosResultActivity.class)
			.putExtra(PhotosResultActivity.EXTRA_RESULT, results)
			.putExtra(PhotosResultActivity.EXTRA_ORIGIN, originals)
			.putExtra("_text_format", "%d photos, %d skipped")
			.putExtra("is_comparable", true);
		PhotosResultActivity activity = Robolectric.buildActivity(PhotosResultActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void showsTheOutputsAndOpensThemInThePreview()
	{
		PhotosResultActivity activity = open();
		assertEquals("Result", activity.getTitle().toString());
		RecyclerView grid = activity.findViewById(R.id.recyclerView);
		// Only the two results that carry an image get a cell, so the count is 2 rather than 3.
		assertEquals("the skipped photo has no thumbnail", 2, grid.getAdapter().getItemCount());
		// The ads stand-in loads no native ad, so its slot stays hidden.
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.ad_container).getVisibility());

		// The detail link starts the preview with a "_data" list holding the new uris in result
		// order, leaving out the skipped entry.
		activity.findViewById(R.id.tv_detail).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotosPreviewActivity.class.getName(), preview.getComponent().getClassName());
		ArrayList<Uri> uris = preview.getParcelableArrayListExtra("_data");
		assertEquals(Arrays.asList(results.get(0).uri, results.get(2).uri), uris);
	}

	@Test
	public void replaceDeletesTheOriginalsOfTheNewPhotos()
	{
		PhotosResultActivity activity = open();
		activity.findViewById(R.id.tv_replace).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog starts the deletion, and the idle that follows lets its posted
		// result finish.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A deleted row makes getMediaInfo return null. Originals 0 and 2 had new photos, so both
		// are gone.
		assertNull(MediaUriLoader.getMediaInfo(context.getContentResolver(), originals.get(0).getUri()));
		assertNull(MediaUriLoader.getMediaInfo(context.getContentResolver(), originals.get(2).getUri()));
		assertNotNull("a skipped photo keeps its original",
			MediaUriLoader.getMediaInfo(context.getContentResolver(), originals.get(1).getUri()));
		// The toast counts the deletions, which is two here.
		assertEquals("2 photos deleted", ShadowToast.getTextOfLatestToast());
		// The replace link is hidden once used.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_replace).getVisibility());
	}

	@Test
	public void closesWithAMessageWhenThereAreNoResults()
	{
		// Cleared before open(), because open() copies this list into the intent.
		results.clear();
		PhotosResultActivity activity = open();
		assertTrue(activity.isFinishing());
		// An empty result list finishes the screen with the generic error toast.
		assertEquals("Unknown error", ShadowToast.getTextOfLatestToast());
	}
}
