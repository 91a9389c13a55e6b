/*
 * Stand-in for the Banner 1.4.10 library (com.youth.banner), which no registry serves: the
 * interface through which a Banner makes one view per image and fills it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    /** Shows the image {@code path} (one element of the Banner's image list) in {@code view}. */
    void displayImage(Context context, Object path, T view);

    /** Makes the view for the image {@code path}. */
    T createImageView(Context context, Object path);
}
