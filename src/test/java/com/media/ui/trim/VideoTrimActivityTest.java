/*
 * Tests the trim screen on a faked 3 s clip. The start and end steppers move by 0.1 s per click,
 * and the duration label follows them. Next writes a trimmed MP4, and both of its tracks are
 * checked for length. A second test checks that the steppers clamp at the video's start and keep
 * the end after the start.
 */
package com.media.ui.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.media.ui.MediaTestFiles;
import com.media.ui.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The NumberView's middle child holds its value text, shown as mm:ss.t.
	 */
	private static String text(NumberView view)
	{
		return ((TextView) view.getChildAt(1)).getText().toString();
	}

	@Test
	public void nextSavesTheChosenRangeAsAShorterMp4() throws Exception
	{
		// clip.mp4: 3 s, 10 frames a second, a key frame every 0.5 s, and AAC sound.
		Uri uri = MediaTestFiles.copy(context, "clip.mp4");
		MediaTestFiles.describeVideo(context, uri, 3000, 160, 120, true);
		VideoTrimActivity activity = Robolectric.buildActivity(VideoTrimActivity.class,
			new Intent(context, VideoTrimActivity.class).putExtra("uri", uri)).setup().get();
		TextView duration = activity.findViewById(R.id.trim_duration);
		assertEquals("3.0s", duration.getText().toString());
		assertEquals("00:03.0", text(activity.numberEnd));

		// Ten increments take start from 0.0 to 1.0 s, and five decrements take end from 3.0 to
		// 2.5 s, giving 1.5 s.
		for (int i = 0; i < 10; i++)
			activity.numberStart.getChildAt(2).performClick();
		for (int i = 0; i < 5; i++)
			activity.numberEnd.getChildAt(0).performClick();
		assertEquals("00:01.0", text(activity.numberStart));
		assertEquals("00:02.5", text(activity.numberEnd));
		assertEquals("1.5s", duration.getText().toString());

		activity.findViewById(R.id.next).performClick();
		String toast = MediaTestFiles.awaitJobToast();

		File saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip_trim.mp4");
		assertEquals("Saved: " + saved.getPath(), toast);
		Movie movie = MovieCreator.build(saved.getPath());
		// Both the video track and the sound track are kept.
		assertEquals(2, movie.getTracks().size());
		for (Track track : movie.getTracks())
		{
			double seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
			// The handler name in the message identifies which track failed.
			assertEquals(track.getHandler(), 1.5, seconds, 0.05);
		}
	}

	@Test
	public void stepsKeepTheRangeInsideTheVideo() throws Exception
	{
		Uri uri = MediaTestFiles.copy(context, "clip.mp4");
		MediaTestFiles.describeVideo(context, uri, 3000, 160, 120, true);
		VideoTrimActivity activity = Robolectric.buildActivity(VideoTrimActivity.class,
			new Intent(context, VideoTrimActivity.class).putExtra("uri", uri)).setup().get();

		// A decrement at 0 and an increment at 3.0 change nothing. Forty decrements of end would
		// reach −1.0 s, but it stops at 0.1 s, one step above start.
		activity.numberStart.getChildAt(0).performClick();
		activity.numberEnd.getChildAt(2).performClick();
		for (int i = 0; i < 40; i++)
			activity.numberEnd.getChildAt(0).performClick();

		assertEquals("00:00.0", text(activity.numberStart));
		assertEquals("00:00.1", text(activity.numberEnd));
		// The times are in milliseconds, so 0 and 100 match the labels above.
		long[] range = activity.getTrimTimes();
		assertTrue(range[0] == 0 && range[1] == 100);
	}
}
