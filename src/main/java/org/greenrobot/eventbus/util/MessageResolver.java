package org.greenrobot.eventbus.util;

import java.util.Map;
import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

/**
 * 解析异常类到相关的消息资源id中。
 */
public class MessageResolver {
    public Map<Class<? extends Throwable>, Integer> resIdMap;

    /**
     * 获取异常对应的资源id，会沿着cause链向下查找.
     *
     * @param throwable 异常
     * @return 失败返回null
     */
    public Integer getMessageResId(Throwable throwable) {
        Throwable check = throwable;
        // At most 20 levels of the cause chain are checked. The loop also stops when a cause is
        // null or points back to the original throwable, so a cycle that returns to the start ends
        // early.
        for (int i = 20; i > 0; i--) {
            Integer resId = findResIdForClass(check);
            if (resId != null) {
                return resId;
            }
            check = check.getCause();
            // 避免死循环嵌套超过20层
            if (check == throwable || check == null) {
                break;
            }
        }
        Logger.Default.get().log(Level.FINE, "No specific message resource ID found for " + throwable);
        return null;
    }

    /**
     * 根据异常类匹配资源id.
     *
     * @param throwable 异常
     * @return 失败返回null
     */
    protected Integer findResIdForClass(Throwable throwable) {
        // The throwable must not be null. An exact class match wins. Otherwise the nearest mapped
        // superclass is used. For example, with IOException and Exception both mapped, a
        // FileNotFoundException gets the IOException id.
        Class<? extends Throwable> throwableClass = throwable.getClass();
        Integer resId = resIdMap.get(throwableClass);
        if (resId == null) {
            Class<?> foundClass = null;
            for (Map.Entry<Class<? extends Throwable>, Integer> entry : resIdMap.entrySet()) {
                Class<? extends Throwable> candidate = entry.getKey();
                if (candidate.isAssignableFrom(throwableClass)) {
                    // Every matching key lies on the one superclass chain of throwableClass, so this
                    // check always keeps the more specific of two matches.
                    if (foundClass == null || foundClass.isAssignableFrom(candidate)) {
                        foundClass = candidate;
                        // 返回继承该父类候选类的最低类
                        resId = entry.getValue();
                    }
                }
            }
        }
        return resId;
    }

}
