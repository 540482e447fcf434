/*
 * Tests two trimming screens that are opened through their static start methods. Each test builds
 * a plain host activity and calls start. It then takes the intent the host recorded and builds the
 * screen from it. The short-video test saves through the trimmer's button row and then closes the
 * screen. The medium-video test checks the title, the new output folder and the player's Uri, then
 * saves a GIF from the menu. It also checks that a path with no file behind it makes the screen
 * finish.
 */
package com.github.melvono.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import com.didikee.android.media.R;
import com.github.melvono.media.ui.widget.ShortVideoTrimmerView;
import com.media.ui.MediaTestFiles;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoActivitiesTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Returns the next intent the host recorded and consumes it, so each call must follow exactly
	 * one start.
	 */
	private static Intent started(Activity host)
	{
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void trimShortVideoSavesTheRangeFromItsTrimmer() throws Exception
	{
		// The copied file's Uri is reduced to its bare path, because the start method takes a
		// path.
		String path = MediaTestFiles.copy(context, "clip.mp4").getPath();
		// The screen parses the bare path as its Uri.
		MediaTestFiles.describeVideo(context, Uri.parse(path), 3000, 160, 120, true);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TrimShortVideoActivity.start(host, path);
		TrimShortVideoActivity activity = Robolectric.buildActivity(TrimShortVideoActivity.class, started(host)).setup().get();
		ShortVideoTrimmerView trimmer = activity.trimmerView;

		// The trimmer's last child is used as the button row: child 1 saves, and child 0 later
		// closes the screen.
		ViewGroup buttons = (ViewGroup) trimmer.getChildAt(trimmer.getChildCount() - 1);
		buttons.getChildAt(1).performClick();
		// Running the main looper until a toast appears means the save job has finished before the
		// file is checked.
		MediaTestFiles.awaitJobToast();

		// The output goes under the app's Movies folder, named after the clip with "_trim" added.
		File saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip_trim.mp4");
		assertTrue(saved.length() > 0);
		buttons.getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void trimMediumVideoShowsTheVideoAndSavesItsGifIntoItsNewFolder() throws Exception
	{
		Uri uri = MediaTestFiles.copy(context, "clip.mp4");
		String path = uri.getPath();
		// This overload reads the duration, size and frames from the real MP4 and registers them
		// for the file's Uri and its bare path.
		MediaTestFiles.describeVideo(context, new File(path));
		// The folder does not exist yet; a later assertion checks that the screen created it,
		// nested path included.
		File folder = new File(context.getCacheDir(), "gif/out");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TrimMediumVideoActivity.start(host, path, folder.getPath());
		TrimMediumVideoActivity activity = Robolectric.buildActivity(TrimMediumVideoActivity.class, started(host)).setup().get();

		assertEquals("Video to Gif", activity.getTitle().toString());
		assertTrue(folder.isDirectory());
		assertFalse(activity.isFinishing());
		// The player ends up with the file Uri, although the screen was given only the path.
		assertEquals(uri, activity.player.videoUri);

		shadowOf(activity).clickMenuItem(R.id.save);
		File gif = new File(folder, "clip.gif");
		assertEquals("Saved: " + gif.getPath(), MediaTestFiles.awaitJobToast());
		// A frame every 100 ms of the whole clip (3.05 s).
		List<BufferedImage> frames = MediaTestFiles.gifFrames(gif);
		// Frames at 0, 100, … 3000 ms make 31, and the last one still has the video's 160x120
		// size.
		assertEquals(31, frames.size());
		assertEquals(160, frames.get(30).getWidth());
		assertEquals(120, frames.get(30).getHeight());

		// Only create is run, because a missing video makes the screen finish there.
		TrimMediumVideoActivity.start(host, new File(folder, "none.mp4").getPath(), folder.getPath());
		assertTrue(Robolectric.buildActivity(TrimMediumVideoActivity.class, started(host)).create().get().isFinishing());
	}
}
