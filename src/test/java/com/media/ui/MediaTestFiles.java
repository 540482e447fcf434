package com.media.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Test data of the media screens (src/test/resources/media, made with ffmpeg): copies a file to
 * the app's cache and tells Robolectric's MediaMetadataRetriever what a device would read of it.
 */
public final class MediaTestFiles
{
	private MediaTestFiles()
	{
	}

	public static Uri copy(Context context, String name) throws Exception
	{
		File file = new File(context.getCacheDir(), name);
		try (InputStream in = MediaTestFiles.class.getResourceAsStream("/media/" + name))
		{
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return Uri.fromFile(file);
	}

	/**
	 * Metadata of a video: duration in ms, width, height; with hasAudio, the audio flag too. The
	 * preview's MediaPlayer gets the duration.
	 */
	public static void describeVideo(Context context, Uri uri, long duration, int width, int height, boolean hasAudio)
	{
		DataSource source = DataSource.toDataSource(context, uri);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, 0));
		if (hasAudio)
			ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
	}

	/** Runs the main looper until a media job has told its result in a toast; returns the text. */
	public static String awaitJobToast() throws InterruptedException
	{
		long until = System.currentTimeMillis() + 30_000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < until)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
