// Stand-in for RongCloud IMKit's NoticeContent: the connection notice above the conversation list.
package io.rong.imkit.model;

public class NoticeContent {
    private final String content;
    private final boolean show;

    public NoticeContent(String content, boolean show) {
        this.content = content;
        this.show = show;
    }

    public String getContent() { return content; }

    public boolean isShowNotice() { return show; }
}
