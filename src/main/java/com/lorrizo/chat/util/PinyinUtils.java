package com.lorrizo.chat.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Chinese text to lower-case pinyin without tones, through ICU (Android 10 and later; older
 * systems get the text back unchanged).
 */
public class PinyinUtils {
    private static PinyinUtils instance;
    private Transliterator transliterator;

    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /**
     * For example "张三" gives "zhang san". Null gives "".
     */
    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).toLowerCase(Locale.ROOT);
    }
}
