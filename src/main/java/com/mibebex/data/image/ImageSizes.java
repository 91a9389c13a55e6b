/*
 * Works out pixel sizes for loading bitmaps at reduced scale. readImageSize gets an image's
 * dimensions without decoding its pixels, getViewSize estimates how large a target view is, and
 * calculateInSampleSize turns the two into a BitmapFactory sample factor. The view size comes from
 * a fallback chain that ends at the screen size.
 */
package com.mibebex.data.image;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.reflect.Field;

public class ImageSizes {

    public static ImageSize readImageSize(InputStream inputStream){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
        // outHeight, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream,null,options);
        return new ImageSize(options.outWidth,options.outHeight);
    }

    /**
     * Returns 1 unless the image is larger than the target in both dimensions, then the larger of
     * the two rounded ratios; 4000x3000 against 1000x1000 gives max(round(4.0), round(3.0)) = 4,
     * while 4000x800 stays 1 because its height already fits.
     */
    public static int calculateInSampleSize(ImageSize imageSize,ImageSize targetSize){
        int sampleSize = 1;
        int width = imageSize.width;
        int height = imageSize.height;
        int requiredWidth = targetSize.width;
        int requiredHeight = targetSize.height;
        if(width > requiredWidth && height > requiredHeight ){
            sampleSize = Math.max(Math.round((float) width / requiredWidth), Math.round((float) height / requiredHeight));
        }
        return sampleSize;
    }

    /**
     * A null view gives 0x0, since both helpers return 0 without touching it.
     */
    public static ImageSize getViewSize(View view){
        ImageSize imageSize = new ImageSize();
        imageSize.width = getViewWidth(view);
        imageSize.height = getViewHeight(view);
        return imageSize;
    }

    /**
     * Tries, in order, the laid-out height unless the layout asks for WRAP_CONTENT, a positive
     * layout height, the ImageView maximum height, then the display height; MATCH_PARENT and
     * WRAP_CONTENT are negative, so they fall through.
     */
    private static int getViewHeight(View view){
        int height = 0;
        if(view != null){
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if(layoutParams != null && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT){
                height = view.getHeight();
            }
            if(height <= 0 && layoutParams != null){
                height = layoutParams.height;
            }
            if(height <= 0 ){
                height = readImageViewField(view,"mMaxHeight");
            }
            if(height <= 0){
                height = view.getContext().getResources().getDisplayMetrics().heightPixels;
            }
        }
        return height;
    }

    /**
     * Same fallback chain as getViewHeight, using widths and the display width.
     */
    private static int getViewWidth(View view){
        int width = 0;
        if(view != null){
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if(layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT){
                width = view.getWidth();
            }
            if(width <= 0 && layoutParams != null){
                width = layoutParams.width;
            }
            if(width <= 0 ){
                width = readImageViewField(view,"mMaxWidth");
            }
            if(width <= 0){
                width = view.getContext().getResources().getDisplayMetrics().widthPixels;
            }
        }
        return width;
    }

    // Reads a private int field of ImageView by reflection; 0 when missing or unset
    private static int readImageViewField(Object obj,String name){
        int value = 0;
        try {
            Field declaredField = ImageView.class.getDeclaredField(name);
            declaredField.setAccessible(true);
            // On a view that is not an ImageView, getInt throws; the catch turns that into 0.
            value = declaredField.getInt(obj);
            // Treating Integer.MAX_VALUE as unset lets an unbounded maximum fall through to the
            // screen size in the callers.
            if(value <= 0 || value >= Integer.MAX_VALUE){
                value = 0;
            }
            return value;
        }catch (Exception e){

        }
        return value;
    }

    public static class ImageSize {
        int width;
        int height;

        public ImageSize(){
        }

        public ImageSize(int width,int height){
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "ImageSize{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
