/*
 * Loads files, URLs and app resources into image views with Glide, mostly centre-cropped and
 * cross-faded. Some variants force a pixel size, and others crop to a circle through
 * CircleCropTransformation without a border. getResourceUri turns resource ids into
 * android.resource URIs so they go through the same URI loading path.
 */
package com.mibebex.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

public class ImageLoader2 {

	// 开头不能有空格
	public static final String RESOURCE_SCHEME = "android.resource://";
	public static final String PATH_SEPARATOR = "/";

	private ImageLoader2() {

	}

	public final static ImageLoader2 getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * INSTANCE is built when getInstance first touches this holder class, which JVM class
	 * initialisation makes lazy and thread-safe.
	 */
	private static class InstanceHolder {
		private static final ImageLoader2 INSTANCE = new ImageLoader2();
	}

	/**
	 * 加载缩略图
	 */
	public void loadFileWithThumbnail(Context ctx, File image, ImageView imageView) {
		// thumbnail(0.5f) first shows a copy at half the target size while the full image loads.
		com.bumptech.glide.Glide.with(ctx).load(image).centerCrop().thumbnail(0.5f).crossFade().into(imageView);
	}

	/**
	 * 加载url图片
     */
	public static void loadUrl(Context ctx, String url, ImageView imageView) {
		com.bumptech.glide.Glide.with(ctx).load(url).centerCrop().crossFade().into(imageView);
	}

	/**
	 * 加载文件原图
	 */
	public void loadFile(Context ctx, File image, ImageView imageView) {
			com.bumptech.glide.Glide.with(ctx).load(image).centerCrop().into(imageView);

	}

	public void loadFileResized(Context ctx, File image, ImageView imageView, int resizeWidth, int resizeHeight) {
		// override fixes the decoded size to resizeWidth by resizeHeight pixels before centerCrop
		// fills the view.
		com.bumptech.glide.Glide.with(ctx)
				.load(image)
				.override(resizeWidth, resizeHeight).centerCrop().into(imageView);
	}

	public void loadUrlResized(Context ctx, String url, ImageView imageView, int resizeWidth, int resizeHeight) {
		com.bumptech.glide.Glide.with(ctx).load(url).centerCrop().override(resizeWidth, resizeHeight).crossFade().into(imageView);
	}

	public void loadResource(Context ctx, int resID, ImageView imageView) {
		com.bumptech.glide.Glide.with(ctx).load(getResourceUri(ctx, resID)).crossFade().into(imageView);
	}

	/**
	 * 加载圆形bitmap资源
	 */
	public void loadCircleResource(Context ctx, int resID, ImageView imageView) {
		com.bumptech.glide.Glide.with(ctx).load(getResourceUri(ctx, resID)).crossFade().transform(new BitmapTransformation[] { new CircleCropTransformation(ctx) }).into(imageView);
	}

	/**
	 * 加载圆形bitmap网络
	 */
	public static void loadCircleUrl(Context ctx, String url, ImageView imageView) {
		com.bumptech.glide.Glide.with(ctx).load(url).transform(new BitmapTransformation[] { new CircleCropTransformation(ctx) }).crossFade().into(imageView);
	}

	/**
	 * 加载圆形bitmap文件
	 */
	public static void loadCircleFile(Context ctx, File imageFile, ImageView imageView) {
		com.bumptech.glide.Glide.with(ctx).load(imageFile).transform(new BitmapTransformation[] { new CircleCropTransformation(ctx) }).into(imageView);
	}

	public Uri getResourceUri(Context ctx, int resID) {
		return Uri.parse(RESOURCE_SCHEME+ctx.getPackageName()+PATH_SEPARATOR+resID);
	}
}
