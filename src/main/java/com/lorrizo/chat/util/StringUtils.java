package com.lorrizo.chat.util;

import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static long lastSubmit;

    /**
     * Null, or a value whose text is "", counts as empty. Blank text such as " " does not.
     */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean containsChinese(String value) {
        return value != null && CHINESE.matcher(value).find();
    }

    public static boolean isUrl(String value) {
        return URLUtil.isNetworkUrl(value);
    }

    /**
     * True when the previous call came less than the given milliseconds ago (1000 when the value
     * is not positive). Every call counts as the new previous call.
     */
    public static boolean isRecent(int millis) {
        long interval = millis > 0 ? millis : 1000;
        long now = System.currentTimeMillis();
        boolean recent = now - lastSubmit < interval;
        lastSubmit = now;
        return recent;
    }

    /**
     * A name from the current time, for example "20240131_235959".
     */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * Epoch seconds or milliseconds become "yyyy-MM-dd HH:mm"; any other text is returned as it is.
     */
    public static String formatDateTime(String datetime) {
        return format(datetime, "yyyy-MM-dd HH:mm");
    }

    /**
     * Like formatDateTime but "MM-dd HH:mm".
     */
    public static String formatTime(String datetime) {
        return format(datetime, "MM-dd HH:mm");
    }

    private static String format(String datetime, String pattern) {
        if (datetime == null) {
            return "";
        }
        String text = datetime.trim();
        if (!text.matches("\\d{9,13}")) {
            return text;
        }
        long time = Long.parseLong(text);
        if (text.length() <= 10) {
            time *= 1000;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
