/*
 * Wraps the Universal Image Loader singleton: the first getInstance call configures and
 * initialises the library with disk and memory caches and records the screen size. Several display
 * option sets are prebuilt as fields. Loads go through loadThumbnail, which sizes the request to
 * the target ImageView, rewrites the address into a resized thumbnail URL, and displays it with
 * the default options. getImageSize, buildThumbnailUrl, getThumbnailUrl and getImageLoader are
 * public for callers needing the separate steps.
 */
package lib.util.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lanlelin.quicklibrary.R;

import com.custom.config.Settings;
import com.custom.config.UrlConfig;
import com.custom.config.AppConfig;
import com.custom.util.ImageUrlBuilder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import lib.util.rapid.LogUtil;
import lib.util.rapid.ScreenUtils;
import lib.util.rapid.StorageUtils;
import lib.util.rapid.UrlUtils;

public class ImageLoader {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ImageLoader instance;
    /**
     * Screen dimensions captured once in the constructor; imageSize wraps them as the fallback
     * target size.
     */
    private int screenWidth, screenHeight;
    private ImageSize imageSize;

    /**
     * Field initialisers run before the constructor body, so defaultOptions already exists when it
     * is passed into the configuration below.
     */
    private DisplayImageOptions defaultOptions = buildDefaultOptions();
    private DisplayImageOptions noLoadingOptions = buildNoLoadingOptions();
    private DisplayImageOptions noCacheOptions = buildNoCacheOptions();
    private DisplayImageOptions avatarOptions = buildAvatarOptions();
    private DisplayImageOptions placeholderOptions = buildPlaceholderOptions();
    private DisplayImageOptions otherOptions = buildOtherOptions();
    private DisplayImageOptions exactSizeOptions = buildExactSizeOptions();

    /**
     * Fetched during field initialisation, before init(config) runs; the library returns one
     * shared loader, so this reference is the configured one afterwards.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader() {
        // One eighth of the maximum heap; for example a 256 MB limit gives a 32 MB memory cache.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // The disk cache has no size limit, file names are MD5 hashes of the image URI, LIFO
        // serves the most recently requested images first, and five threads do the loading.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppConfig.getContext()).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(StorageUtils.getCacheDir())) // 设置磁盘缓存目录
                .tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片加载顺序(LIFO  FIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .writeDebugLogs()
                .memoryCacheSize(memoryCacheSize)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())// 设置缓存文件的命名方式
                .threadPoolSize(5)
                .threadPriority(3)
                .build();


        // Must run before any display call; callers reach the wrapped loader only through
        // getInstance, which runs this constructor first.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // 获取屏幕大小
        screenWidth = ScreenUtils.getScreenWidth(AppConfig.getContext());
        screenHeight = ScreenUtils.getScreenHeight(AppConfig.getContext());
        // getImageSize falls back to this screen-sized bound when a view reports no usable size.
        imageSize = new ImageSize(screenWidth, screenHeight);
    }

    /**
     * The first call builds the instance under the class lock; the second null check stops two
     * threads that both saw null from constructing it twice.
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
     * Default options: a placeholder while loading, separate images for an empty URI and for
     * failure, memory and disk caching, EXIF orientation honoured, integer subsampling, and
     * RGB_565 bitmaps using two bytes per pixel instead of four.
     */
    private DisplayImageOptions buildDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Same as the defaults except that both the empty-URI and the failure image are ic_other.
     */
    private DisplayImageOptions buildOtherOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_other)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_other) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * All three placeholder states take their image from Settings.version, passed where a drawable
     * resource id is expected.
     */
    private DisplayImageOptions buildPlaceholderOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(Settings.version) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(Settings.version)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(Settings.version) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Avatar variant: an empty URI or a failed load shows ic_head_portrait.
     */
    private DisplayImageOptions buildAvatarOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_head_portrait)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_head_portrait) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * No loading placeholder and no memory cache; images are still cached on disk, so repeat loads
     * skip the download but decode again.
     */
    private DisplayImageOptions buildNoLoadingOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .build();
    }


    /**
     * Neither memory nor disk caching, so every display downloads and decodes afresh.
     */
    private DisplayImageOptions buildNoCacheOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * The later EXACTLY setting replaces the earlier IN_SAMPLE_INT one, so bitmaps are scaled to
     * the exact target size.
     */
    private DisplayImageOptions buildExactSizeOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true)
                .build();
    }


    /**
     * Combines getImageSize and buildThumbnailUrl so the requested thumbnail matches the size the
     * view will show.
     */
    public String getThumbnailUrl(String url, ImageView imageView) {
        ImageSize imageSize = getImageSize(imageView);
        return buildThumbnailUrl(url, imageSize.getWidth(), imageSize.getHeight());
    }

    public ImageSize getImageSize(ImageView imageView) {
        // Uses the view's measured or layout dimensions when available, otherwise the screen-sized
        // imageSize.
        return ImageSizeUtils.defineTargetSizeForView(new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView), imageSize);
    }


    /**
     * Null or empty input gives an empty string. Otherwise the URL is first resolved by UrlConfig;
     * a relative result gets the base URL prepended with no resizing, hosts containing
     * aliyuncs.com get a resize query, and anything else is passed to ImageUrlBuilder with the
     * width and height.
     */
    public String buildThumbnailUrl(String url, int w, int h) {
        if (TextUtils.isEmpty(url))
            return "";
        url = UrlConfig.getInstance().resolveUrl(url);
        String result = "";
        if (UrlUtils.isRelativePath(url))//相对路径
            result = UrlConfig.getInstance().getBaseUrl() + url;
        else {
            // Lower-casing makes the host match case-insensitive.
            if (url.toLowerCase().contains("aliyuncs.com"))//阿里云
                result = String.format("%s?x-oss-process=image/resize,m_lfit,h_%s,w_%s", url, h, w);

            else
                result = ImageUrlBuilder.getInstance().buildUrl(url, w, h);
        }
        // Every computed thumbnail URL is logged, including the relative-path case.
        LogUtil.logImage("Thumbnail: " + result);
        return result;
    }

    public com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        return imageLoader;
    }


    //加载略缩图
    public void loadThumbnail(String imgUrl, ImageView imageView) {
        String imageUrl = getThumbnailUrl(imgUrl, imageView);
        // Disk cache file names derive from this resized URL, so the same image requested at
        // another target size is stored again.
        imageLoader.displayImage(imageUrl, imageView, defaultOptions);


    }

    /**
     * Takes the view first, unlike loadThumbnail, but does the same work.
     */
    public void displayImage(ImageView imageView, String imageUrl) {
        loadThumbnail(imageUrl, imageView);
    }

    public void clearCache() {
        // Only the memory cache is cleared; files in the disk cache remain.
        getImageLoader().clearMemoryCache();
    }


}
