/*
 * Tests the video-to-GIF screen end to end. Noise frames keyed by their time are registered for
 * every 100 ms of a 3 s clip. The number steppers then move the range to 1.2–2.0 s, and Save
 * writes clip.gif into the app's Pictures folder. The GIF is read back, and every seventh pixel is
 * compared to the frame at the matching time, within 8 per colour channel.
 */
package com.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoToGifActivityTest
{
	/**
	 * These dimensions match the size registered through describeVideo.
	 */
	private static final int W = 160, H = 120;

	/** Frame t: noise over 200 colours, so that the GIF's LZW table fills and starts again. */
	private static int[] frame(long t)
	{
		// Seeding with t makes each frame reproducible, so the expected pixels can be rebuilt
		// later from the time alone.
		Random random = new Random(t);
		int[] colours = new int[200];
		for (int i = 0; i < colours.length; i++)
			colours[i] = 0xFF000000 | random.nextInt(0x1000000);
		int[] pixels = new int[W * H];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = colours[random.nextInt(colours.length)];
		return pixels;
	}

	@Test
	public void saveWritesAGifOfTheRangesFrames() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Uri uri = MediaTestFiles.copy(context, "clip.mp4");
		MediaTestFiles.describeVideo(context, uri, 3000, W, H, true);
		// Robolectric decodes no video: the frames a device would decode are given for every 100 ms.
		for (long t = 0; t < 3000; t += 100)
			ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(context, uri), t * 1000,
				Bitmap.createBitmap(frame(t), W, H, Bitmap.Config.ARGB_8888));
		VideoToGifActivity activity = Robolectric.buildActivity(VideoToGifActivity.class,
			new Intent(context, VideoToGifActivity.class).putExtra("uri", uri)).setup().get();
		Button save = activity.findViewById(R.id.next);
		assertEquals("Save", save.getText().toString());
		// Each click moves a bound by 100 ms: twelve on start's child 2 give 1.2 s, and ten on
		// end's child 0 take 3.0 s to 2.0 s.
		for (int i = 0; i < 12; i++)
			activity.numberStart.getChildAt(2).performClick();
		for (int i = 0; i < 10; i++)
			activity.numberEnd.getChildAt(0).performClick();

		save.performClick();
		MediaTestFiles.awaitJobToast();

		File gif = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "clip.gif");
		// 1.2 s to 2.0 s: 8 frames.
		List<BufferedImage> frames = MediaTestFiles.gifFrames(gif);
		assertEquals(8, frames.size());
		for (int i = 0; i < 8; i++)
		{
			// GIF frame i is the one registered at 1200 + 100·i ms.
			int[] expected = frame(1200 + i * 100);
			// p % W and p / W turn the flat index into x and y; for example, p = 161 is (1, 1).
			for (int p = 0; p < expected.length; p += 7)
				assertClose(expected[p], frames.get(i).getRGB(p % W, p / W));
		}
	}

	private static void assertClose(int expected, int actual)
	{
		// Checks blue, green and red (shifts 0, 8 and 16) and ignores alpha.
		for (int shift = 0; shift <= 16; shift += 8)
		{
			int e = (expected >> shift) & 0xFF;
			int a = (actual >> shift) & 0xFF;
			assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), Math.abs(e - a) <= 8);
		}
	}
}
