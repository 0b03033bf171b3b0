/*
 * Static helper whose only method accepts a string and does nothing.
 */
package cn.brivirix.util;

public class StubHelper {

    // 空方法, 不做任何处理
    public static void noop(String text) {
    }
}
