/*
 * Downloads an image from a URL on a background thread and hands the decoded Bitmap, or null, to a
 * listener on the main thread; this view does not display the image itself. loadImage stores the
 * listener and starts a BitmapLoadTask, whose onPostExecute passes the result on.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络地址加载图片验证码
 */
public class ImageVcodeView extends RoundImageView {

    /**
     * Only the most recent listener is kept, so a task still running from an earlier call reports
     * to the newest one.
     */
    private OnImageLoadListener listener;

    public ImageVcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, OnImageLoadListener listener) {
        this.listener = listener;
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL is answered at once, on the calling thread, with null.
            listener.onLoaded(null);
        } else {
            new BitmapLoadTask().execute(url);
        }
    }

    class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        protected Bitmap decodeBitmap(String... params) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and an IOException also
                // leaves the result null.
                Bitmap maskimg = BitmapFactory.decodeStream(inputStream);
                bitmap = maskimg;
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
            return bitmap;
        }

        protected void deliverResult(Bitmap bitmap) {
            listener.onLoaded(bitmap);
        }
    }

    public interface OnImageLoadListener {
        /**
         * 图片加载完毕回调
         * @param bitmap 加载到的图片，失败时为null
         */
        void onLoaded(Bitmap bitmap);
    }
}
