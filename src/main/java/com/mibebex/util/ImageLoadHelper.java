/*
 * Glide wrapper that loads remote images into views, usually after stretching the target view to
 * screen width at a fixed aspect ratio. Every loader funnels through buildRequest, which
 * normalises https addresses, attaches placeholder, error image, a logging listener and source
 * disk caching, and binds the request to the application context. The fixed loaders set the view's
 * layout size before the image arrives; loadImageWithCallback instead lets the drawable's own
 * dimensions decide the height once it has loaded or failed.
 */
package com.mibebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mibebex.R;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.youth.banner.Banner;

/**
 * Glide图片加载封装类
 */

public class ImageLoadHelper {

	private static ImageLoadHelper instance;

	/**
	 * Creates the shared instance on first call; the second check inside the lock stops a thread
	 * that waited on the lock from building another.
	 */
	public static ImageLoadHelper getInstance() {
		if (instance == null) {
			synchronized (ImageLoadHelper.class) {
				if (instance == null) {
					instance = new ImageLoadHelper();
				}
			}
		}
		return instance;
	}


	private ImageLoadHelper() {
	}


	class ImageLoadListener implements com.bumptech.glide.request.RequestListener<String, GlideDrawable> {

		@Override
		public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
			// Only logs the failure; returning false in both callbacks lets Glide go on to show
			// the error drawable or the loaded image itself.
			Log.e("tag", "Exception:"+exception);
			return false;
		}

		@Override
		public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
				boolean isFirstResource) {

			return false;
		}
	}

	/**
	 * 指定placeholder与error创建加载请求
	 */
	public synchronized DrawableRequestBuilder<String> buildRequest(Context context, String url, int placeholder, int error) {
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("https")) {
				String[] arr = url.split("/"); // 格式化https,//IP
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < arr.length; i++) {
					if (arr[i].length() != 0) {
						if (i == 0) {
							sb.append(arr[i]);
							sb.append("//");
						} else {
							sb.append(arr[i]);
							sb.append("/");
						}
					}
				}
				url = sb.substring(0, sb.length() - 1);
			}
		}

		// The context argument is not used; every request is tied to AppUtil.getContext() rather
		// than to the caller's lifecycle.
		return com.bumptech.glide.Glide.with(AppUtil.getContext()) // 使用全局 context
				.load(url)
				.placeholder(placeholder)
				.error(error)
				.listener(new ImageLoadListener())
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
	}

	
	/**
	 * 广告图加载
	 */
	public void loadBannerImage(String url, ImageView imageView, Banner mImageBanner) {
		this.resizeViewToScreenWidth(750, 300, mImageBanner); // 按比例调整
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buildRequest(null, url, R.drawable.pic_750_300, R.drawable.pic_750_300).into(imageView);
	}

	public void loadFullWidthImage(String url, ImageView imageView) {
		this.resizeViewToScreenWidth(750, 300, imageView); // 按比例调整
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buildRequest(null, url, R.drawable.pic_750_300, R.drawable.pic_750_300).into(imageView);
	}

	/**
	 * 同时调整原比例view与图片view的大小
	 */
	public void loadFullWidthImageSized(String url, ImageView imageView, View defaultSizedView) {
		// Both views get the same 750:300 screen-width size, so the default-size view keeps
		// matching the image view.
		this.resizeViewToScreenWidth(750, 300, defaultSizedView); // 按比例调整
		this.resizeViewToScreenWidth(750, 300, imageView); // 按比例调整
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buildRequest(null, url, R.drawable.pic_750_300, R.drawable.pic_750_300).into(imageView);
	}

	public void loadSquareImage(Context context, String url, ImageView imageView) {
		this.resizeViewToScreenWidth(210, 210, imageView); // 按比例调整
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buildRequest(context, url, R.drawable.pic_210_210, R.drawable.pic_210_210).into(imageView);
	}

	public void loadRecommendImage(String url, ImageView imageView) {
		this.resizeViewToScreenWidth(750, 300, imageView); // 按比例调整
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buildRequest(null, url, R.drawable.default_rcmd, R.drawable.default_rcmd).into(imageView);
	}

	public void loadCenterCropImage(String url, ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		buildRequest(null, url, R.drawable.pic_750_1334, R.drawable.pic_750_1334).into(imageView);
	}

	public void loadImage750x165(String url, ImageView imageView, View target) {
		// Only target is resized here; imageView's own layout parameters are left as they are.
		this.resizeViewToScreenWidth(750, 165, target); // 按比例调整
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buildRequest(null, url, R.drawable.pic_750_165, R.drawable.pic_750_165).into(imageView);
	}

	public void loadImage750x478(String url, ImageView imageView) {
		this.resizeViewToScreenWidth(750, 478, imageView); // 按比例调整
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buildRequest(null, url, R.drawable.pic_750_478, R.drawable.pic_750_478).into(imageView);
	}

	// --------------------------- 以下为调整适配屏幕尺寸的图片

	public void loadImageWithCallback(String url, final ImageView imageView, final View target) {
		buildRequest(null, url, R.drawable.default_rcmd, R.drawable.default_rcmd)
				.into(new SimpleTarget<GlideDrawable>() {

					// 加载成功
					@Override
					public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> glideAnimation) {
						// Sizes the view to the loaded drawable's aspect, e.g. a 600x400 image on
						// a 1080-pixel-wide screen makes it 720 pixels tall; target falls back to
						// imageView when null.
						ImageLoadHelper.this.resizeViewToScreenWidth(resource.getIntrinsicWidth(),
								resource.getIntrinsicHeight(), target == null ? imageView : target);
						imageView.setImageDrawable(resource);
					}

					// 加载失败
					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						ImageLoadHelper.this.resizeViewToScreenWidth(errorDrawable.getIntrinsicWidth(),
								errorDrawable.getIntrinsicHeight(), target == null ? imageView : target);
						imageView.setImageDrawable(errorDrawable);
					}
				});
	}

	/**
	 * 加载图片完毕后根据图片大小调整view宽高
	 */
	public void loadImageAdaptive(String url, ImageView imageView) {
		// Passes null so the image view itself is resized to the loaded image's proportions.
		this.loadImageWithCallback(url, imageView, null);
	}

	/**
	 * 调整view宽高，按实际比例（高/宽）调整
	 */
	private void resizeViewToScreenWidth(int imageWidth, int imageHeight, View target) {
		// A view without layout parameters gets new ones; otherwise width and height are
		// overwritten in place. The integer arithmetic multiplies before dividing, so a 1080-pixel
		// width with 750x300 gives 1080*300/750 = 432.
		Context context = target.getContext();
		if (context != null) {
			ViewGroup.LayoutParams params = target.getLayoutParams();
			DisplayMetrics metricsDisplay = AppUtil.getDisplayMetrics2(findActivity(context));
			if (params == null) {
				params = new ViewGroup.LayoutParams(metricsDisplay.widthPixels,
						metricsDisplay.widthPixels * imageHeight / imageWidth);
			} else {
				params.width = metricsDisplay.widthPixels;
				params.height = metricsDisplay.widthPixels * imageHeight / imageWidth;
			}
			target.setLayoutParams(params);
		}
	}

	/**
	 * 查找Activity
	 */
	private static Activity findActivity(Context context) {
		// Walks the ContextWrapper chain through base contexts until an Activity turns up; a chain
		// ending in a non-wrapper context gives null.
		if (context == null) {
			return null;
		}
		if (context instanceof Activity) {
			return (Activity) context;
		}

		if (context instanceof ContextWrapper) {
			final ContextWrapper contextWrapper = (ContextWrapper) context;
			return findActivity(contextWrapper.getBaseContext()); // 递归
		}

		return null;
	}

	/**
	 * 加载图片
	 */
	public void loadImageWithPlaceholder(String url, int placeholder, int error, ImageView img) {
		// Same request as the fixed loaders but with caller-chosen placeholder and error images,
		// and with no resizing or scale type change.
		buildRequest(null, url, placeholder, error).into(img);
	}
}
