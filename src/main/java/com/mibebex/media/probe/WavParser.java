/*
 * Estimates a WAV file's duration in seconds from the loaded part of the file. parseHeader checks
 * the RIFF and fmt identifiers, reads the byte rate, then finds the data chunk and keeps its
 * declared size. computeDuration divides sizeLimit minus the bytes outside the data chunk by that
 * rate.
 */
package com.mibebex.media.probe;

import java.io.IOException;

public class WavParser extends AudioFileParser {

    public static final String RIFF_CHUNK_ID = "RIFF";

    private int byteRate;
    private long dataSize;

    public WavParser(String path, long sizeLimit) {
        super(path, sizeLimit);
    }

    @Override
    public void parseHeader() throws IOException {
        byte[] id = new byte[4];
        // 0-3:wav chunk id   4-7:file size(小端序：低字节开始，高字节结束)
        file.read(id, 0, 4);

        String chunkID = new String(id);
        System.out.println("chunkID：" + chunkID);

        if (!RIFF_CHUNK_ID.equals(chunkID)) {
            return;
        }
        // Offset 12 skips RIFF, its size and the format identifier; byteRate is then read at
        // offset 28, after the 8 skipped bytes.
        file.seek(12);
        file.read(id, 0, 4);
        // 获取描述数据块标识，共4个字节，一般为“fmt”
        String subChunk1ID = new String(id,0,3);
        System.out.println("subChunk1ID：" + subChunk1ID);
        if (!("fmt").equals(subChunk1ID)) {
            return;
        }
        // 获取描述数据块大小，共4个字节
        file.read(id, 0, 4);
        long subChunk1Size = (id[3] & 0xff) << 24 | (id[2] & 0xff) << 16 | (id[1] & 0xff) << 8 | (id[0] & 0xff);
        System.out.println("subChunk1Size：" + subChunk1Size);
        file.skipBytes(8);
        // 每秒的字节数，包括所有声道中每个样本的字节数。
        file.read(id, 0, 4);
        // wave音频文件的数据传输速率
        byteRate = (id[3] & 0xff) << 24 | (id[2] & 0xff) << 16 | (id[1] & 0xff) << 8 | (id[0] & 0xff);

        System.out.println("byteRate：" + byteRate);

        int read = 0;
        String subChunk2ID = "";
        // Tries up to 1024 positions one byte apart, starting at 20 + subChunk1Size (36 for a
        // 16-byte fmt chunk), so chunks before data are passed over. On a match the pointer sits
        // on the data size.
        while (read < 1024) {
            file.seek(20 + subChunk1Size + read);
            file.read(id, 0, 4);
            subChunk2ID = new String(id);
            System.out.println("subChunk2ID：" + subChunk2ID);
            read++;
            if ("data".equals(subChunk2ID)) {
                break;
            }
        }
        if ("data".equals(subChunk2ID)) {
            file.read(id, 0, 4);
            long subChunk2Size = (id[3] & 0xff) << 24 | (id[2] & 0xff) << 16 | (id[1] & 0xff) << 8 | (id[0] & 0xff);
            dataSize = subChunk2Size;
            System.out.println("subChunk2Size：" + subChunk2Size);
        } else {
            dataSize = 0;
        }
    }


    /**
     * Example: 44 header bytes, dataSize 1,764,000, the whole file loaded and byteRate 176,400
     * give 10.0 s; a smaller sizeLimit gives the time loaded so far.
     */
    @Override
    protected float computeDuration() {
        // 计算：数据大小（音频数据的总个数）除以每秒钟的字节数
        return (sizeLimit - (fileSize - dataSize)) * 1.0f / (byteRate);
    }
}
