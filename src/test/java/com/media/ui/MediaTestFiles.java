package com.media.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import de.sciss.jump3r.mp3.Enc;
import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Test data of the media screens (src/test/resources/media, made with ffmpeg): copies a file to
 * the app's cache and tells Robolectric's MediaMetadataRetriever what a device would read of it;
 * reads the MP4, GIF and MP3 files a job saves, and waits for a job's toast.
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

	/**
	 * What a device reads from an MP4 file, given to each source (and the file's path and Uri):
	 * duration, size and sound as mp4parser reads them, and for every millisecond the closest of the
	 * frames that jcodec decodes from it.
	 */
	public static void describeVideo(Context context, File file, Uri... sources) throws Exception
	{
		long duration = 0;
		int width = 0, height = 0;
		boolean sound = false;
		for (Track track : MovieCreator.build(file.getPath()).getTracks())
		{
			duration = Math.max(duration, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
			sound |= track.getHandler().equals("soun");
			if (track.getHandler().equals("vide"))
			{
				width = (int) track.getTrackMetaData().getWidth();
				height = (int) track.getTrackMetaData().getHeight();
			}
		}
		List<PictureWithMetadata> frames = new ArrayList<>();
		FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(file));
		for (PictureWithMetadata frame; (frame = grab.getNativeFrameWithMetadata()) != null; )
			frames.add(new PictureWithMetadata(frame.getPicture().cloneCropped(), frame.getTimestamp(), 0, null));
		frames.sort(Comparator.comparingDouble(PictureWithMetadata::getTimestamp));
		List<Bitmap> bitmaps = new ArrayList<>();
		for (PictureWithMetadata frame : frames)
			bitmaps.add(bitmap(frame.getPicture(), width, height));
		List<Uri> uris = new ArrayList<>(List.of(sources));
		uris.add(Uri.fromFile(file));
		uris.add(Uri.parse(file.getPath()));
		List<DataSource> all = new ArrayList<>();
		for (Uri uri : uris)
		{
			describeVideo(context, uri, duration, width, height, sound);
			all.add(DataSource.toDataSource(context, uri));
			ShadowMediaMetadataRetriever.addFrame(all.get(all.size() - 1), -1, bitmaps.get(0));
		}
		for (int t = 0, f = 0; t <= duration; t++)
		{
			while (f + 1 < frames.size() && frames.get(f + 1).getTimestamp() * 1000 - t <= t - frames.get(f).getTimestamp() * 1000)
				f++;
			for (DataSource source : all)
				ShadowMediaMetadataRetriever.addFrame(source, t * 1000L, bitmaps.get(f));
		}
	}

	/** A decoded picture (padded to whole macroblocks) as a Bitmap of the video's size. */
	private static Bitmap bitmap(Picture picture, int width, int height)
	{
		Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
		byte[] data = rgb.getPlaneData(0);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
			{
				int i = (y * picture.getWidth() + x) * 3;
				pixels[y * width + x] = 0xFF000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
			}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** An MP4's duration, its video's size and whether it has sound, as mp4parser reads them. */
	public static String describe(File file) throws Exception
	{
		StringBuilder text = new StringBuilder();
		for (Track track : MovieCreator.build(file.getPath()).getTracks())
			text.append(text.length() == 0 ? "" : ", ").append(track.getHandler().equals("soun") ? "sound " : "video ")
				.append(String.format(java.util.Locale.ROOT, "%.2f s", (double) track.getDuration() / track.getTrackMetaData().getTimescale()))
				.append(track.getHandler().equals("vide") ? " " + (int) track.getTrackMetaData().getWidth() + "x"
					+ (int) track.getTrackMetaData().getHeight() : "");
		return text.toString();
	}

	private static final int[][] KBPS = {{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
		{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}};

	/** An MP3 as a player reads it: its frames' kbit/s, and its decoded sound's length and first silence. */
	public static final class Mp3
	{
		public final Set<Integer> kbps = new TreeSet<>();
		public double seconds;
		public double frameSeconds;
		/** The start of the first silent 0.1 s past the first 0.1 s, in s; -1 when there is none. */
		public double silentAt = -1;
	}

	/**
	 * Reads each frame header (which must be MPEG layer III) and decodes the file with jump3r's
	 * decoder; the length leaves out the encoder's delay and padding that the LAME tag gives.
	 */
	public static Mp3 readMp3(File file) throws Exception
	{
		byte[] bytes = Files.readAllBytes(file.toPath());
		Mp3 mp3 = new Mp3();
		int frames = 0;
		for (int at = 0; at < bytes.length; frames++)
		{
			int header = ByteBuffer.wrap(bytes, at, 4).getInt();
			if ((header & 0xFFE60000) != 0xFFE20000)
				throw new IllegalStateException("no MPEG layer III frame at " + at);
			int version = header >> 19 & 3;
			int rate = new int[]{44100, 48000, 32000}[header >> 10 & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int k = KBPS[version == 3 ? 1 : 0][header >> 12 & 15];
			mp3.kbps.add(k);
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
		for (int i = 0, n = mpg.hip_decode1_headersB(hip, bytes, bytes.length, left, right, data, enc); i <= frames + 2;
			i++, n = mpg.hip_decode1_headersB(hip, bytes, 0, left, right, data, enc))
		{
			if (n < 0)
				throw new IllegalStateException("MP3 decoding failed");
			System.arraycopy(left, 0, pcm, total, n);
			total += n;
		}
		int rate = data.samplerate;
		int length = total - enc.enc_delay - enc.enc_padding;
		mp3.seconds = (double) length / rate;
		mp3.frameSeconds = (double) data.framesize / rate;
		// The decoder adds 529 samples of its own before the encoder's delay.
		int start = enc.enc_delay + 529;
		for (int at = start + rate / 10; at + rate / 10 <= start + length && mp3.silentAt < 0; at += rate / 10)
		{
			int peak = 0;
			for (int i = at; i < at + rate / 10; i++)
				peak = Math.max(peak, Math.abs(pcm[i]));
			if (peak <= 1000)
				mp3.silentAt = (double) (at - start) / rate;
		}
		return mp3;
	}

	/** The frames of a GIF file, in order. */
	public static List<BufferedImage> gifFrames(File file) throws Exception
	{
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(file))
		{
			reader.setInput(in);
			List<BufferedImage> frames = new ArrayList<>();
			for (int i = 0; i < reader.getNumImages(true); i++)
				frames.add(reader.read(i));
			return frames;
		}
		finally
		{
			reader.dispose();
		}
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
