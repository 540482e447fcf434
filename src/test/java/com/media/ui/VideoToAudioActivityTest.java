/*
 * Tests the video-to-audio screen, which is opened with the video's Uri as the "uri" extra. Fake
 * metadata is registered before opening, so the screen's metadata reads see a duration, a size and
 * possibly an audio flag. A video without audio gets a dialog whose button closes the screen. With
 * audio, the name defaults to the file's base name, and AAC or MP3 conversion writes into the
 * app's Music folder. Each output is checked by parsing it.
 */
package com.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoToAudioActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * setup creates, starts and resumes the screen in one call.
	 */
	private VideoToAudioActivity open(Uri uri)
	{
		return Robolectric.buildActivity(VideoToAudioActivity.class,
			new Intent(context, VideoToAudioActivity.class).putExtra("uri", uri)).setup().get();
	}

	@Test
	public void aSilentVideoGetsTheNoAudioDialog() throws Exception
	{
		Uri uri = MediaTestFiles.copy(context, "silent.mp4");
		// With hasAudio false, the audio key stays unset, which is the no-sound case.
		MediaTestFiles.describeVideo(context, uri, 1000, 64, 48, false);
		VideoToAudioActivity activity = open(uri);

		// Gives the main looper 250 ms of clock time before looking for a dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
		assertEquals("No audio found in this video",
			((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the finish request has been made.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void convertWritesTheAacTrackUnderTheVideosName() throws Exception
	{
		Uri uri = MediaTestFiles.copy(context, "clip.mp4");
		MediaTestFiles.describeVideo(context, uri, 3000, 160, 120, true);
		VideoToAudioActivity activity = open(uri);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		// With sound present, no dialog appears at all.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("clip", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
		// The constant-bitrate label starts at 320 Kbit/s.
		assertEquals("Bitrate (320 Kbit/s)", activity.cbrText.getText().toString());

		activity.findViewById(R.id.aac).performClick();
		// Choosing AAC hides the MP3 options.
		assertFalse(activity.mp3Layout.isShown());
		activity.findViewById(R.id.convert).performClick();
		String toast = MediaTestFiles.awaitJobToast();

		File saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "clip.m4a");
		assertEquals("Saved: " + saved.getPath(), toast);
		Movie movie = MovieCreator.build(saved.getPath());
		assertEquals(1, movie.getTracks().size());
		Track track = movie.getTracks().get(0);
		assertEquals("mp4a", track.getSampleEntries().get(0).getType());
		// The single track must be the clip's 3 s, within 0.05 s.
		assertEquals(3.0, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.05);
	}

	@Test
	public void convertEncodesMp3AtTheChosenBitrateOrQualityUnderTheGivenName() throws Exception
	{
		Uri uri = MediaTestFiles.copy(context, "clip.mp4");
		MediaTestFiles.describeVideo(context, uri, 3000, 160, 120, true);
		VideoToAudioActivity activity = open(uri);
		File music = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

		activity.nameEdit.setText("cbr");
		// The assertions below expect progress 8 to give every frame 128 kbit/s.
		activity.cbrSeekBar.setProgress(8);
		activity.convertButton.performClick();
		assertEquals("Saved: " + new File(music, "cbr.mp3").getPath(), MediaTestFiles.awaitJobToast());
		MediaTestFiles.Mp3 cbr = MediaTestFiles.readMp3(new File(music, "cbr.mp3"));
		assertEquals(Collections.singleton(128), cbr.kbps);
		assertClipLengthAndNotSilent(cbr);

		// Clearing the toast makes the next wait block on the second job instead of returning the
		// first job's toast at once.
		ShadowToast.reset();
		activity.findViewById(R.id.vbr).performClick();
		activity.vbrSeekBar.setProgress(7);
		activity.nameEdit.setText("vbr");
		activity.convertButton.performClick();
		assertEquals("Saved: " + new File(music, "vbr.mp3").getPath(), MediaTestFiles.awaitJobToast());
		MediaTestFiles.Mp3 vbr = MediaTestFiles.readMp3(new File(music, "vbr.mp3"));
		// Variable bitrate shows up as frames with more than one kbit/s value.
		assertTrue(vbr.kbps.size() > 1);
		assertClipLengthAndNotSilent(vbr);
	}

	/** The clip's 3 s within a frame, and sound in every 0.1 s past the first. */
	private static void assertClipLengthAndNotSilent(MediaTestFiles.Mp3 mp3)
	{
		// The length may differ from 3 s by up to one MP3 frame's duration.
		assertEquals(3.0, mp3.seconds, mp3.frameSeconds);
		// A value of -1 means readMp3 found no quiet 0.1 s window.
		assertEquals(-1, mp3.silentAt, 0);
	}
}
