/*
 * Shows plain and icon-decorated toasts from any thread by posting the work to the app's main
 * handler. Before each toast is shown, applyHandlerWrapper uses reflection to swap the handler
 * inside Toast's internal mTN object for a SafeHandler built around the original. If building or
 * showing a toast throws inside the posted task, a plain long toast with the same text is shown
 * instead.
 */
package lib.util.rapid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanlelin.quicklibrary.R;

import com.custom.config.AppConfig;

import java.lang.reflect.Field;

import com.custom.base.SafeHandler;

/**
 * @description Toast 的工具类
 */
public class ToastUtils {
    /**
     * 展示默认的Toast
     *
     * @param str 需要显示的字符串
     */
    public static void showToast(String str) {
        // Only LENGTH_SHORT is used by any public entry point, because the duration-taking method
        // is private.
        showToastWithDuration(str, Toast.LENGTH_SHORT);
    }

    /**
     * 展示默认的Toast
     *
     * @param str 需要显示的字符串
     */
    private static void showToastWithDuration(final String str, final int duration) {
        //转换到UI线程
        AppConfig.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(AppConfig.getContext(), str, duration);
                    // Runs before show so the replaced handler is in place when the toast is
                    // displayed.
                    applyHandlerWrapper(toast);
                    toast.show();
                } catch (Exception e) {
                    // The fallback ignores the requested duration, always uses LENGTH_LONG, and
                    // skips the handler swap.
                    Toast.makeText(AppConfig.getContext(), str, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 自定义Toast，显示成功的提示
     *
     * @param str
     */
    public static void showSuccessToast(String str) {
        showCustomToast(str, R.drawable.icon_success);
    }

    /**
     * 自定义Toast，显示错误的提示
     *
     * @param str
     */
    public static void showErrorToast(String str) {
        showCustomToast(str, R.drawable.icon_error);
    }

    /**
     * 自定义Toast，显示文本提示（带Logo）
     *
     * @param str
     */
    public static void showInfoToast(String str) {
        showCustomToast(str, R.drawable.icon_info);
    }

    /**
     * 自定义Toast
     */
    static void showCustomToast(final String str, final int resId) {
        //转换到UI线程
        AppConfig.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = new Toast(AppConfig.getContext());
                    LayoutInflater inflater = (LayoutInflater) AppConfig.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent, so the layout root's own layout params are not
                    // applied.
                    View rootView = inflater.inflate(R.layout.item_custom_toast, null);
                    TextView tv = rootView.findViewById(R.id.tv_content);
                    ImageView iconImg = rootView.findViewById(R.id.img_icon);
                    // An empty string hides the text, leaving an icon-only toast.
                    if (!TextUtils.isEmpty(str)) {
                        tv.setText(str);
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                    iconImg.setImageResource(resId);
                    toast.setView(rootView);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // Centered with zero offsets, unlike the default position used by
                    // showToastWithDuration.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    applyHandlerWrapper(toast);
                    toast.show();
                } catch (Exception e) {
                    // The fallback drops the icon and shows only the text, which may be empty.
                    Toast.makeText(AppConfig.getContext(), str, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 用包装的Handler替换Toast内部的mHandler
     *
     * @param toast 当前toast
     */
    public static void applyHandlerWrapper(Toast toast) {
        try {
            // mTN and its mHandler are private fields of the framework Toast, reached by
            // reflection.
            Field field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            Object mTN = field.get(toast);
            Field handlerField = mTN.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(mTN);
            // The original handler is kept inside the SafeHandler, which replaces it in mTN.
            handlerField.set(mTN, new SafeHandler(handler));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }


}
