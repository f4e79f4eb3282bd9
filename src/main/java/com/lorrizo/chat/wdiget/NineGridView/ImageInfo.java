/*
 * NineGridView loads the thumbnail, while the preview page loads the big image and falls back to
 * the thumbnail when it is null.
 */
package com.lorrizo.chat.wdiget.NineGridView;

import java.io.Serializable;

// 九宫格里一张图：缩略图地址和大图地址（随 Intent 传给预览页，所以可序列化）
public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
