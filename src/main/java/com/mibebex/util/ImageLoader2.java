package com.mibebex.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.e_2;

import java.io.File;

public class ImageLoader2 {

	// 开头不能有空格
	public static final String RESOURCE_SCHEME = "android.resource://";
	public static final String PATH_SEPARATOR = "/";

	private ImageLoader2() {

	}

	/**
	 * The holder class creates the instance on first call, with thread safety from class
	 * initialisation.
	 */
	public final static ImageLoader2 getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		private static final ImageLoader2 INSTANCE = new ImageLoader2();
	}

	/**
	 * 加载缩略图
	 */
	public void loadFileWithThumbnail(Context ctx, File image, ImageView imageView) {
		// 0.5f requests a thumbnail at half the full size alongside the full image.
		com.bumptech.glide.l.c(ctx).a(image).d().a(0.5f).f().a(imageView);
	}

	/**
	 * 加载url图片
     */
	public static void loadUrl(Context ctx, String url, ImageView imageView) {
		com.bumptech.glide.l.c(ctx).a(url).d().f().a(imageView);
	}

	/**
	 * 加载文件原图
	 */
	public void loadFile(Context ctx, File image, ImageView imageView) {
			com.bumptech.glide.l.c(ctx).a(image).d().a(imageView);

	}

	public void loadFileResized(Context ctx, File image, ImageView imageView, int resizeWidth, int resizeHeight) {
		com.bumptech.glide.l.c(ctx)
				.a(image)
				.e(resizeWidth, resizeHeight).d().a(imageView);
	}

	public void loadUrlResized(Context ctx, String url, ImageView imageView, int resizeWidth, int resizeHeight) {
		com.bumptech.glide.l.c(ctx).a(url).d().e(resizeWidth, resizeHeight).f().a(imageView);
	}

	public void loadResource(Context ctx, int resID, ImageView imageView) {
		com.bumptech.glide.l.c(ctx).a(getResourceUri(ctx, resID)).f().a(imageView);
	}

	/**
	 * 加载圆形bitmap资源
	 */
	public void loadCircleResource(Context ctx, int resID, ImageView imageView) {
		// Circle transformations built here use the context-only constructor, so no border is
		// drawn.
		com.bumptech.glide.l.c(ctx).a(getResourceUri(ctx, resID)).f().a(new e_2[] { new CircleCropTransformation(ctx) }).a(imageView);
	}

	/**
	 * 加载圆形bitmap网络
	 */
	public static void loadCircleUrl(Context ctx, String url, ImageView imageView) {
		com.bumptech.glide.l.c(ctx).a(url).a(new e_2[] { new CircleCropTransformation(ctx) }).f().a(imageView);
	}

	/**
	 * 加载圆形bitmap文件
	 */
	public static void loadCircleFile(Context ctx, File imageFile, ImageView imageView) {
		com.bumptech.glide.l.c(ctx).a(imageFile).a(new e_2[] { new CircleCropTransformation(ctx) }).a(imageView);
	}

	public Uri getResourceUri(Context ctx, int resID) {
		return Uri.parse(RESOURCE_SCHEME+ctx.getPackageName()+PATH_SEPARATOR+resID);
	}
}
