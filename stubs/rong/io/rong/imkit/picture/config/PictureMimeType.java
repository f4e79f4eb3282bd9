// Stand-in for the picture selector in RongCloud IMKit: media kinds.
package io.rong.imkit.picture.config;

public final class PictureMimeType {
    public static final int ALL = 0, IMAGE = 1;

    public static int ofImage() { return IMAGE; }
}
