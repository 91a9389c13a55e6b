/*
 * Glide bitmap transformation that cuts the centered square out of an image and paints it as a
 * circle, optionally ringed by a stroke. The two-argument constructor prepares the border paint,
 * while the one-argument constructor leaves it null so no ring is drawn. getId encodes the stroke
 * width and color, so results with different borders are cached apart.
 */
package com.mibebex.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形图片，可以添加边框
 */
public class CircleCropTransformation extends BitmapTransformation {
	private float strokeWidth;
	private Paint borderPaint;

	public CircleCropTransformation(Context context) {
		super(context);
	}

	public CircleCropTransformation(Context context, int borderWidthDp, int borderColor) {

		super(context);
		// Converts dp to pixels with the system density, e.g. 3 dp at density 2.0 gives a 6-pixel
		// stroke.
		this.strokeWidth = Resources.getSystem().getDisplayMetrics().density * borderWidthDp;
		this.borderPaint = new Paint();
		this.borderPaint.setDither(true);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(borderColor);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(this.strokeWidth);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

		return cropCircle(pool, toTransform);
	}

	private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		// The requested output size is ignored; a 400x300 source gives size 300, x 50 and y 0,
		// taking the middle 300x300.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		// 添加边框
		if (borderPaint != null) {
			// The radius is reduced by half the stroke so the ring, centered on its path, stays
			// inside the bitmap: size 300 with a 6-pixel stroke draws at radius 147.
			canvas.drawCircle(r, r, r - this.strokeWidth / 2, borderPaint);
		}
		return result;
	}

	@Override
	public String getId() {
		if (borderPaint == null) {
			return getClass().getName();
		}
		return getClass().getName() + "." + strokeWidth + "." + borderPaint.getColor();
	}

}
