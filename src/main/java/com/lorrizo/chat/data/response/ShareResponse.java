/*
 * Result of getInviteShare: share URL, title, picture and content, all plain strings. Any key the
 * response leaves out stays null here.
 */
package com.lorrizo.chat.data.response;

public class ShareResponse {
    private String Shareurl;
    private String Sharetitle;
    private String Sharepic;
    private String Sharecontent;

    public String getShareurl() {
        return Shareurl;
    }

    public String getSharetitle() {
        return Sharetitle;
    }

    public String getSharepic() {
        return Sharepic;
    }

    public String getSharecontent() {
        return Sharecontent;
    }
}
