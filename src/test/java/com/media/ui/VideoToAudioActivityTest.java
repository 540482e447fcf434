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

import de.sciss.jump3r.mp3.Enc;
import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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

	private VideoToAudioActivity open(Uri uri)
	{
		return Robolectric.buildActivity(VideoToAudioActivity.class,
			new Intent(context, VideoToAudioActivity.class).putExtra("uri", uri)).setup().get();
	}

	@Test
	public void aSilentVideoGetsTheNoAudioDialog() throws Exception
	{
		Uri uri = MediaTestFiles.copy(context, "silent.mp4");
		MediaTestFiles.describeVideo(context, uri, 1000, 64, 48, false);
		VideoToAudioActivity activity = open(uri);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
		assertEquals("No audio found in this video",
			((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("clip", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
		assertEquals("Bitrate (320 Kbit/s)", activity.cbrText.getText().toString());

		activity.findViewById(R.id.aac).performClick();
		assertFalse(activity.mp3Layout.isShown());
		activity.findViewById(R.id.convert).performClick();
		String toast = MediaTestFiles.awaitJobToast();

		File saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "clip.m4a");
		assertEquals("Saved: " + saved.getPath(), toast);
		Movie movie = MovieCreator.build(saved.getPath());
		assertEquals(1, movie.getTracks().size());
		Track track = movie.getTracks().get(0);
		assertEquals("mp4a", track.getSampleEntries().get(0).getType());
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
		activity.cbrSeekBar.setProgress(8);
		activity.convertButton.performClick();
		assertEquals("Saved: " + new File(music, "cbr.mp3").getPath(), MediaTestFiles.awaitJobToast());
		assertEquals(Collections.singleton(128), checkMp3(new File(music, "cbr.mp3")));

		ShadowToast.reset();
		activity.findViewById(R.id.vbr).performClick();
		activity.vbrSeekBar.setProgress(7);
		activity.nameEdit.setText("vbr");
		activity.convertButton.performClick();
		assertEquals("Saved: " + new File(music, "vbr.mp3").getPath(), MediaTestFiles.awaitJobToast());
		assertTrue(checkMp3(new File(music, "vbr.mp3")).size() > 1);
	}

	private static final int[][] KBPS = {{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
		{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}};

	/**
	 * Checks that every frame is MPEG layer III and that the decoded sound lasts the clip's 3 s
	 * (within a frame) and is not silent past 0.1 s; returns the frames' kbit/s.
	 */
	private static Set<Integer> checkMp3(File file) throws Exception
	{
		byte[] mp3 = Files.readAllBytes(file.toPath());
		Set<Integer> kbps = new HashSet<>();
		int frames = 0;
		for (int at = 0; at < mp3.length; frames++)
		{
			int header = ByteBuffer.wrap(mp3, at, 4).getInt();
			assertEquals("sync and layer III at " + at, 0xFFE20000, header & 0xFFE60000);
			int version = header >> 19 & 3;
			int rate = new int[]{44100, 48000, 32000}[header >> 10 & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int k = KBPS[version == 3 ? 1 : 0][header >> 12 & 15];
			kbps.add(k);
			at += (version == 3 ? 144000 : 72000) * k / rate + (header >> 9 & 1);
		}

		MPGLib mpg = new MPGLib();
		Interface decoder = new Interface();
		Common common = new Common();
		mpg.setModules(decoder, common);
		decoder.setModules(new VBRTag(), common);
		MPGLib.mpstr_tag hip = mpg.hip_decode_init();
		short[] left = new short[1152], right = new short[1152], pcm = new short[frames * 1152];
		MP3Data data = new MP3Data();
		Enc enc = new Enc();
		int total = 0;
		// One frame a call at most, after the whole file is handed over in the first.
		for (int i = 0, n = mpg.hip_decode1_headersB(hip, mp3, mp3.length, left, right, data, enc); i <= frames + 2;
			i++, n = mpg.hip_decode1_headersB(hip, mp3, 0, left, right, data, enc))
		{
			assertTrue(n >= 0);
			System.arraycopy(left, 0, pcm, total, n);
			total += n;
		}
		// The LAME tag tells the encoder's delay and padding; the decoder adds 529 samples of its own.
		int rate = data.samplerate;
		assertEquals(3.0, (double) (total - enc.enc_delay - enc.enc_padding) / rate, (double) data.framesize / rate);
		int start = enc.enc_delay + 529;
		for (int at = start + rate / 10; at + rate / 10 <= start + 3 * rate; at += rate / 10)
		{
			int peak = 0;
			for (int i = at; i < at + rate / 10; i++)
				peak = Math.max(peak, Math.abs(pcm[i]));
			assertTrue("silent at " + at, peak > 1000);
		}
		return kbps;
	}
}
