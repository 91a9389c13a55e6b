/*
 * Estimates an MP3's duration in milliseconds from the loaded part of the file. Construction runs
 * readFrameHeader, which skips an ID3 tag and finds the first frame header. It decodes that
 * header's fields through the static lookup helpers and reads the four bytes after the side info.
 * computeDuration then applies the constant-bitrate formula or, for a Xing or VBRI tag, walks
 * frame headers with countFrames and converts the frame count to time.
 */
package com.mibebex.media.probe;

import java.io.IOException;

public class Mp3Parser extends AudioFileParser {

    private long audioStart; // 音频帧数据起点
    private int bitrate;//比特率
    private float mpegVersion;//mpeg版本
    private int layer;//层 1 2 3
    private long frameOffset;//当前帧头偏移
    private int frameLength;//帧长度
    private int sideInfoSize;
    private int channelMode;// 声道模式 0为立体声，1为联合立体声，2为双通道，3为单通道（单声道）
    private int padding;
    private int samplesPerFrame;//每帧包含的采样数目
    private int sampleRate;
    private String xingTag;
    private long frameCount;


    public Mp3Parser(String path, long sizeLimit) {
        super(path, sizeLimit);
    }

    @Override
    public void parseHeader() throws IOException {
        readFrameHeader();
    }

    /**
     * Walks headers from just after the last known frame while a 4-byte header fits below
     * sizeLimit, and stops at the first position without sync. Each match raises frameCount and
     * recomputes frameLength from that frame's bitrate index and bit 1 of byte 2. It keeps the
     * first frame's version, layer and sample rate. Since frameOffset and frameLength keep the
     * last frame found, a later call with a larger sizeLimit resumes there and adds to frameCount.
     */
    private void countFrames() {
        try {
            long offset = frameOffset + frameLength;
            while (offset + 4 <= sizeLimit) {
                byte[] header = new byte[4];
                file.seek(offset);
                file.read(header);
                // Sync check only: byte 0 is all ones and the top three bits of byte 1 are set;
                // the bitrate nibble is not checked here.
                if (((int) header[0] & 0xff) == 0xff && ((int) header[1] & 0xff & 0xE0) == 0xE0) {
                    frameCount++;
                    bitrate = lookupBitrate(mpegVersion, layer, header[2]);
                    int sampleRateIndex = (int) ((header[2] >>> 1) & 0x01);
                    frameLength = computeFrameLength(mpegVersion, layer, sampleRate, bitrate,
                            sampleRateIndex);
                    frameOffset = offset;
                    offset = frameOffset + frameLength;
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("frameCount=" + frameCount);
    }

    /**
     * 解析mp3头部 每帧数据头部存储了当前帧的信息
     */
    public void readFrameHeader() throws IOException {
        // skipId3Tag must run first because findFirstFrame starts at audioStart; on -1 the fields
        // keep their defaults and frameCount stays 0.
        skipId3Tag();
        frameOffset = findFirstFrame();
        if (frameOffset < 0) {
            return;
        }
        byte[] header = new byte[4];
        file.seek(frameOffset);
        file.read(header);
        // Example header FF FB 90 44 decodes to version 1.0, layer 3, 128 kbps, 44100 Hz, padding
        // 0 and channel mode 1. That gives 32 bytes of side info, 1152 samples per frame and a
        // frame length of 417.
        mpegVersion = decodeMpegVersion(header[1]);
        layer = decodeLayer(header[1]);
        bitrate = lookupBitrate(mpegVersion, layer, header[2]);

        sampleRate = lookupSampleRate(header[2], mpegVersion);
        padding = (int) ((header[2] >>> 1) & 0x01);

        channelMode = ((int) header[3] & 0xff) >>> 6;
        sideInfoSize = lookupSideInfoSize(channelMode, mpegVersion);
        samplesPerFrame = lookupSamplesPerFrame(mpegVersion, layer);
        frameLength = computeFrameLength(mpegVersion, layer, sampleRate, bitrate, padding);
        // The pointer is at frameOffset + 4, so the tag is read after the side info, at
        // frameOffset + 36 in the example.
        file.skipBytes(sideInfoSize);
        byte[] tagBytes = new byte[4];
        file.read(tagBytes);

        xingTag = new String(tagBytes);
        frameCount++;
        if (xingTag != null && xingTag.equals("Xing")) {

        }
    }

    // 找第一个帧头
    // 校验第三个字节是否以1111开始
    private long findFirstFrame() throws IOException {
        // Returns the first position from audioStart below sizeLimit that has the sync bits and a
        // bitrate nibble other than 1111, moving one byte at a time, or -1.
        long start = audioStart;
        long limit = sizeLimit;
        long position = start;

        while (true) {
            long result = -1L;
            if (position >= limit) {
                return result;
            }
            byte[] header = new byte[4];
            this.file.seek(position);
            this.file.read(header);
            if (((int) header[0] & 0xff) == 0xff && ((int) header[1] & 0xff & 0xE0) == 0xE0 &&
                    ((int) header[2] & 0xff & 0xF0) != 0xF0) {
                result = position;
                return result;
            }
            position += 1L;
        }
    }

    //MP3曲目通常都被附加了一个ID3标签,用来标识歌曲标题,艺术家等信息
    private void skipId3Tag() throws IOException {
        byte[] id3Header = new byte[10];
        // Reads from the current pointer, which is at 0 just after the constructor opened the
        // file.
        file.read(id3Header);
        String tag = new String(id3Header, 0, 3);
        audioStart = 0L;
        if ("ID3".equals(tag)) {
            // 标签大小占4个字节，每个字节只用低7位
            int sizeBits = (id3Header[6] & 127) * 2097152 | (id3Header[7] & 127) * 16384 | (id3Header[8] & 127) * 128;
            long tagSize = (long) (sizeBits | id3Header[9] & 127);
            audioStart = 10L + tagSize;
        }
    }

    /**
     * Frame length in bytes is coefficient × kbps × 1000 / sampleRate, plus padding, times 4 for
     * layer 1. The coefficients for layers 1–3 are 12, 144, 144 on version 1 and 12, 144, 72 on 2
     * and 2.5. Example: version 1, layer 3, 128 kbps, 44100 Hz gives 144 × 128000 / 44100 =
     * 417.96, truncated to 417.
     */
    public static int computeFrameLength(float mpegVersion, int layer, int sampleRate, int bitrate,
                                   int padding) {

        int[][] coefficients = new int[][]{{12, 144, 144}, {12, 144, 72}};
        int layerIndex = layer - 1;
        if (mpegVersion == 2.0F || mpegVersion == 2.5D) {
            coefficients = new int[][]{{12, 144, 72}};
        }

        int coefficient;
        coefficient = coefficients[0][layerIndex];
        int multiplier = 1;
        if (layerIndex == 0) {
            multiplier = 4;
        }
        return (int) (((float) (coefficient * bitrate) * 1000.0F / (float) sampleRate + (float) padding) *
                (float) multiplier);
    }

    /**
     * Layer 1 gives 384 and layer 2 gives 1152; layer 3 gives 1152 on version 1 and 576 on 2 and
     * 2.5; an unknown version gives -1.
     */
    public static int lookupSamplesPerFrame(float version, int layer) {
        int versionIndex = -1;
        int[][] samples = new int[][]{{384, 384, 384}, {1152, 1152, 1152}, {1152, 576, 576}};
        if (version == 1.0F) {
            versionIndex = 0;
        } else if (version == 2.0F) {
            versionIndex = 1;
        } else if (version == 2.5D) {
            versionIndex = 2;
        }
        if (versionIndex < 0) {
            return -1;
        }
        return samples[layer - 1][versionIndex];
    }

    /**
     * Version 1 gives 32 for modes 0–2 and 17 for mode 3; versions 2 and 2.5 give 17 and 9; an
     * unknown version gives -1.
     */
    public static int lookupSideInfoSize(int channelMode, float mpegVersion) {
        int size = 0;
        int[][] sizes = new int[][]{{32, 17}, {17, 9}};
        int versionIndex = -1;
        switch (channelMode){
            case 0:
            case 1:
            case 2:
                if (mpegVersion == 1.0F) {
                    versionIndex = 0;
                } else if (mpegVersion == 2.0F || mpegVersion == 2.5D) {
                    versionIndex = 1;
                }
                size = versionIndex < 0 ? -1 : sizes[0][versionIndex];
                break;
            case 3:
                if (mpegVersion == 1.0F) {
                    versionIndex = 0;
                } else if (mpegVersion == 2.0F || mpegVersion == 2.5D) {
                    versionIndex = 1;
                }
                size = versionIndex < 0 ? -1 : sizes[1][versionIndex];
                break;
            default:
        }
        return size;
    }

    public static int lookupSampleRate(byte header, float version) {
        int versionIndex = -1;
        int[][] rates = new int[][]{{44100, 22050, 11025}, {48000, 24000, 12000}, {32000, 16000,
                8000}, {-1, -1, -1}};
        // Bits 2–3 of byte 2 pick the row, and index 3 gives -1; e.g. 0x90 gives 44100, 22050 or
        // 11025 depending on version.
        int rateIndex = (header >>> 2) & 3;
        if (version == 1.0F) {
            versionIndex = 0;
        } else if (version == 2.0F) {
            versionIndex = 1;
        } else if (version == 2.5D) {
            versionIndex = 2;
        }
        if (versionIndex < 0) {
            return -1;
        }
        return rates[rateIndex][versionIndex];
    }

    /**
     * The top four bits of byte 2 pick the row; rows 0 and 15 hold -2 and -1. Version 1 uses group
     * 0 with column layer − 1; versions 2 and 2.5 use group 1 with column 0 for layer 1 and 1
     * otherwise. Example: 0x90 gives row 9, which is 128 for version 1 layer 3.
     */
    public static int lookupBitrate(float MPEGVersion, int layer, byte header) {
        int column = 1;
        int[][][] bitrates = new int[][][]{{{-2, -2, -2}, {-2, -2}}, {{32, 32, 32}, {32, 8}}, {{64,
                48, 40}, {48, 16}}, {{96, 56, 48}, {56, 24}}, {{128, 64, 56}, {64, 32}}, {{160,
                80, 64}, {80, 40}}, {{192, 96, 80}, {96, 48}}, {{224, 112, 96}, {112, 56}}, {{256,
                128, 112}, {128, 64}}, {{288, 160, 128}, {144, 80}}, {{320, 192, 160}, {160, 96}},
                {{352, 224, 192}, {176, 112}}, {{384, 256, 224}, {192, 128}}, {{416, 320, 256},
                        {224, 144}}, {{448, 384, 320}, {256, 160}}, {{-1, -1, -1}, {-1, -1}}};
        int bitrateIndex = (header >>> 4) & 15;
        int group;
        if (MPEGVersion == 2.0F || MPEGVersion == 2.5D) {
            if (layer != 2 && layer != 3) {
                column = 0;
            }

            group = 1;
        } else {
            if (MPEGVersion != 1.0F) {
                return -1;
            }

            group = 0;
            column = layer - 1;
        }
        return bitrates[bitrateIndex][group][column];
    }

    public static int decodeLayer(byte header) {
        int layer = -1;
        switch ((header >>> 1) & 3){
            case 0:
                layer = -1;
                break;
            case 1:
                layer = 3;
                break;
            case 2:
                layer = 2;
                break;
            case 3:
                layer = 1;
        }
        return layer;
    }


    /**
     * Reads bits 3–4 of byte 1; the -1.0 case makes each lookup method return -1.
     */
    public static float decodeMpegVersion(byte header) {
        float version = -10.0F;
        switch ((header >>> 3) & 3){
            case 0:
                version = 2.5F;
                break;
            case 1:
                version = -1.0F;
                break;
            case 2:
                version = 2.0F;
                break;
            case 3:
                version = 1.0F;
        }

        return version;
    }

    /**
     * Uses the same formulas as computeDuration but for a given byte length, and takes frameCount
     * as it stands without walking more frames.
     */
    public float computeDurationForLength(long length){
        float duration = -1;
        if (this.frameCount > 0) {
            System.out.println("frameCount=" + this.frameCount);
            duration = (int)((float)this.frameCount * (float)this.samplesPerFrame / ((float)this.sampleRate / 1000.0F));
        } else {
            duration = (int)((length - this.audioStart) * 8L / (long)this.bitrate);
        }
        return duration;
    }

    @Override
    protected float computeDuration() {
        float duration = -1;
        if (this.frameOffset < 0L) {
            duration = -1;
        } else if(!"xing".equals(this.xingTag.toLowerCase()) && !"vbri".equals(this.xingTag.toLowerCase())) {
            // Bytes after the tag × 8 / kbps gives milliseconds: 1,000,000 bytes at 128 kbps gives
            // 62,500.
            duration = (int)((this.sizeLimit - this.audioStart) * 8L / (long)this.bitrate);
        } else {
            // Counted frames × samples per frame / samples per millisecond: 1000 × 1152 / 44.1
            // gives 26,122.
            this.countFrames();
            System.out.println("frameCount=" + this.frameCount);
            duration = (float)((int)((float)this.frameCount * (float)this.samplesPerFrame / ((float)this.sampleRate / 1000.0F)));
        }
        return duration;
    }


}
