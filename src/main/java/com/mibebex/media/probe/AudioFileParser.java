/*
 * Base for parsers that estimate an audio file's duration from only its first sizeLimit bytes. The
 * constructor opens the file read-only, records its length and runs the subclass's parseHeader,
 * printing the error and closing the file on IOException. estimateDuration later stores a new
 * sizeLimit and reruns computeDuration.
 */
package com.mibebex.media.probe;

import com.mibebex.util.IoUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class AudioFileParser {

    protected RandomAccessFile file;
    /** 已经加载的部分文件大小 */
    protected long sizeLimit;
    /** 完整的文件大小 */
    protected long fileSize;
    protected String name;

    public AudioFileParser(String path, long sizeLimit) {
        this.sizeLimit = sizeLimit;
        try {
            file = new RandomAccessFile(path, "r");
            fileSize = file.length();
            parseHeader();
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    /**
     * Releases the file; the owner calls it once it needs no further estimate.
     */
    public void close() {
        IoUtils.close(file);
    }

    public float estimateDuration(long newSizeLimit) {
        sizeLimit = newSizeLimit;
        return computeDuration();
    }

    /**
     * DecimalFormat rounds half-even, and #.00 drops a zero integer part: 0.456 becomes ".46",
     * which parseFloat reads as 0.46.
     */
    protected float roundToTwoDecimals(float f) {
        // 固定使用"."作为小数点，保证Float.parseFloat能解析
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(df.format(f));
    }

    public String getName() {
        return name;
    }

    public abstract void parseHeader() throws IOException;

    protected abstract float computeDuration();
}
