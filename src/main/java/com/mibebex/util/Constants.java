package com.mibebex.util;

/**
 * App constants.
 */
public class Constants {

    /**
     * Folders of the ring editor and recorder, under StorageUtil.ROOT_PATH, without a trailing
     * separator (callers append "/" + name). Callers compare a folder with these by equals to
     * pick the extension: ".wav" for decode, DIY and mixing, ".mp3" for encode.
     */
    public static class DirConfig {
        public static final String DIY_DIR = StorageUtil.ROOT_PATH + "diy";
        public static final String DECODE_DIR = StorageUtil.ROOT_PATH + "decode";
        public static final String ENCODE_DIR = StorageUtil.ROOT_PATH + "encode";
        public static final String MIXING_DIR = StorageUtil.ROOT_PATH + "mixing";
    }
}
