/*
 * Mutable holder for six sharing strings: title, image, target link, content, thumbnail and
 * summary. They are set through the constructor and can be changed through setters. Nothing is
 * validated, so any field may be null.
 */
package com.lorrizo.chat.common.base;

public class ShareParams {
    private String title;
    private String imageUrl;
    private String targetUrl;
    private String content;
    private String thumbUrl;
    private String summary;
    /**
     * All six parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order. Keep the order title, imageUrl, targetUrl, content, thumbUrl, summary.
     */
    public ShareParams(String title, String imageUrl, String targetUrl, String content, String thumbUrl, String summary) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.content = content;
        this.thumbUrl = thumbUrl;
        this.summary = summary;
    }
    public String getSummary() {
        return summary;
    }
    public String getTitle() {
        return title;
    }
    public String getThumbUrl() {
        return thumbUrl;
    }
    public String getContent() {
        return content;
    }
    public String getTargetUrl() {
        return targetUrl;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
