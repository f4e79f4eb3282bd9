// Stand-in for the Universal-Image-Loader copy bundled in RongCloud IMKit 4.x: the app's own UIL instance.
package io.rong.imageloader.core;

public class ImageLoader {
    public static com.nostra13.universalimageloader.core.ImageLoader getInstance() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
}
