/*
 * Pairs a postage value with a talk time. Both are strings set through the constructor or setters,
 * and neither is parsed or checked.
 */
package com.lorrizo.chat.data;

public class PostageBean {
    private String postage;
    private String talktime;
    public PostageBean(String postage, String talktime) {
        this.postage = postage;
        this.talktime = talktime;
    }
    public String getPostage() {
        return postage;
    }
    public String getTalktime() {
        return talktime;
    }
    public void setPostage(String postage) {
        this.postage = postage;
    }
    public void setTalktime(String talktime) {
        this.talktime = talktime;
    }
}
