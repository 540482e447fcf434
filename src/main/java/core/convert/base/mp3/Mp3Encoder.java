/*
 * Re-encodes the AAC sound of a video file to MP3. Each AAC sample is decoded to 16-bit PCM,
 * trimmed to the range of the track's first edit, split into left and right ints and handed to
 * LAME. The LAME settings are made on the first decoded frame, since only then are the sample rate
 * and channel count known. After the flush the file is rewound and its first frame is overwritten
 * with the LAME tag frame, and the LAME state is closed in finally.
 */
package core.convert.base.mp3;

import core.convert.base.AacExtractor;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.MPGLib;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;

import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.muxer.Edit;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.Track;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Writes the sound of a video as MP3: its AAC track (mp4parser) decoded to PCM by JAAD (jcodec)
 * and encoded by jump3r's LAME classes, with the LAME tag that tells players the exact length.
 */
public final class Mp3Encoder {

    private Mp3Encoder() {
    }

    /**
     * Writes the sound of source to target as MP3, at cbrKbps kbit/s or at VBR quality
     * vbrQuality (the other is -1).
     */
    public static void encode(File source, File target, int cbrKbps, int vbrQuality) throws IOException {
        Track track = AacExtractor.aacTrack(source);
        AudioSampleEntry entry = (AudioSampleEntry) track.getSampleEntries().get(0);
        // The decoder is configured from the track's AudioSpecificConfig bytes, taken from the
        // first sample entry.
        Decoder decoder = new Decoder(entry.getBoxes(ESDescriptorBox.class).get(0).getEsDescriptor()
                .getDecoderConfigDescriptor().getAudioSpecificInfo().getConfigBytes());
        SampleBuffer pcm = new SampleBuffer();
        // LAME's modules, joined as jump3r's own LameEncoder joins them.
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        LameGlobalFlags gfp = null;
        // One output buffer of LAME's maximum size serves every encode call.
        byte[] mp3 = new byte[Lame.LAME_MAXMP3BUFFER];
        // The first edit's range of the track, in samples: the encoder's priming is skipped.
        long skip = 0;
        // Without a usable edit, no samples are cut.
        long keep = Long.MAX_VALUE;
        try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
            // Opening in "rw" mode keeps an existing file's bytes, so the length is reset.
            out.setLength(0);
            for (Sample sample : track.getSamples()) {
                ByteBuffer frame = sample.asByteBuffer();
                byte[] aac = new byte[frame.remaining()];
                frame.get(aac);
                decoder.decodeFrame(aac, pcm);
                int channels = pcm.getChannels();
                if (gfp == null) {
                    for (Edit edit : track.getEdits()) {
                        // A media time of -1 marks an empty edit, so the first edit that maps
                        // media is used.
                        if (edit.getMediaTime() >= 0) {
                            // Example: media time 1024 at time scale 44100 with 44100 Hz output
                            // skips 1024 samples; a 10.0 s segment keeps 441000.
                            skip = edit.getMediaTime() * pcm.getSampleRate() / edit.getTimeScale();
                            keep = Math.round(edit.getSegmentDuration() * pcm.getSampleRate());
                            break;
                        }
                    }
                    gfp = lame.lame_init();
                    // Only the first two channels are encoded.
                    gfp.num_channels = Math.min(channels, 2);
                    gfp.in_samplerate = pcm.getSampleRate();
                    // No ID3 tag is written, so the file begins with the frame reserved for the
                    // LAME tag.
                    gfp.write_id3tag_automatic = false;
                    if (vbrQuality >= 0) {
                        gfp.VBR = VbrMode.vbr_default;
                        gfp.VBR_q = vbrQuality;
                    } else {
                        gfp.brate = cbrKbps;
                    }
                    // A negative result means LAME rejected the rate or bitrate.
                    if (lame.lame_init_params(gfp) < 0) {
                        throw new IOException("MP3 encoding does not take " + pcm.getSampleRate() + " Hz at "
                                + (vbrQuality >= 0 ? "VBR quality " + vbrQuality : cbrKbps + " kbit/s"));
                    }
                }
                // 16-bit big-endian samples, channels interleaved: the first two become left and right.
                byte[] data = pcm.getData();
                // Example: 1024 samples a frame and skip 2112 drop the first two frames whole and
                // start the third at sample 64, keeping 960.
                int from = (int) Math.min(skip, data.length / 2 / channels);
                int count = (int) Math.min(keep, data.length / 2 / channels - from);
                skip -= from;
                keep -= count;
                int[] left = new int[count];
                int[] right = new int[count];
                for (int i = 0; i < count; i++) {
                    int at = (from + i) * channels * 2;
                    // The signed high byte and the low byte fill the top 16 bits of an int, the
                    // full-scale range lame_encode_buffer_int takes.
                    left[i] = data[at] << 24 | (data[at + 1] & 0xff) << 16;
                    // For mono the offset is 0, so right repeats left.
                    at += Math.min(channels - 1, 1) * 2;
                    right[i] = data[at] << 24 | (data[at + 1] & 0xff) << 16;
                }
                write(out, mp3, lame.lame_encode_buffer_int(gfp, left, right, count, mp3, 0, mp3.length));
            }
            if (gfp == null) {
                // Nothing decoded, so there are no LAME settings and finally has nothing to close.
                throw new IOException("The video's sound is empty");
            }
            // Emits the frames still buffered inside LAME.
            write(out, mp3, lame.lame_encode_flush(gfp, mp3, 0, mp3.length));
            // The first frame, kept empty by the encoder, takes the tag. VBRTag.putVbrTag would write
            // it 10 bytes in, as if the file began with an ID3v2 header.
            byte[] tag = new byte[VBRTag.MAXFRAMESIZE];
            out.seek(0);
            // Writing at offset 0 replaces only the first frame; the rest of the file stays as
            // encoded.
            out.write(tag, 0, vbr.getLameTagFrame(gfp, tag));
        } finally {
            if (gfp != null) {
                // Frees the LAME state on success and on failure alike.
                lame.lame_close(gfp);
            }
        }
    }

    private static void write(RandomAccessFile out, byte[] mp3, int length) throws IOException {
        // A negative length is LAME's error code, reported in the message.
        if (length < 0) {
            throw new IOException("MP3 encoding failed (" + length + ")");
        }
        out.write(mp3, 0, length);
    }
}
