/*
 * Checks ImageLoader.getThumbnailUrl: an Aliyun OSS image URL gets a resize request built from the
 * view's layout size. Any other image URL keeps its path, takes the test backend's address as its
 * host and gets nothing appended.
 */
package lib.util.image;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brirelin.fortunecat.TestSupport;

/** ImageLoader sizes a thumbnail URL from the view through Universal Image Loader's target-size rule. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailUrlTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void aliyunImagesAreAskedAtTheViewsSizeOthersAreFetchedAsTheyAre() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Fixed layout params give the view 200 by 100 before any layout pass, and the expected
        // w_200 and h_100 come from them.
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        assertEquals("http://img.oss-cn-hangzhou.aliyuncs.com/a.png?x-oss-process=image/resize,m_lfit,h_100,w_200",
                ImageLoader.getInstance().getThumbnailUrl("http://img.oss-cn-hangzhou.aliyuncs.com/a.png", view));
        assertEquals(TestSupport.backend().url() + "/img/goods1.png",
                ImageLoader.getInstance().getThumbnailUrl("http://www.app-host.example/img/goods1.png", view));
    }
}
