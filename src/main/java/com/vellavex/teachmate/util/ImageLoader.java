/*
 * Wraps Fresco so callers can show a remote URL, a local file path or a drawable resource in a
 * SimpleDraweeView with a placeholder, rounding and an optional resize, and can also fetch a
 * decoded Bitmap for their own use. The public overloads only fill in default arguments and
 * delegate to one of the long loadFrescoImage or loadFileImage forms. Each of those builds a Uri,
 * configures the view's hierarchy through setHierarchay, builds a request with getImageRequest and
 * a controller with getController, then sets the controller on the view. Bitmap fetching goes
 * through the getInstance singleton: Fresco delivers results on the UI thread, a copy goes to a
 * single worker thread, and the callback is posted back to the main looper.
 */
package com.vellavex.teachmate.util;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppApplication;
import com.vellavex.teachmate.ui.inteface.FrescoBitmapCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 基于Fresco的图片加载工具类，将图片地址显示到SimpleDraweeView上
 */
public class ImageLoader {

	/**
	 * Field initializers run in textual order, so res must be declared above the Drawable fields
	 * that read it; moved below them, it would still be null when they load.
	 */
	Resources res = AppApplication.getAppResources();

	/**
	 * Loaded once, when getInstance first constructs the instance, from the same resource for the
	 * retry, failure and placeholder roles.
	 */
	Drawable retryImage = ResourcesCompat.getDrawable(res, R.drawable.mage_def, null);
	Drawable failureImage = ResourcesCompat.getDrawable(res, R.drawable.mage_def, null);
	Drawable placeholderImage = ResourcesCompat.getDrawable(res, R.drawable.mage_def, null);

	/**
	 * Same pattern as the three fields above, but from placeholder_glide, the drawable the static
	 * loaders fall back to when no placeholder id is given.
	 */
	Drawable retryImage2 = ResourcesCompat.getDrawable(res, R.drawable.placeholder_glide, null);
	Drawable failureImage2 = ResourcesCompat.getDrawable(res, R.drawable.placeholder_glide, null);
	Drawable placeholderImage2 = ResourcesCompat.getDrawable(res, R.drawable.placeholder_glide, null);

	/**
	 * Private, so getInstance is the only way to obtain an instance and the worker thread owned by
	 * executeBackgroundTask.
	 */
	private ImageLoader() {
	}

	private static ImageLoader instance = null;
	/**
	 * Set by initialize after the first successful Fresco.initialize call, so later calls return
	 * at once instead of initializing Fresco again.
	 */
	private static boolean isInit = false;

	/**
	 * Checks for null once without a lock for the common fast path, then again inside the class
	 * lock, so two threads racing on the first call do not both construct an instance.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * Quietly does nothing for a null or empty string or a null view, so callers need not check
	 * either before calling.
	 */
	public static void showThumb(SimpleDraweeView draweeView, String uriStr, int width, int height) {
		if (uriStr == null || "".equals(uriStr)) {
			return;
		}

		if (draweeView == null) {
			return;
		}

		// Unlike the loadFrescoImage paths, this method makes sure Fresco is set up before the
		// controller builder is used.
		initialize(draweeView.getContext());
		// The width and height go through DisplayUtil.dip2px with the view's context before
		// becoming resize options, so the caller supplies them in the units that method converts
		// from.
		ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(uriStr))
				.setResizeOptions(new ResizeOptions(DisplayUtil.dip2px(draweeView.getContext(), width), DisplayUtil.dip2px(draweeView.getContext(), height)))
				.build();

		// Passing the view's current controller lets Fresco reuse it rather than build a new one
		// each time the view is rebound.
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest)
				.setOldController(draweeView.getController());

		// A plain BaseControllerListener leaves every callback at its default, so no load event is
		// acted on here.
		BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>();
		builder.setControllerListener(listener);
		draweeView.setController(builder.build());
	}

	/**
	 * 在使用SimpleDraweeView之前必须要初始化Fresco
	 *
	 * @param context
	 */
	public static void initialize(Context context) {

		// Guards against running Fresco.initialize a second time, because isInit stays true for
		// the life of the process once set.
		if (isInit) {
			return;
		}
		// Downsampling lets the pipeline decode large images at the reduced size asked for by
		// ResizeOptions instead of decoding full-size and scaling.
		Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
				// 启用downsample
				.setDownsampleEnabled(true)
				.build()
		);
		isInit = true;
	}

	/**
	 * 从原始来源加载图片
	 *
	 * @param draweeView
	 * @param url
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url) {
		// Defaults: placeholder id 0 (placeholder_glide), corner radius 0, not a circle, no point
		// or postprocessor, so the image is shown centre-cropped with square corners.
		loadFrescoImage(draweeView, url, 0, 0, false, false, true, null, null);
	}

	/**
	 * 加载网络图片，可以指定大小
	 *
	 * @param draweeView
	 * @param url
	 * @param width
	 * @param height
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int width, int height) {
		// Routes to the 11-argument form, which uses the given width and height as resize options
		// instead of reading the view's own size.
		loadFrescoImage(draweeView, url, 0, 0, false, false, true, null, null, width, height);
	}

	/**
	 * 加载网络图片，可以指定大小和右侧圆角
	 *
	 * @param draweeView
	 * @param url
	 * @param width
	 * @param height
	 */
	public static void loadFrescoImageAsRightCorner(SimpleDraweeView draweeView, String url, int width, int height, int rightTop, int rightBottom) {
		// Routes to the 13-argument form with cornerRadius 0, so if rightTop is 0 the corners come
		// out square no matter what rightBottom is.
		loadFrescoImage(draweeView, url, 0, 0, false, false, true, null, null, width, height, rightTop, rightBottom);
	}

	/**
	 * @param draweeView
	 * @param url
	 * @param placeImageId
	 */
	public static void loadFrescoImageAddPlaceHolder(SimpleDraweeView draweeView, String url, int placeImageId) {
		// The given drawable id replaces placeholder_glide as placeholder, failure and retry
		// image, and also as the image itself when the url is empty.
		loadFrescoImage(draweeView, url, placeImageId, 0, false, false, true, null, null);
	}

	/**
	 * 从原始来源加载图片
	 *
	 * @param draweeView
	 * @param url
	 */
	public static void loadFrescoImageAsCircle(SimpleDraweeView draweeView, String url, int placeImage) {
		// isCircle is true here, so setHierarchay applies RoundingParams.asCircle and the corner
		// radius argument of 0 has no effect.
		loadFrescoImage(draweeView, url, placeImage, 0, true, false, true, null, null);
	}

	/**
	 * 从原始来源加载图片 (可设置大小)
	 *
	 * @param draweeView
	 * @param url
	 */
	public static void loadFrescoImageAsCircle(SimpleDraweeView draweeView, String url, int placeImage, int width, int height) {
		loadFrescoImage(draweeView, url, placeImage, 0, true, false, true, null, null, width, height);
	}

	/**
	 * 加载文件图片 加载onCircle
	 *
	 * @param draweeView
	 * @param filePath
	 */
	public static void loadFileImageAsCircle(SimpleDraweeView draweeView, String filePath, int placeImage) {
		// Goes through loadFileImage, which prefixes the path with the file scheme instead of
		// treating it as a URL.
		loadFileImage(draweeView, filePath, placeImage, 0, true, false, true, null, null);
	}

	/**
	 * 加载图片，并指定大小，同时显示圆形
	 *
	 * @param draweeView
	 * @param filePath
	 * @param width
	 * @param height
	 */
	public static void loadFileImageAsCircle(SimpleDraweeView draweeView, String filePath, int placeImage, int width, int height) {
		loadFileImage(draweeView, filePath, placeImage, 0, true, false, true, null, null, width, height);
	}


	/**
	 * 加载网络图片，使图片显示圆角
	 *
	 * @param draweeView
	 * @param url
	 * @param cornerRadius
	 */
	public static void loadFrescoImageAsCorner(SimpleDraweeView draweeView, String url, int cornerRadius) {
		// The radius goes to RoundingParams.fromCornersRadius and is applied to all four corners
		// alike.
		loadFrescoImage(draweeView, url, 0, cornerRadius, false, false, true, null, null);
	}

	/**
	 * 加载网络图片，使图片显示圆角
	 *
	 * @param draweeView
	 * @param url
	 * @param cornerRadius
	 */
	public static void loadFrescoImageAsCorner(SimpleDraweeView draweeView, String url, int cornerRadius, int width, int height) {
		loadFrescoImage(draweeView, url, 0, cornerRadius, false, false, true, null, null, width, height);
	}


	/**
	 * 加载图片
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage) {
		loadFrescoImage(draweeView, url, placeholderImage, 0, false, false, true, null, null);
	}

	/**
	 * 加载图片并设置大小
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage, int width, int height) {
		loadFrescoImage(draweeView, url, placeholderImage, 0, false, false, true, null, null, width, height);
	}


	/**
	 * 加载图片并设置大小、右侧圆角
	 */
	public static void loadFrescoImageAsRightCorner(SimpleDraweeView draweeView, String url, int placeholderImage, int width, int height, int rightTop, int rightBottom) {
		loadFrescoImage(draweeView, url, placeholderImage, 0, false, false, true, null, null, width, height, rightTop, rightBottom);
	}

	/**
	 * 加载图片并设置大小、圆角
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage, int cornerRadius, int width, int height) {
		loadFrescoImage(draweeView, url, placeholderImage, cornerRadius, false, false, true, null, null, width, height);
	}


	/**
	 * 支持前台后台渐进式加载
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage, boolean fadeChange) {
		// fadeChange is only passed on; the 9-argument form builds the same hierarchy, request and
		// controller whatever its value.
		loadFrescoImage(draweeView, url, placeholderImage, 0, false, fadeChange, true, null, null);
	}

	/**
	 * 支持前台后台渐进式加载
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage, boolean fadeChange, Point point) {
		loadFrescoImage(draweeView, url, placeholderImage, 0, false, fadeChange, true, point, null);
	}

	/**
	 * 支持前台后台渐进式加载
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage, int cornerRadius, boolean fadeChange, Point point) {
		loadFrescoImage(draweeView, url, placeholderImage, cornerRadius, false, fadeChange, true, point, null);
	}

	/**
	 * 支持前台后台渐进式加载
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage, boolean fadeChange, Postprocessor postprocessor) {
		loadFrescoImage(draweeView, url, placeholderImage, 0, false, fadeChange, true, null, postprocessor);
	}

	/**
	 * 支持前台后台渐进式加载
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage, boolean fadeChange, Point point, Postprocessor postprocessor) {
		loadFrescoImage(draweeView, url, placeholderImage, 0, false, fadeChange, true, point, postprocessor);
	}

	/**
	 * 支持前台后台渐进式加载
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String url, int placeholderImage, int cornerRadius, boolean fadeChange, Point point, Postprocessor postprocessor) {
		loadFrescoImage(draweeView, url, placeholderImage, cornerRadius, false, fadeChange, true, point, postprocessor);
	}

	/**
	 * 支持前台后台渐进式加载
	 */
	public static void loadFrescoImage(SimpleDraweeView frescoImage, String url, int placeholderImageId, int cornerRadius, boolean fadeChange) {
		loadFrescoImage(frescoImage, url, placeholderImageId, cornerRadius, false, fadeChange, true, null, null);
	}

	/**
	 * 加载圆形图片
	 *
	 * @param frescoImage
	 * @param url
	 * @param placeholderImageId
	 * @param fadeChange
	 */
	public static void loadFrescoImageCircle(SimpleDraweeView frescoImage, String url, int placeholderImageId, boolean fadeChange) {
		loadFrescoImage(frescoImage, url, placeholderImageId, 0, true, fadeChange, true, null, null);
	}

	private static void init(SimpleDraweeView draweeView, int placeholderImageId, boolean isCircle, boolean fadeChange, Point resizePoint, Postprocessor postprocessor) {
	}

	/**
	 * Sets up the view's GenericDraweeHierarchy; a null hierarchy leaves everything unchanged
	 * rather than throwing.
	 */
	public static void setHierarchay(GenericDraweeHierarchy hierarchy, int placeholderImageId, int cornerRadius, boolean isCircle) {
		if (null != hierarchy) {
			// An id of 0 means no placeholder was chosen, so placeholder_glide is loaded;
			// otherwise the caller's drawable is used. In both branches the one Drawable fills the
			// retry, failure and placeholder slots, all centre-cropped.
			if (placeholderImageId == 0) {
				Drawable drawableImage = AppApplication.getAppResources().getDrawable(R.drawable.placeholder_glide);
				hierarchy.setRetryImage(drawableImage);
				hierarchy.setFailureImage(drawableImage, ScalingUtils.ScaleType.CENTER_CROP);
				hierarchy.setPlaceholderImage(drawableImage, ScalingUtils.ScaleType.CENTER_CROP);
			} else {
				Drawable drawableImage = AppApplication.getAppResources().getDrawable(placeholderImageId);
				hierarchy.setRetryImage(drawableImage);
				hierarchy.setFailureImage(drawableImage, ScalingUtils.ScaleType.CENTER_CROP);
				hierarchy.setPlaceholderImage(drawableImage, ScalingUtils.ScaleType.CENTER_CROP);
			}

			// The loaded image is centre-cropped too, so it fills the view just as the placeholder
			// did, with no visible jump between them.
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			// A circle takes priority over cornerRadius; with isCircle false and cornerRadius 0,
			// fromCornersRadius(0) leaves the corners square.
			if (isCircle) {
				hierarchy.setRoundingParams(RoundingParams.asCircle());
			} else {
				hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius));
			}
		}
	}

	/**
	 * Same as the four-argument form, but non-circle images can be rounded on the right side only.
	 */
	public static void setHierarchay(GenericDraweeHierarchy hierarchy, int placeholderImageId, int cornerRadius, boolean isCircle, int rightTop, int rightBottom) {
		if (null != hierarchy) {
			if (placeholderImageId == 0) {
				Drawable drawableImage = AppApplication.getAppResources().getDrawable(R.drawable.placeholder_glide);
				hierarchy.setRetryImage(drawableImage);
				hierarchy.setFailureImage(drawableImage, ScalingUtils.ScaleType.CENTER_CROP);
				hierarchy.setPlaceholderImage(drawableImage, ScalingUtils.ScaleType.CENTER_CROP);
			} else {
				Drawable drawableImage = AppApplication.getAppResources().getDrawable(placeholderImageId);
				hierarchy.setRetryImage(drawableImage);
				hierarchy.setFailureImage(drawableImage, ScalingUtils.ScaleType.CENTER_CROP);
				hierarchy.setPlaceholderImage(drawableImage, ScalingUtils.ScaleType.CENTER_CROP);
			}

			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			if (isCircle) {
				hierarchy.setRoundingParams(RoundingParams.asCircle());
			} else {
				// Radii are top-left, top-right, bottom-right, bottom-left, so rightTop 12 with
				// rightBottom 6 rounds only the right corners. A rightTop of 0 falls back to the
				// uniform cornerRadius even when rightBottom is non-zero, so rightTop 0 with
				// rightBottom 8 gives a uniform corner radius.
				if (rightTop != 0) {
					hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(0, rightTop, rightBottom, 0));
				} else {
					hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(cornerRadius));
				}
			}
		}
	}

	/**
	 * Builds a request sized from the view itself; the resize is skipped unless both dimensions
	 * are positive.
	 */
	public static ImageRequest getImageRequest(Uri uri, SimpleDraweeView draweeView) {
		int width;
		int height;
		// ImageView.getMaxWidth and getMaxHeight only exist from API 16, so older devices fall
		// back to the laid-out size, which is 0 before layout and then skips the resize.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			width = draweeView.getWidth();
			height = draweeView.getHeight();

		} else {
			width = draweeView.getMaxWidth();
			height = draweeView.getMaxHeight();
		}
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
		// For example, a width of 200 with a height of 0 gives a request with no resize options,
		// so the image is decoded at its full size.
		if ((width > 0) && (height > 0)) {
			builder.setResizeOptions(new ResizeOptions(width, height));
		}
		//是否渐进式加载
		builder.setProgressiveRenderingEnabled(true);
		return builder.build();
	}

	/**
	 * The draweeView argument is not read here; only the explicit width and height decide the
	 * resize, under the same both-positive rule.
	 */
	public static ImageRequest getImageRequest(Uri uri, SimpleDraweeView draweeView, int width, int height) {
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
		if ((width > 0) && (height > 0)) {
			builder.setResizeOptions(new ResizeOptions(width, height));
		}
		//是否渐进式加载
		builder.setProgressiveRenderingEnabled(true);
		return builder.build();
	}

	/**
	 * Returns a controller that also plays animated images on its own once loaded.
	 */
	public static DraweeController getController(ImageRequest imageRequest, @Nullable DraweeController oldController) {
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
		//设置要显示的图片
		builder.setImageRequest(imageRequest);
		//设置tap控制
		builder.setTapToRetryEnabled(false);
		//自动播放动画
		builder.setAutoPlayAnimations(true);
		//设置旧的控制器
		builder.setOldController(oldController);
		return builder.build();
	}

	/**
	 * 加载网络图片，地址为空时显示占位图
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String castUrl, int placeholderImageId, int cornerRadius, boolean isCircle, boolean fadeChange, boolean isResize, Point resizePoint, Postprocessor postprocessor) {
		// A url that CheckStrUtil.isNull treats as empty is replaced with a res-scheme URI whose
		// path is the numeric drawable id, so the placeholder drawable itself is loaded as the
		// image.
		Uri uri;
		if (CheckStrUtil.isNull(castUrl)) {
			if (placeholderImageId == 0) {
				uri = Uri.parse("res://com.kuyu.teachmate/" + R.drawable.placeholder_glide);
			} else {
				uri = Uri.parse("res://com.kuyu.teachmate/" + placeholderImageId);
			}
		} else {
			// Any spaces in the url become %20 before parsing; no other characters are changed.
			uri = Uri.parse(ecodeUrlWithUTf8(castUrl, true));
		}

		//设置占位图和圆角
		setHierarchay(draweeView.getHierarchy(), placeholderImageId, cornerRadius, isCircle);

		//获取ImageRequest对象
		ImageRequest imageRequest = getImageRequest(uri, draweeView);

		//设置旧的控制器
		DraweeController controller = getController(imageRequest, draweeView.getController());

		//控制器赋给draweeView
		draweeView.setController(controller);
	}

	/**
	 * 加载网络图片并设置大小
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String castUrl, int placeholderImageId, int cornerRadius, boolean isCircle, boolean fadeChange, boolean isResize, Point resizePoint, Postprocessor postprocessor, int width, int height) {
		// Same steps as the 9-argument form, except the resize comes from the explicit width and
		// height rather than the view's size.
		Uri uri;
		if (CheckStrUtil.isNull(castUrl)) {
			if (placeholderImageId == 0) {
				uri = Uri.parse("res://com.kuyu.teachmate/" + R.drawable.placeholder_glide);
			} else {
				uri = Uri.parse("res://com.kuyu.teachmate/" + placeholderImageId);
			}
		} else {
			uri = Uri.parse(ecodeUrlWithUTf8(castUrl, true));
		}

		//设置占位图和圆角
		setHierarchay(draweeView.getHierarchy(), placeholderImageId, cornerRadius, isCircle);

		//获取ImageRequest对象
		ImageRequest imageRequest = getImageRequest(uri, draweeView, width, height);

		//设置旧的控制器
		DraweeController controller = getController(imageRequest, draweeView.getController());

		//控制器赋给draweeView
		draweeView.setController(controller);
	}


	/**
	 * 加载网络图片并设置大小、右侧圆角
	 */
	public static void loadFrescoImage(SimpleDraweeView draweeView, String castUrl, int placeholderImageId, int cornerRadius,
										boolean isCircle, boolean fadeChange, boolean isResize, Point resizePoint, Postprocessor postprocessor,
										int width, int height, int rightTop, int rightBottom) {
		// Same steps as the 11-argument form, but passes rightTop and rightBottom to the
		// six-argument setHierarchay for right-side rounding.
		Uri uri;
		if (CheckStrUtil.isNull(castUrl)) {
			if (placeholderImageId == 0) {
				uri = Uri.parse("res://com.kuyu.teachmate/" + R.drawable.placeholder_glide);
			} else {
				uri = Uri.parse("res://com.kuyu.teachmate/" + placeholderImageId);
			}
		} else {
			uri = Uri.parse(ecodeUrlWithUTf8(castUrl, true));
		}

		//设置占位图和圆角
		setHierarchay(draweeView.getHierarchy(), placeholderImageId, cornerRadius, isCircle, rightTop, rightBottom);

		//获取ImageRequest对象
		ImageRequest imageRequest = getImageRequest(uri, draweeView, width, height);

		//设置旧的控制器
		DraweeController controller = getController(imageRequest, draweeView.getController());

		//控制器赋给draweeView
		draweeView.setController(controller);
	}

	/**
	 * 用于加载本地图片
	 */
	public static void loadFileImage(SimpleDraweeView draweeView, String filePath, int placeholderImageId, int cornerRadius, boolean isCircle, boolean fadeChange, boolean isResize, Point resizePoint, Postprocessor postprocessor) {
		// Same structure as the URL loader, but a non-empty path is turned into a file-scheme URI
		// by prefixing, so filePath should be an absolute path.
		Uri uri;
		if (CheckStrUtil.isNull(filePath)) {
			if (placeholderImageId == 0) {
				uri = Uri.parse("res://com.kuyu.teachmate/" + R.drawable.placeholder_glide);
			} else {
				uri = Uri.parse("res://com.kuyu.teachmate/" + placeholderImageId);
			}
		} else {
			//本地文件路径加 file:// 前缀
			uri = Uri.parse("file://" + filePath);
		}

		//设置占位图和圆角
		setHierarchay(draweeView.getHierarchy(), placeholderImageId, cornerRadius, isCircle);

		//获取ImageRequest对象
		ImageRequest imageRequest = getImageRequest(uri, draweeView);

		//设置旧的控制器
		DraweeController controller = getController(imageRequest, draweeView.getController());

		//控制器赋给draweeView
		draweeView.setController(controller);

	}

	/**
	 * 用于加载本地图片
	 * 加载图片并设置大小
	 */
	public static void loadFileImage(SimpleDraweeView draweeView, String filePath, int placeholderImageId, int cornerRadius, boolean isCircle, boolean fadeChange, boolean isResize, Point resizePoint, Postprocessor postprocessor, int width, int height) {
		// File variant with an explicit resize; a width or height of 0 leaves the file decoded at
		// full size.
		Uri uri;
		if (CheckStrUtil.isNull(filePath)) {
			if (placeholderImageId == 0) {
				uri = Uri.parse("res://com.kuyu.teachmate/" + R.drawable.placeholder_glide);
			} else {
				uri = Uri.parse("res://com.kuyu.teachmate/" + placeholderImageId);
			}
		} else {
			//本地文件路径加 file:// 前缀
			uri = Uri.parse("file://" + filePath);
		}

		//设置占位图和圆角
		setHierarchay(draweeView.getHierarchy(), placeholderImageId, cornerRadius, isCircle);

		//获取ImageRequest对象
		ImageRequest imageRequest = getImageRequest(uri, draweeView, width, height);

		//设置旧的控制器
		DraweeController controller = getController(imageRequest, draweeView.getController());

		//控制器赋给draweeView
		draweeView.setController(controller);

	}

	/**
	 * 将所有的空格变成％20
	 *
	 * @param url
	 * @param isEncode
	 * @return
	 */
	public static String ecodeUrlWithUTf8(String url, Boolean isEncode) {
		// Only literal spaces are replaced, and isEncode is not consulted: "a b.png" becomes
		// "a%20b.png". The url must be non-null.
		return url.replaceAll(" ", "%20");
	}


	/**
	 * 清除内存缓存和磁盘缓存
	 */
	public static void clearCache() {
		// Clears both the memory and the disk caches, so every image is fetched again from its
		// source afterwards.
		Fresco.getImagePipeline().clearMemoryCaches();
		Fresco.getImagePipeline().clearDiskCaches();
	}

	/**
	 * 内存紧张时清除内存缓存
	 *
	 * @param adjustedLevel
	 */
	public static void TrimMemory(int adjustedLevel) {
		// Any exception from the pipeline, for example if Fresco has not been initialized, is
		// caught and ignored, so a trim request never crashes the caller.
		try {

			// Only levels at TRIM_MEMORY_MODERATE or above clear the memory caches, which includes
			// TRIM_MEMORY_COMPLETE. TRIM_MEMORY_BACKGROUND and the TRIM_MEMORY_RUNNING levels
			// leave the caches intact.
			if (adjustedLevel >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
				ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Evicts one image from Fresco's caches so the next load of the url fetches it again.
	 */
	public static void clearView(SimpleDraweeView draweeView, String url) {

		// The uri is built with the same space encoding as the loaders so that it matches the
		// cached entries they created.
		Uri uri = Uri.parse(ecodeUrlWithUTf8(url, false));
		ImagePipeline imagePipeline = Fresco.getImagePipeline();

		imagePipeline.isInBitmapMemoryCache(uri);
		imagePipeline.evictFromMemoryCache(uri);
		imagePipeline.evictFromDiskCache(uri);

		// Also evicts through a full request built from the view's size, covering the disk entry
		// looked up by request rather than by bare uri.
		imagePipeline.evictFromDiskCache(getImageRequest(uri, draweeView));
	}


	/**
	 * Fetches a decoded Bitmap without displaying it and reports the result through callback; an
	 * empty url returns without calling it at all.
	 */
	public final void loadImageBitmap(final String url, final FrescoBitmapCallback<Bitmap> callback, SimpleDraweeView draweeView, int width, int height) {

		if (CheckStrUtil.isNull(url)) {
			return;
		}

		// Exceptions thrown while the fetch is being set up are reported to onFailure with the
		// unencoded url, not the %20 form used for the request.
		try {
			fetch(Uri.parse(ecodeUrlWithUTf8(url, false)), callback, draweeView, width, height);
		} catch (final Exception e) {
			e.printStackTrace();
			callback.onFailure(Uri.parse(url), e);
		}
	}

	/**
	 * Fetches at the given size and delivers the result through the subscriber below. Fresco runs
	 * the subscriber's callbacks on its UI-thread executor, so the success, cancel and failure
	 * paths all start on the main thread.
	 */
	private void fetch(final Uri uri, final FrescoBitmapCallback<Bitmap> callback, SimpleDraweeView draweeView, int width, int height) throws Exception {
		ImageRequest imageRequest = getImageRequest(uri, draweeView, width, height);

		ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest, null).subscribe(new BaseBitmapDataSubscriber() {
			@Override
			public void onNewResultImpl(@Nullable final Bitmap bitmap) {
				// A null callback still lets the fetch run to completion; its result is simply
				// dropped.
				if (callback == null) {
					return;
				}
				// A null or already recycled bitmap is skipped without calling onFailure, so the
				// caller hears nothing for that result.
				if (bitmap == null || bitmap.isRecycled()) {
					return;
				}

				// bitmap copy because of fresco cache: the bitmap is only valid until this method
				// returns, so it is copied here, before the background task
				final Bitmap copy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
				// The copy runs on the single worker thread, so results are handled one at a time
				// in the order they arrived.
				handlerBackgroundTask(new Callable<Bitmap>() {
					@Override
					public Bitmap call() throws Exception {
						// Bitmap.copy can return null when it cannot allocate, so only a usable
						// copy reaches postResult.
						if (copy != null && !copy.isRecycled()) {
							// callback
							postResult(copy, uri, callback);
						}
						return copy;
					}
				});
			}

			// Calls the superclass first, then tells the callback the fetch for this uri was
			// cancelled.
			@Override
			public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
				super.onCancellation(dataSource);
				if (callback == null) {
					return;
				}
				callback.onCancel(uri);
			}

			@Override
			public void onFailureImpl(DataSource dataSource) {
				if (callback == null) {
					return;
				}
				// The failure cause may be null when the data source is missing, so callers must
				// accept a null Throwable in onFailure.
				Throwable cause = dataSource != null ? dataSource.getFailureCause() : null;
				callback.onFailure(uri, cause);
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}


	/**
	 * execute background task
	 *
	 * @param callable
	 * @param <T>
	 * @return
	 */
	private <T> Future<T> handlerBackgroundTask(Callable<T> callable) {
		// The returned Future is ignored by fetch; results reach the caller only through
		// postResult.
		return this.executeBackgroundTask.submit(callable);
	}

	/**
	 * The instance from getInstance owns this one worker thread, which is created when that
	 * instance is constructed.
	 */
	private ExecutorService executeBackgroundTask = Executors.newSingleThreadExecutor();

	/**
	 * handler result of task
	 *
	 * @param result
	 * @param uri
	 * @param callback
	 * @param <T>
	 */
	private <T> void postResult(final T result, final Uri uri, final FrescoBitmapCallback<T> callback) {
		// main thread execution callback
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main looper, so onSuccess can touch views directly even though the
				// copy was made on the worker thread.
				callback.onSuccess(uri, result);
			}
		});
	}

}
