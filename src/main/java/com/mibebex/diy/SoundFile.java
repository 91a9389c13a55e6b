package com.mibebex.diy;

import com.mibebex.media.probe.Mp3Parser;
import com.mibebex.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An audio file read as a row of frames, each with one gain, for the waveform and the cut. It is
 * read in plain Java, without the platform's decoder: a WAV file (16-bit PCM, A-law or µ-law) by
 * its samples, a frame's gain being the square root of its loudest sample; an MP3 file (Layer III)
 * by walking its frame headers, a frame's gain being the largest global_gain of its side info.
 * create answers null for any other file.
 */
public class SoundFile {

    public static final String TYPE_WAV = "WAV";
    public static final String TYPE_MP3 = "MP3";

    /** A WAV frame lasts 1/40 s, about as long as an MP3 frame at 44.1 or 22.05 kHz. */
    private static final int WAV_FRAMES_PER_SECOND = 40;

    private static final int WAV_FORMAT_PCM = 1;
    private static final int WAV_FORMAT_ALAW = 6;
    private static final int WAV_FORMAT_MULAW = 7;
    private static final int WAV_FORMAT_EXTENSIBLE = 0xFFFE;

    /**
     * Told the fraction of the file read so far, now and then while it is read, on the reading
     * thread. Answering false stops the reading; the frames read until then are kept.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private final String path;
    private String fileType;
    private int sampleRate;
    private int samplesPerFrame;
    private long numSamples;
    private int numFrames;
    private int[] frameGains = new int[0];
    private ProgressListener progressListener;

    private SoundFile(String path, ProgressListener progressListener) {
        this.path = path;
        this.progressListener = progressListener;
    }

    /**
     * Reads the file at path, WAV or MP3 as its first bytes tell (not its name). Answers null when
     * the file is of neither kind or its WAV encoding is not one of the three above.
     */
    public static SoundFile create(String path, ProgressListener progressListener)
            throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        SoundFile soundFile = new SoundFile(path, progressListener);
        byte[] head = new byte[12];
        int headLength;
        InputStream in = new FileInputStream(file);
        try {
            headLength = readFully(in, head, 0, head.length);
        } finally {
            in.close();
        }
        boolean read;
        if (headLength == 12 && tagAt(head, 0, "RIFF") && tagAt(head, 8, "WAVE")) {
            soundFile.fileType = TYPE_WAV;
            read = soundFile.readWav(file);
        } else {
            soundFile.fileType = TYPE_MP3;
            read = soundFile.readMp3(file);
        }
        if (!read) {
            LogUtil.warn("SoundFile: not a readable WAV or MP3 file: " + path);
            return null;
        }
        LogUtil.debug("SoundFile: " + path + " " + soundFile.fileType + ", " + soundFile.sampleRate
                + " Hz, " + soundFile.numFrames + " frames of " + soundFile.samplesPerFrame
                + " samples, " + soundFile.getDuration() + " s");
        return soundFile;
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** One gain per frame, 0 to 255. */
    public int[] getFrameGains() {
        return frameGains;
    }

    /** Length in seconds. */
    public double getDuration() {
        return sampleRate > 0 ? numSamples / (double) sampleRate : 0;
    }

    private boolean reportProgress(double fraction) {
        return progressListener == null || progressListener.reportProgress(fraction);
    }

    // ---- WAV ----

    private boolean readWav(File file) throws IOException {
        long fileLength = file.length();
        int format = -1;
        int channels = 0;
        int blockAlign = 0;
        int bitsPerSample = 0;
        long dataStart = -1;
        long dataSize = 0;
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long position = 12;
            byte[] chunkHead = new byte[8];
            while (position + 8 <= fileLength) {
                raf.seek(position);
                raf.readFully(chunkHead);
                long chunkSize = readInt(chunkHead, 4) & 0xFFFFFFFFL;
                if (tagAt(chunkHead, 0, "fmt ")) {
                    byte[] fmt = new byte[(int) Math.min(chunkSize, 40)];
                    raf.readFully(fmt);
                    format = readShort(fmt, 0);
                    channels = readShort(fmt, 2);
                    sampleRate = readInt(fmt, 4);
                    blockAlign = readShort(fmt, 12);
                    bitsPerSample = readShort(fmt, 14);
                    if (format == WAV_FORMAT_EXTENSIBLE && fmt.length >= 26) {
                        // The sub-format GUID begins with the format code.
                        format = readShort(fmt, 24);
                    }
                } else if (tagAt(chunkHead, 0, "data")) {
                    dataStart = position + 8;
                    dataSize = chunkSize;
                    // A writer that could not seek back leaves 0 or 0xFFFFFFFF here: the data
                    // then runs to the end of the file.
                    if (dataSize == 0 || dataStart + dataSize > fileLength) {
                        dataSize = fileLength - dataStart;
                    }
                    break;
                }
                position += 8 + chunkSize + (chunkSize & 1);
            }
        } finally {
            raf.close();
        }
        int bytesPerSample;
        if (format == WAV_FORMAT_PCM && bitsPerSample == 16) {
            bytesPerSample = 2;
        } else if ((format == WAV_FORMAT_ALAW || format == WAV_FORMAT_MULAW) && bitsPerSample == 8) {
            bytesPerSample = 1;
        } else {
            return false;
        }
        if (dataStart < 0 || channels <= 0 || sampleRate <= 0
                || blockAlign != channels * bytesPerSample) {
            return false;
        }

        numSamples = dataSize / blockAlign;
        samplesPerFrame = Math.max(1, sampleRate / WAV_FRAMES_PER_SECOND);
        numFrames = (int) ((numSamples + samplesPerFrame - 1) / samplesPerFrame);
        frameGains = new int[numFrames];

        byte[] buffer = new byte[samplesPerFrame * blockAlign];
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            skipFully(in, dataStart);
            long samplesLeft = numSamples;
            for (int frame = 0; frame < numFrames; frame++) {
                int frameSamples = (int) Math.min(samplesPerFrame, samplesLeft);
                int length = frameSamples * blockAlign;
                if (readFully(in, buffer, 0, length) < length) {
                    numFrames = frame;
                    break;
                }
                samplesLeft -= frameSamples;
                int peak = 0;
                for (int i = 0; i < length; i += bytesPerSample) {
                    int value;
                    if (bytesPerSample == 2) {
                        value = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8));
                    } else if (format == WAV_FORMAT_ALAW) {
                        value = alawToLinear(buffer[i] & 0xFF);
                    } else {
                        value = mulawToLinear(buffer[i] & 0xFF);
                    }
                    peak = Math.max(peak, Math.abs(value));
                }
                frameGains[frame] = (int) Math.sqrt(peak);
                if (frame % 64 == 0 && !reportProgress((double) frame / numFrames)) {
                    numFrames = frame + 1;
                    break;
                }
            }
        } finally {
            in.close();
        }
        if (numFrames < frameGains.length) {
            int[] gains = new int[numFrames];
            System.arraycopy(frameGains, 0, gains, 0, numFrames);
            frameGains = gains;
            numSamples = Math.min(numSamples, (long) numFrames * samplesPerFrame);
        }
        return true;
    }

    /** G.711 A-law byte to a 16-bit linear sample. */
    static int alawToLinear(int alaw) {
        alaw ^= 0x55;
        int segment = (alaw & 0x70) >> 4;
        int value = (alaw & 0x0F) << 4;
        if (segment == 0) {
            value += 8;
        } else {
            value = (value + 0x108) << (segment - 1);
        }
        return (alaw & 0x80) != 0 ? value : -value;
    }

    /** G.711 µ-law byte to a 16-bit linear sample. */
    static int mulawToLinear(int mulaw) {
        mulaw = ~mulaw & 0xFF;
        int value = (((mulaw & 0x0F) << 3) + 0x84) << ((mulaw & 0x70) >> 4);
        return (mulaw & 0x80) != 0 ? 0x84 - value : value - 0x84;
    }

    // ---- MP3 ----

    private boolean readMp3(File file) throws IOException {
        if (file.length() > Integer.MAX_VALUE) {
            return false;
        }
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            readFully(in, data, 0, data.length);
        } finally {
            in.close();
        }
        int position = 0;
        // An ID3v2 tag: 10 header bytes, then a size in four 7-bit bytes; a footer adds 10 more.
        if (data.length >= 10 && tagAt(data, 0, "ID3")) {
            position = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14
                    | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
            if ((data[5] & 0x10) != 0) {
                position += 10;
            }
        }

        float version = 0;
        int[] gains = new int[1024];
        int count = 0;
        boolean first = true;
        boolean searching = true;
        while (position + 4 <= data.length) {
            int frameLength = mp3FrameLength(data, position, version);
            // A header found by searching must be followed by another one (or the end of the
            // file), so that stray bytes that look like a header are not taken for a frame.
            if (frameLength <= 0 || (searching && !mp3FrameFollows(data, position + frameLength,
                    Mp3Parser.decodeMpegVersion(data[position + 1])))) {
                position++;
                searching = true;
                continue;
            }
            searching = false;
            byte header1 = data[position + 1];
            byte header2 = data[position + 2];
            int channelMode = (data[position + 3] & 0xFF) >>> 6;
            boolean crc = (header1 & 0x01) == 0;
            int sideInfoStart = position + 4 + (crc ? 2 : 0);
            int sideInfoSize = Mp3Parser.lookupSideInfoSize(channelMode, version == 0
                    ? Mp3Parser.decodeMpegVersion(header1) : version);
            if (sideInfoStart + sideInfoSize > data.length) {
                break;
            }
            if (first) {
                first = false;
                version = Mp3Parser.decodeMpegVersion(header1);
                sampleRate = Mp3Parser.lookupSampleRate(header2, version);
                samplesPerFrame = Mp3Parser.lookupSamplesPerFrame(version, 3);
                // A Xing, Info or VBRI tag in the first frame holds no sound.
                int tag = sideInfoStart + sideInfoSize;
                if (tagAt(data, tag, "Xing") || tagAt(data, tag, "Info")
                        || tagAt(data, position + 36, "VBRI")) {
                    position += frameLength;
                    continue;
                }
            }
            if (count == gains.length) {
                int[] grown = new int[count * 2];
                System.arraycopy(gains, 0, grown, 0, count);
                gains = grown;
            }
            gains[count] = globalGain(data, sideInfoStart, version == 1.0F, channelMode == 3 ? 1 : 2);
            count++;
            position += frameLength;
            if (count % 64 == 0 && !reportProgress((double) position / data.length)) {
                break;
            }
        }
        if (count == 0) {
            return false;
        }
        numFrames = count;
        frameGains = new int[count];
        System.arraycopy(gains, 0, frameGains, 0, count);
        numSamples = (long) numFrames * samplesPerFrame;
        return true;
    }

    /**
     * The length of the Layer III frame whose header starts at position, or 0 when no such header
     * is there. Once the stream's version is known (non-zero), a header of another version does
     * not count.
     */
    private int mp3FrameLength(byte[] data, int position, float version) {
        if (position + 4 > data.length || (data[position] & 0xFF) != 0xFF
                || (data[position + 1] & 0xE0) != 0xE0) {
            return 0;
        }
        byte header1 = data[position + 1];
        byte header2 = data[position + 2];
        float frameVersion = Mp3Parser.decodeMpegVersion(header1);
        if (frameVersion < 0 || (version != 0 && frameVersion != version)
                || Mp3Parser.decodeLayer(header1) != 3) {
            return 0;
        }
        int bitrate = Mp3Parser.lookupBitrate(frameVersion, 3, header2);
        int rate = Mp3Parser.lookupSampleRate(header2, frameVersion);
        if (bitrate <= 0 || rate <= 0 || (sampleRate != 0 && rate != sampleRate)) {
            return 0;
        }
        return Mp3Parser.computeFrameLength(frameVersion, 3, rate, bitrate, (header2 >>> 1) & 0x01);
    }

    private boolean mp3FrameFollows(byte[] data, int position, float version) {
        return position >= data.length || mp3FrameLength(data, position, version) > 0;
    }

    /**
     * The largest global_gain of the frame's granules and channels. MPEG-1 side info: 9 bits
     * main_data_begin, 5 (mono) or 3 private bits, 4 scfsi bits a channel, then two granules of 59
     * bits a channel; MPEG-2 and 2.5: 8 bits main_data_begin, 1 (mono) or 2 private bits, then one
     * granule of 63 bits a channel. global_gain is 8 bits, 21 bits into a granule's channel part.
     */
    private static int globalGain(byte[] data, int sideInfoStart, boolean mpeg1, int channels) {
        int bit;
        int granules;
        int granuleBits;
        if (mpeg1) {
            bit = 9 + (channels == 1 ? 5 : 3) + 4 * channels;
            granules = 2;
            granuleBits = 59;
        } else {
            bit = 8 + (channels == 1 ? 1 : 2);
            granules = 1;
            granuleBits = 63;
        }
        int gain = 0;
        for (int granule = 0; granule < granules; granule++) {
            for (int channel = 0; channel < channels; channel++) {
                gain = Math.max(gain, readBits(data, sideInfoStart, bit + 21, 8));
                bit += granuleBits;
            }
        }
        return gain;
    }

    private static int readBits(byte[] data, int start, int bitOffset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bit = bitOffset + i;
            value = (value << 1) | ((data[start + bit / 8] >> (7 - bit % 8)) & 1);
        }
        return value;
    }

    // ---- bytes ----

    private static boolean tagAt(byte[] data, int offset, String tag) {
        if (offset < 0 || offset + tag.length() > data.length) {
            return false;
        }
        for (int i = 0; i < tag.length(); i++) {
            if (data[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int readShort(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    private static int readFully(InputStream in, byte[] buffer, int offset, int length)
            throws IOException {
        int total = 0;
        while (total < length) {
            int read = in.read(buffer, offset + total, length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
