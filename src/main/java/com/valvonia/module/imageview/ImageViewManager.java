/*
 * Backs a React Native ImageView whose "source" prop map drives Glide loads. setImageSource reads
 * the map, records the newest values in manager fields, and cancels the view's previous request.
 * It then either blurs the image in toFastBlur or builds a request in toRetryLoad. toRetryLoad
 * picks a resource id or URI, can add a gray transcoder, a local placeholder, priority and a retry
 * listener, and then chooses a target. The target is a fixed-size one, one that resizes
 * wrap-content layouts, or the view itself. Views are cleared when React drops them and when the
 * catalyst instance is destroyed.
 */
package com.valvonia.module.imageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bestv.ott.utils.DisplayUtils;
import com.bestv.ott.utils.GlobalContext;
import com.bestv.ott.utils.ImageUtils;
import com.bestv.ott.utils.LogUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawableResource;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposes an ImageView to React as "BesTVImageView" and loads it through Glide. Each load's request
 * listener retries it once, on the view it was for.
 */
public class ImageViewManager extends SimpleViewManager<ImageView> implements RequestListener {

    public static final String TAG = "ImageViewManager";

    public static final String IMAGE_SOURCE_KEY = "uri";
    public static final String IMAGE_IS_HIGHPRIORITY_KEY = "highPriority";
    public static final String IMAGE_DEFAULPATH_KEY = "defaultImagePath";
    public static final String IMAGE_FASTBLUR_KEY = "fastBlur";
    public static final String IMAGE_WIDTH_KEY = "width";
    public static final String IMAGE_HEIGHT_KEY = "height";
    /**
     * This is the reference width for wrap-content sizing. getSizeMultiplier divides the real
     * screen width by it, so a 1280-pixel screen gives about 0.667.
     */
    private static final int SCREEN_WIDTH = 1920;

    /**
     * These fields hold the values of the most recent setImageSource call, whichever view that
     * call was for. The manager's own onException reads them.
     */
    private String mImageSource;
    private WeakReference<ImageView> mImageViewRef;
    private boolean mIsHighPriority = false;
    private String mImageDefaultPath = null;

    /**
     * Keyed by file path and filled only by getLocalDrawable. onCatalystInstanceDestroy empties it
     * and sets it to null.
     */
    private Map<String, Drawable> defaultImageCache = null;
    /**
     * Target size in pixels from the last source map. A missing key gives 0, which makes
     * toRetryLoad use a layout-based target instead.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Saturation 0 maps every color to gray. Each GrayDrawableTransform, as an inner class,
     * applies this one shared filter.
     */
    private final ColorMatrixColorFilter grayColorFilter;

    public ImageViewManager() {
        defaultImageCache = new HashMap<String, Drawable>();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayColorFilter = new ColorMatrixColorFilter(cm);
    }

    @Override
    public String getName() {
        return "BesTVImageView";
    }

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        LogUtils.debug(TAG, "createViewInstance...");
        ImageView imageView = new ImageView(reactContext);
        // FIT_XY stretches the image to the view bounds on both axes without keeping the aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        LogUtils.debug(TAG, "onCatalystInstanceDestroy...");
        super.onCatalystInstanceDestroy();
        // Only the view from the latest setImageSource call is cleared here. Other views are
        // cleared when they are dropped.
        if (mImageViewRef != null) {
            ImageView view = mImageViewRef.get();
            if (view != null) {
                Glide.clear(view);
            }
        }

        if (defaultImageCache != null) {
            defaultImageCache.clear();
            defaultImageCache = null;
        }
    }

    @Override
    public void onDropViewInstance(ImageView view) {
        super.onDropViewInstance(view);
        LogUtils.debug(TAG, "onDropViewInstance");
        // Cancels the request held in the view's tag, so a late result is not delivered to a
        // released view.
        Glide.clear(view);
        // This drops the stored reference whichever view is dropped.
        mImageViewRef = null;
    }

    @ReactProp(name = "source")
    public void setImageSource(final ImageView view, final ReadableMap map) {
        LogUtils.debug(TAG, "setImageSource..." + map);
        // A null map does nothing. The else branch below runs when the view or the uri is null.
        if (map != null) {
            String imageSource = null;
            String imageDefaultPath = null;
            boolean isHighPriority = false;
            boolean isFastBlur = false;
            if (map.hasKey(IMAGE_SOURCE_KEY)) {
                imageSource = map.getString(IMAGE_SOURCE_KEY);
            }
            if (map.hasKey(IMAGE_IS_HIGHPRIORITY_KEY)) {
                isHighPriority = map.getBoolean(IMAGE_IS_HIGHPRIORITY_KEY);
            }
            if (map.hasKey(IMAGE_DEFAULPATH_KEY)) {
                imageDefaultPath = map.getString(IMAGE_DEFAULPATH_KEY);
                LogUtils.debug(TAG, "imageDefaultPath=" + imageDefaultPath);
            }
            if (map.hasKey(IMAGE_FASTBLUR_KEY)) {
                isFastBlur = map.getBoolean(IMAGE_FASTBLUR_KEY);
                LogUtils.debug(TAG, "isFastBlur=" + isFastBlur);
            }
            // Sizes arrive as doubles and are truncated toward zero, so 300.7 becomes 300. They
            // are stored even when the load below is skipped.
            mWidth = map.hasKey(IMAGE_WIDTH_KEY) ? (int) map.getDouble(IMAGE_WIDTH_KEY):0;
            mHeight = map.hasKey(IMAGE_HEIGHT_KEY) ? (int) map.getDouble(IMAGE_HEIGHT_KEY) : 0;
            if (view != null && imageSource != null) {
                // The other fields change only when both a view and a uri are present. A map
                // without a uri leaves the previous source recorded.
                mImageViewRef = new WeakReference<ImageView>(view);
                mImageSource = imageSource;
                mIsHighPriority = isHighPriority;
                mImageDefaultPath = imageDefaultPath;
                // Each load keeps its request in the view's tag, so this cancels the view's load
                // still running for its previous source.
                Glide.clear(view);
                // Blur mode ignores priority, the default image and the size.
                if (isFastBlur) {
                    toFastBlur(view, mImageSource);
                } else {
                    toRetryLoad(view, mImageSource, mImageDefaultPath, mIsHighPriority,mWidth,mHeight, true);
                }
            } else {
                LogUtils.debug(TAG, "setImageSource map is null");
            }
        }
    }

    /**
     * Downloads and decodes on the calling thread. Returns null when the stream cannot be read or
     * decoded.
     */
    private Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            // A connect timeout of 0 means waiting with no time limit.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A string with no scheme, such as a drawable name like "ic_default", counts as local. So does
     * a file: URI. Null, empty strings and http or other schemes do not count.
     */
    private boolean isLocalImage(String imageSource) {
        boolean isLocal = false;
        if (imageSource != null && !imageSource.isEmpty()) {
            Uri uri = Uri.parse(imageSource);
            String scheme = uri.getScheme();
            LogUtils.debug(TAG, "uri.getScheme()=" + uri.getScheme());
            if (scheme == null || scheme.equalsIgnoreCase("file")) {
                isLocal = true;
            }
        }

        LogUtils.debug(TAG, "imageSource=" + imageSource + " isLocal=" + isLocal);
        return isLocal;
    }

    /**
     * Resolves a value that isLocalImage accepted. File paths go through the path cache, and
     * anything else is looked up as a drawable resource name by ResourceDrawableIdHelper.
     */
    private Drawable getLocalDrawable(ImageView view, String imageSource) {
        Uri uri = Uri.parse(imageSource);
        String scheme = uri.getScheme();
        Drawable drawable;

        if ((scheme != null) && scheme.equalsIgnoreCase("file")) {
            String path = uri.getPath();
            LogUtils.debug(TAG, "getLocalDrawable imageSource file path=" + path);

            // File drawables are reused by path, each view getting its own copy. A failed read is
            // not cached, so it is attempted again on the next load.
            drawable = defaultImageCache.get(path);
            if (drawable == null) {
                try {
                    drawable = Drawable.createFromPath(path);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "createFromPath exception=" + e.toString());
                }
                if (drawable != null) {
                    defaultImageCache.put(path, drawable);
                }
            }
            if (drawable != null) {
                // A drawable holds bounds and callbacks for one view, so the cached instance
                // itself is never handed out.
                drawable = drawable.getConstantState().newDrawable();
            }
        } else {
            drawable = ResourceDrawableIdHelper.getInstance().getResourceDrawable(view.getContext(), imageSource);
        }
        return drawable;
    }

    /**
     * Loads the source as a Bitmap at its original size and shows the FastBlur result. This path
     * has no placeholder, error image or retry.
     */
    private void toFastBlur(final ImageView view, String imageSource){
        LogUtils.debug(TAG, "toFastBlur imageSource= "+imageSource);

        if (imageSource != null) {
            view.setTag(Glide.with(view.getContext()).load(imageSource).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        LogUtils.debug(TAG, "toFastBlur setImageBitmap width:" + resource.getWidth() + " height:" + resource.getHeight());
                        view.setImageBitmap(FastBlur.applyBlur(resource));
                    }
                }
            }).getRequest());
        }
    }

    private static float getSizeMultiplier(){
        // For example, a 3840-pixel-wide screen gives 2.0 and a 1920-pixel one gives 1.0.
        return DisplayUtils.getScreenWidth(GlobalContext.getInstance().getContext()) / (float) SCREEN_WIDTH;
    }

    /**
     * With isRetry true, a listener is attached that calls this method once more with isRetry
     * false. That second attempt has no listener, so a second failure ends there. Each call
     * rebuilds the whole request.
     */
    private void toRetryLoad (final  ImageView view,String imageSource, String defaultImageName, boolean isHighPriority, int width , int height, boolean isRetry) {
        if (imageSource != null) {
            LogUtils.debug(TAG, "isHighPriority = " + isHighPriority);
            DrawableRequestBuilder requestBuilder = null;
            Uri uri = Uri.parse(imageSource);
            String scheme = uri.getScheme();
            // A URI without a scheme is a drawable name and is loaded by its resource id. Any
            // other URI goes to Glide as a string.
            if ( scheme == null){
                // SOURCE keeps the original download on disk rather than resized results.
                // dontTransform skips Glide's crop and fit transformation.
                requestBuilder = Glide.with(view.getContext()).load(ResourceDrawableIdHelper.getInstance().getResourceDrawableId(view.getContext(), imageSource))
                        .dontTransform().diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).crossFade();
            }else{
                requestBuilder = Glide.with(view.getContext()).load(imageSource).dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).crossFade();
            }
            if (ImageUtils.checkGrayModel()) {
                // Replaces the transcoder, so decoded images, and the first frame of a GIF, come
                // out as gray bitmap drawables.
                requestBuilder.transcoder(new GrayDrawableTransform(GlobalContext.getInstance().getContext()));
            }
            // A placeholder is set only when the default path is local; a remote default path is
            // ignored. The same drawable also serves as the error image, so a failed load keeps
            // showing it.
            if (isLocalImage(defaultImageName)) {
                Drawable drawable = getLocalDrawable(view, defaultImageName);
                if (drawable != null) {
                    requestBuilder.placeholder(drawable).error(drawable);
                }
                LogUtils.debug(TAG, "drawable = " + (drawable == null ? "" : drawable.toString()));
            }
            if (isHighPriority) {
                requestBuilder.priority(Priority.IMMEDIATE);
            }

            if (isRetry) {
                requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        LogUtils.debug(TAG, "onExeception");
                        // Uses the captured view and arguments, not the manager fields, so the
                        // retry reaches this view even after newer setImageSource calls for other
                        // views.
                        toRetryLoad(view, imageSource, defaultImageName, isHighPriority, width, height, false);
                        // Returning false lets Glide still pass the failure to the target, which
                        // shows the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                });
            }
            // Target size comes from the width and height of the view's own source.
            if(height > 0  && width > 0){
                // Asks Glide for a resource of exactly width by height pixels instead of measuring
                // the view, for example 300x200 before layout has happened.
                view.setTag(requestBuilder.into(new SimpleTarget(width, height) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // A null placeholder, as when there is no local default, leaves the old
                        // image visible until the new one arrives.
                        if (placeholder != null) {
                            view.setImageDrawable(placeholder);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        LogUtils.debug(TAG, "onLoadFailed = e" + (e != null ? e.toString() : "null"));
                        if (errorDrawable != null) {
                            view.setImageDrawable(errorDrawable);
                        }
                    }

                    @Override
                    public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                        if (o instanceof Drawable){
                            Drawable drawable = (Drawable) o;
                            view.setImageDrawable(drawable);
                        } else if (o instanceof Bitmap){
                            Bitmap bitmap = (Bitmap) o;
                            view.setImageBitmap(bitmap);
                        }
                    }
                }).getRequest());
            }else if (view.getLayoutParams() != null && (view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                    || view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)) {

                // No size was given and the layout wraps content on at least one axis, so the
                // image loads at its original size. The layout params are then set to its size
                // scaled by getSizeMultiplier. For example, a 400x300 image on a 1280-wide screen
                // becomes 266x200.
                view.setTag(requestBuilder.into(new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                        float sizeMultiplier = getSizeMultiplier();
                        if (o instanceof Drawable) {
                            Drawable drawable = (Drawable) o;
                            view.getLayoutParams().width = (int) (drawable.getIntrinsicWidth() * sizeMultiplier);
                            view.getLayoutParams().height = (int) (drawable.getIntrinsicHeight() * sizeMultiplier);
                            view.setImageDrawable(drawable);
                        } else if (o instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) o;
                            view.getLayoutParams().width = (int) (bitmap.getWidth() * sizeMultiplier);
                            view.getLayoutParams().height = (int) (bitmap.getHeight() * sizeMultiplier);
                            view.setImageBitmap(bitmap);
                        }
                    }
                }).getRequest());
            }else{
                // Otherwise Glide targets the ImageView directly, sizing it from its layout and
                // keeping the request in the tag on its own.
                requestBuilder.into(view);
            }
        }
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        LogUtils.debug(TAG, "onExeception");
        if (mImageViewRef != null) {
            ImageView view = mImageViewRef.get();
            if (view != null) {
                toRetryLoad(view, mImageSource, mImageDefaultPath, mIsHighPriority, mWidth, mHeight, false);
            }
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    /**
     * A {@link com.bumptech.glide.load.resource.transcode.ResourceTranscoder} that converts the bitmap of a
     * {@link GifBitmapWrapper}, or the first frame of its animated GIF, into a gray-filtered
     * {@link GlideBitmapDrawable}.
     */
    private class GrayDrawableTransform implements ResourceTranscoder<GifBitmapWrapper, GlideBitmapDrawable> {
        private final Resources resources;
        private final BitmapPool bitmapPool;

        public GrayDrawableTransform(Context context) {
            // Uses the Glide singleton's pool, so the returned resource can hand its bitmap back
            // there when Glide recycles it.
            this(context.getResources(), Glide.get(context).getBitmapPool());
        }

        public GrayDrawableTransform(Resources resources, BitmapPool bitmapPool) {
            this.resources = resources;
            this.bitmapPool = bitmapPool;
        }

        @Override
        public Resource<GlideBitmapDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
            Resource<Bitmap> bitmapResource = toTranscode.get().getBitmapResource();
            // A wrapper holds either a bitmap or a GIF. When the bitmap resource is null, the
            // GIF's first frame is used, so animated GIFs show as a single still frame.
            GlideBitmapDrawable drawable = new GlideBitmapDrawable(resources, bitmapResource != null
                    ? bitmapResource.get() : toTranscode.get().getGifResource().get().getFirstFrame());
            // The gray effect is a filter on this drawable only; the bitmap's pixels stay
            // unchanged.
            drawable.setColorFilter(grayColorFilter);
            return new GlideBitmapDrawableResource(drawable, bitmapPool);
        }

        @Override
        public String getId() {
            // Glide includes this id in its cache keys, so it must stay stable and differ from
            // other transcoders' ids.
            return "GrayDrawableTransform.com.bumptech.glide.load.resource.transcode";
        }
    }
}
