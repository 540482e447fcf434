package core.convert.base.trim;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a time range out of an MP4 without re-encoding (mp4parser): each track keeps the samples
 * from the start to the end of the range.
 */
public final class Mp4Trimmer {

    private Mp4Trimmer() {
    }

    /**
     * Writes [startMs, endMs) of source to target. A video can only begin at a key frame, so the
     * start moves back to the key frame at or before it; every track starts at that time.
     */
    public static void trim(File source, File target, long startMs, long endMs) throws IOException {
        if (endMs <= startMs) {
            throw new IOException("Empty range " + startMs + "-" + endMs);
        }
        Movie movie = MovieCreator.build(source.getPath());
        List<Track> tracks = movie.getTracks();
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        for (Track track : tracks) {
            long[] sync = track.getSyncSamples();
            if (sync != null && sync.length > 0) {
                start = keyFrameTimeAtOrBefore(track, start);
                break;
            }
        }
        List<Track> clipped = new ArrayList<>();
        for (Track track : tracks) {
            long from = sampleIndexAt(track, start);
            long to = sampleIndexAt(track, end);
            if (to > from) {
                clipped.add(new ClippedTrack(track, from, to));
            }
        }
        if (clipped.isEmpty()) {
            throw new IOException("No samples in " + startMs + "-" + endMs);
        }
        movie.setTracks(clipped);
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(target)) {
            container.writeContainer(out.getChannel());
        }
    }

    /** The index of the first sample that starts at or after the time (seconds). */
    static long sampleIndexAt(Track track, double time) {
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        double t = 0;
        for (int i = 0; i < durations.length; i++) {
            if (t >= time - 1e-6) {
                return i;
            }
            t += durations[i] / timescale;
        }
        return durations.length;
    }

    /** The start time (seconds) of the last key frame at or before the time. */
    static double keyFrameTimeAtOrBefore(Track track, double time) {
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        double t = 0;
        double found = 0;
        int next = 0;
        for (int i = 0; i < durations.length && t <= time + 1e-6; i++) {
            // Sync sample numbers count from 1.
            while (next < sync.length && sync[next] < i + 1) {
                next++;
            }
            if (next < sync.length && sync[next] == i + 1) {
                found = t;
            }
            t += durations[i] / timescale;
        }
        return found;
    }
}
