/*
 * Turns a number string into single-character strings for per-digit display.
 */
package lib.util.timeformat;

import java.util.Locale;

/**
 * 把比例拆成5个字符逐位显示，例如 "37.8" → 0,3,7,.,8；"100" → 1,0,0,.,0
 */
public class StringSplitter {

    public static String[] split(String rate) {
        // Values of 1000 or more give more than five characters; non-numeric input throws.
        String text = String.format(Locale.US, "%05.1f", Float.valueOf(rate));
        String[] result = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            result[i] = String.valueOf(text.charAt(i));
        }
        return result;
    }
}
