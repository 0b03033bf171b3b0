package lib.util.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lanlelin.quicklibrary.R;

import com.custom.config.Settings;
import com.custom.config.UrlConfig;
import com.custom.util.AppConfig;
import com.custom.util.ImageUrlBuilder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.c;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;

import lib.util.rapid.LogUtil;
import lib.util.rapid.ScreenUtils;
import lib.util.rapid.StorageUtils;
import lib.util.rapid.UrlUtils;

public class ImageLoader {

    /**
     * volatile so a thread passing the unsynchronized null check never sees a partly built
     * instance.
     */
    private static volatile ImageLoader instance;
    private int screenWidth, screenHeight;
    private c imageSize;

    /**
     * Field initializers run before the constructor body, so these are non-null when
     * defaultOptions goes into the configuration.
     */
    private c_2 defaultOptions = buildDefaultOptions();
    private c_2 noLoadingOptions = buildNoLoadingOptions();
    private c_2 noCacheOptions = buildNoCacheOptions();
    private c_2 avatarOptions = buildAvatarOptions();
    private c_2 placeholderOptions = buildPlaceholderOptions();
    private c_2 otherOptions = buildOtherOptions();
    private c_2 exactSizeOptions = buildExactSizeOptions();

    private d_2 imageLoader = d_2.a();

    /**
     * Needs AppConfig to supply a context before the first getInstance call.
     */
    private ImageLoader() {
        // One eighth of the heap limit: a 256 MB maximum gives 33554432 bytes.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        e_2 config = new e_2.a_2(AppConfig.getContext()).a()
                .a(new com.nostra13.universalimageloader.a.a.b.c())
                .a(new com.nostra13.universalimageloader.a.a.a.b(StorageUtils.getCacheDir())) // 设置磁盘缓存目录
                .a(QueueProcessingType.LIFO)// 设置图片加载顺序(LIFO  FIFO)
                .a(defaultOptions)
                .b()
                .c(memoryCacheSize)
                .a().a(new com.nostra13.universalimageloader.a.b.a.c())// 设置缓存文件的命名方式
                .a(5)
                .b(3)
                .c();


        d_2.a().a(config);

        // 获取屏幕大小
        screenWidth = ScreenUtils.getWidth(AppConfig.getContext());
        screenHeight = ScreenUtils.getHeight(AppConfig.getContext());
        // Screen size is captured once here and never refreshed, for example after rotation.
        imageSize = new c(screenWidth, screenHeight);
    }

    public static ImageLoader getInstance() {
        // Double-checked locking: only callers racing on first use contend for the lock.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private c_2 buildDefaultOptions() {
        c_2 options = new c_2.a_2()
                .a(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .b(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .c(R.mipmap.image_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .b(true)// 设置下载的图片是否缓存在内存中
                .c(true)// 设置下载的图片是否缓存在SD卡中
                .d(true)
                .a(ImageScaleType.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565)
                .d(0)
                .a(true)
                .a();
        return options;
    }

    private c_2 buildOtherOptions() {
        c_2 options = new c_2.a_2()
                .a(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .b(R.mipmap.ic_other)// 设置图片Uri为空或是错误的时候显示的图片
                .c(R.mipmap.ic_other) // 设置图片加载/解码过程中错误时候显示的图片
                .b(true)// 设置下载的图片是否缓存在内存中
                .c(true)// 设置下载的图片是否缓存在SD卡中
                .d(true)
                .a(ImageScaleType.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565)
                .d(0)
                .a(true)
                .a();
        return options;
    }

    private c_2 buildPlaceholderOptions() {
        c_2 options = new c_2.a_2()
                .a(Settings.version) // 设置图片在下载期间显示的图片
                .b(Settings.version)// 设置图片Uri为空或是错误的时候显示的图片
                .c(Settings.version) // 设置图片加载/解码过程中错误时候显示的图片
                .b(true)// 设置下载的图片是否缓存在内存中
                .c(true)// 设置下载的图片是否缓存在SD卡中
                .d(true)
                .a(ImageScaleType.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565)
                .d(0)
                .a(true)
                .a();
        return options;
    }

    private c_2 buildAvatarOptions() {
        c_2 options = new c_2.a_2()
                .a(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .b(R.drawable.ic_head_portrait)// 设置图片Uri为空或是错误的时候显示的图片
                .c(R.drawable.ic_head_portrait) // 设置图片加载/解码过程中错误时候显示的图片
                .b(true)// 设置下载的图片是否缓存在内存中
                .c(true)// 设置下载的图片是否缓存在SD卡中
                .d(true)
                .a(ImageScaleType.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565)
                .d(0)
                .a(true)
                .a();
        return options;
    }

    /**
     * Unlike the default set, there is no loading image and no memory caching.
     */
    private c_2 buildNoLoadingOptions() {
        c_2 options = new c_2.a_2()
                .b(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .c(R.mipmap.image_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .b(false)// 设置下载的图片是否缓存在内存中
                .c(true)// 设置下载的图片是否缓存在SD卡中
                .d(true)
                .a(ImageScaleType.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565)
                .d(0)
                .a(true)
                .a();
        return options;
    }


    /**
     * Neither memory nor disk caching, per the flags below.
     */
    private c_2 buildNoCacheOptions() {
        c_2 options = new c_2.a_2()
                .a(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .b(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .c(R.mipmap.image_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .b(false)// 设置下载的图片是否缓存在内存中
                .c(false)// 设置下载的图片是否缓存在SD卡中
                .d(true)
                .a(ImageScaleType.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565)
                .d(0)
                .a(true)
                .a();
        return options;
    }

    private c_2 buildExactSizeOptions() {
        c_2 options = new c_2.a_2()
                .a(R.mipmap.icon_fc_default) // 设置图片在下载期间显示的图片
                .b(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .c(R.mipmap.image_failure) // 设置图片加载/解码过程中错误时候显示的图片
                .b(true)// 设置下载的图片是否缓存在内存中
                .c(true)// 设置下载的图片是否缓存在SD卡中
                .d(true)
                .a(ImageScaleType.IN_SAMPLE_INT)
                .a(Bitmap.Config.RGB_565)
                .d(0)
                .a(ImageScaleType.EXACTLY).a(true)
                .a();
        return options;
    }


    public String getThumbnailUrl(String url, ImageView imageView) {
        c imageSize = getImageSize(imageView);
        return buildThumbnailUrl(url, imageSize.a(), imageSize.b());
    }

    public c getImageSize(ImageView imageView) {
        return com.nostra13.universalimageloader.b.a_2.a(new com.nostra13.universalimageloader.core.c.b(imageView), imageSize);
    }


    public String buildThumbnailUrl(String url, int w, int h) {
        // Null or empty input yields an empty string, and nothing is logged.
        if (TextUtils.isEmpty(url))
            return "";
        url = UrlConfig.getInstance().resolveUrl(url);
        String result = "";
        // Relative paths get the base URL prepended; w and h are not applied to them.
        if (UrlUtils.isRelativePath(url))//相对路径
            result = UrlConfig.getInstance().getBaseUrl() + url;
        else {
            // Case-insensitive match anywhere in the URL. Height comes before width: w=200, h=100
            // appends ?x-oss-process=image/resize,m_lfit,h_100,w_200.
            if (url.toLowerCase().contains("aliyuncs.com"))//阿里云
                result = String.format("%s?x-oss-process=image/resize,m_lfit,h_%s,w_%s", url, h, w);

            else
                result = ImageUrlBuilder.getInstance().buildUrl(url, w, h);
        }
        LogUtil.logImage("Thumbnail: " + result);
        return result;
    }

    public d_2 getImageLoader() {
        return imageLoader;
    }


    //加载略缩图
    public void loadThumbnail(String imgUrl, ImageView imageView) {
        // Always uses the default options with a URL sized to the view.
        String imageUrl = getThumbnailUrl(imgUrl, imageView);
        imageLoader.a(imageUrl, imageView, defaultOptions);


    }

    /**
     * Same as loadThumbnail with the arguments in the opposite order.
     */
    public void displayImage(ImageView imageView, String imageUrl) {
        loadThumbnail(imageUrl, imageView);
    }

    public void clearCache() {
        getImageLoader().b();
    }


}
