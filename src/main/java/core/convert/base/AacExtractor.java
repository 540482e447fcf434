/*
 * Pulls the AAC sound out of an MP4 without decoding it, using mp4parser. aacTrack opens the file
 * and returns the first track whose handler is "soun" and whose first sample entry is "mp4a";
 * extract puts that track alone into a new Movie, builds an MP4 container from it and writes that
 * through the target's file channel.
 */
package core.convert.base;

import org.mp4parser.Container;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Takes the AAC audio track out of an MP4 into an M4A file, without re-encoding (mp4parser).
 */
public final class AacExtractor {

    private AacExtractor() {
    }

    /**
     * The source is searched before the target is opened, so a video without an AAC track throws
     * without creating the target; an existing target is overwritten.
     */
    public static void extract(File source, File target) throws IOException {
        Movie audio = new Movie();
        audio.addTrack(aacTrack(source));
        Container container = new DefaultMp4Builder().build(audio);
        try (FileOutputStream out = new FileOutputStream(target)) {
            container.writeContainer(out.getChannel());
        }
    }

    /** The video's AAC audio track (mp4parser). */
    public static Track aacTrack(File source) throws IOException {
        Movie movie = MovieCreator.build(source.getPath());
        for (Track track : movie.getTracks()) {
            List<SampleEntry> entries = track.getSampleEntries();
            // The first matching track wins; entries are checked non-empty before get(0).
            if ("soun".equals(track.getHandler()) && !entries.isEmpty()
                    && "mp4a".equals(entries.get(0).getType())) {
                return track;
            }
        }
        throw new IOException("The video has no AAC audio track");
    }
}
