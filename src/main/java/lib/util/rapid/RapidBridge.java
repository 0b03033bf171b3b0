/*
 * Singleton that holds a WebOpener the app registers, so library code can open an in-app page.
 */
package lib.util.rapid;

import android.content.Context;

/**
 * 让库代码可以打开应用内网页的桥接
 */
public class RapidBridge {

    private static final RapidBridge instance = new RapidBridge();

    private WebOpener webOpener;

    public static RapidBridge getInstance() {
        return instance;
    }

    public void setWebOpener(WebOpener webOpener) {
        this.webOpener = webOpener;
    }

    /**
     * The app implements this to receive the context and the URL to show.
     */
    public interface WebOpener {
        void open(Context context, String url);
    }
}
