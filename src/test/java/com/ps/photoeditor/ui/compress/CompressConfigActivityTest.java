/*
 * Exercises the compress settings screen end to end. It receives a list of media items and shows
 * their count and total size, then runs the compression as an AsyncTask behind a progress dialog
 * and opens the result screen with one ImageResult per photo. The tests check the written copies
 * in the fake media store and the totals the result screen derives from the results. setUp must
 * run before open, because the store, the synchronous executor and the three photos must be in
 * place before the screen reads its extras.
 */
package com.ps.photoeditor.ui.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.lorretec.media.MediaInfo;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;
import com.ps.photoeditor.ui.PhotosResultActivity;

import java.util.ArrayList;

import dialog.ResizeProgressDialog;

import media.MediaUriLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressConfigActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Three photos in a fixed order: 1800x1350, 800x600 and 400x300. Results are compared index by
	 * index against this list.
	 */
	private final ArrayList<MediaItem> photos = new ArrayList<>();

	@Before
	public void setUp()
	{
		FakeMediaStore.install();
		// The tasks run on the calling thread; their results come through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		photos.add(TestPhotos.noisyJpeg(context, "big.jpg", 1800, 1350));
		photos.add(TestPhotos.noisyJpeg(context, "medium.jpg", 800, 600));
		photos.add(TestPhotos.noisyJpeg(context, "small.jpg", 400, 300));
	}

	@After
	public void tearDown()
	{
		// Undoes the executor override and Glide's state so the next test starts without either.
		ShadowPausedAsyncTask.reset();
		Glide.tearDown();
	}

	private CompressConfigActivity open()
	{
		// The photos travel under the "_array_uri" extra, the same key the multi-photo screen
		// forwards them with.
		Intent intent = new Intent(context, CompressConfigActivity.class).putParcelableArrayListExtra("_array_uri", photos);
		return Robolectric.buildActivity(CompressConfigActivity.class, intent).setup().get();
	}

	/** Taps next, lets the task finish and returns the result screen's intent. */
	private Intent runAndGetResultIntent(CompressConfigActivity activity)
	{
		activity.findViewById(R.id.next).performClick();
		// Idling runs the task's posted progress and completion on the main thread, where the
		// result screen gets started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("the result screen is opened", next);
		assertEquals(PhotosResultActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void autoModeWritesSmallerCopiesAndTheResultScreenShowsBothTotals() throws Exception
	{
		CompressConfigActivity activity = open();
		TextView desc = activity.findViewById(R.id.desc);
		// The expected total is the sum of the three source sizes, which the screen formats with
		// Formatter.formatFileSize into its description.
		long before = photos.get(0).getSize() + photos.get(1).getSize() + photos.get(2).getSize();
		assertEquals("3 photos, " + Formatter.formatFileSize(context, before) + " in total", desc.getText().toString());

		Intent next = runAndGetResultIntent(activity);
		// The latest dialog is the progress dialog. It must read 100% and already be dismissed
		// once the result screen has been started.
		ResizeProgressDialog dialog = (ResizeProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.progress_percent)).getText().toString());
		assertFalse("closed when the task is done", dialog.isShowing());
		ArrayList<ImageResult> results = next.getParcelableArrayListExtra(PhotosResultActivity.EXTRA_RESULT);
		assertEquals(3, results.size());
		long after = 0;
		for (int i = 0; i < 3; i++)
		{
			ImageResult result = results.get(i);
			MediaInfo saved = MediaUriLoader.getMediaInfo(context.getContentResolver(), result.uri);
			// The trailing slash is stripped so the check holds whether the store keeps the
			// relative path with or without it.
			assertEquals("Pictures/PhotoCompressor", saved.getRelativePath().replaceAll("/$", ""));
			assertTrue(saved.getDisplayName().startsWith("Compress_"));
			assertEquals(result.size, saved.getSize());
			assertTrue("smaller than the original", result.size < photos.get(i).getSize());
			// No descriptor may stay open on a source photo once its copy is written.
			assertEquals("the photo's streams are closed", 0, TestPhotos.openDescriptors(context, photos.get(i).getUri()));
			after += result.size;
		}
		// The 1800 x 1350 photo is downsampled by 2; the others keep their size.
		Bitmap big = TestPhotos.decode(context, results.get(0).uri);
		// 1800 / 2 = 900 and 1350 / 2 = 675, while the 800-pixel photo keeps its width.
		assertEquals(900, big.getWidth());
		assertEquals(675, big.getHeight());
		assertEquals(800, TestPhotos.decode(context, results.get(1).uri).getWidth());

		PhotosResultActivity result = Robolectric.buildActivity(PhotosResultActivity.class, next).setup().get();
		assertEquals("Compression result", result.getTitle().toString());
		assertEquals(Formatter.formatFileSize(context, before), text(result, R.id.tv_before_size));
		// The after total is the sum of the three output sizes gathered in the loop, each already
		// matched against the store.
		assertEquals(Formatter.formatFileSize(context, after), text(result, R.id.tv_after_size));
		assertEquals("3 photos compressed, 0 skipped (already small enough)", text(result, R.id.message));
	}

	@Test
	public void targetSizeKeepsEachOutputUnderTheTargetAndSkipsSmallPhotos() throws Exception
	{
		CompressConfigActivity activity = open();
		RadioGroup modes = activity.findViewById(R.id.radioGroup);
		// Child 1 of the radio group is the target-size mode. Idling runs anything the click
		// posted before the seek bar is moved.
		modes.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Progress p stands for 48 + 2p KB: 26 is 100 KB.
		SeekBar seekBar = activity.findViewById(R.id.seekBar);
		seekBar.setProgress(26);
		assertEquals("100", ((TextView) activity.findViewById(R.id.edit)).getText().toString());

		Intent next = runAndGetResultIntent(activity);
		ArrayList<ImageResult> results = next.getParcelableArrayListExtra(PhotosResultActivity.EXTRA_RESULT);
		for (int i = 0; i < 2; i++)
		{
			ImageResult result = results.get(i);
			assertFalse(result.skipped);
			// 100 * 1024 = 102400 bytes is the ceiling for each of the two larger photos.
			assertTrue(result.size + " bytes", result.size <= 100 * 1024);
			assertEquals(result.size, MediaUriLoader.getMediaInfo(context.getContentResolver(), result.uri).getSize());
		}
		// The 400 x 300 photo is under 100 KB already: reported skipped, with its own size.
		assertTrue(photos.get(2).getSize() < 100 * 1024);
		assertTrue(results.get(2).skipped);
		// A skipped photo reports its original size, so it still counts toward the after total
		// checked below.
		assertEquals(photos.get(2).getSize(), results.get(2).size);

		PhotosResultActivity result = Robolectric.buildActivity(PhotosResultActivity.class, next).setup().get();
		assertEquals("3 photos compressed, 1 skipped (already small enough)", text(result, R.id.message));
		assertEquals(Formatter.formatFileSize(context, results.get(0).size + results.get(1).size + results.get(2).size),
			text(result, R.id.tv_after_size));
	}

	/**
	 * Reads the text of a TextView on the result screen. The cast fails if the id belongs to
	 * another kind of view.
	 */
	private static String text(PhotosResultActivity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
