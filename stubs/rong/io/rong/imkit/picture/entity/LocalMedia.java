// Stand-in for the picture selector in RongCloud IMKit: one picked media item.
package io.rong.imkit.picture.entity;

public class LocalMedia {
    private final String path;
    private final String mimeType;
    private final long duration;

    public LocalMedia(String path, String mimeType, long duration) {
        this.path = path;
        this.mimeType = mimeType;
        this.duration = duration;
    }

    public String getPath() { return path; }
    public String getMimeType() { return mimeType; }
    public long getDuration() { return duration; }

    /** The system picker hands over the file as it is. */
    public boolean isOriginal() { return true; }
}
