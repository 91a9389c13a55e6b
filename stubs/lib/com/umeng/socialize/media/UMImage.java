/*
 * Stand-in for the Umeng share SDK's UMImage, which no registry serves: an image to share, given
 * by its URL, with the compression style the sharer asks for.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "UMImage{url=" + imageUrl + ", compressStyle=" + compressStyle + "}";
    }
}
