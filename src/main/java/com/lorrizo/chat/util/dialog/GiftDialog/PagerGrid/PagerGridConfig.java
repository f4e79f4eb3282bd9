/*
 * Holds process-wide static pager grid settings: a page size defaulting to 1000 and a scroll speed
 * defaulting to 60. The setters change these values for every later reader.
 */
package com.lorrizo.chat.util.Dialog.GiftDialog.PagerGrid;

public class PagerGridConfig {
    private static final String TAG = "PagerGrid";
    private static int pageSize = 1000;
    private static float scrollSpeed = 60f;

    public static int getPageSize() {
        return pageSize;
    }
    public static float getScrollSpeed() {
        return scrollSpeed;
    }
    public static void setPageSize(int pageSize) {
        PagerGridConfig.pageSize = pageSize;
    }
    public static void setScrollSpeed(float scrollSpeed) {
        PagerGridConfig.scrollSpeed = scrollSpeed;
    }
}
