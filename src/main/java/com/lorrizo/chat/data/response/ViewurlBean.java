/*
 * Serializable status and URL pair, both strings, exposed only through getters.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;

public class ViewurlBean implements Serializable {
    private String Status;
    private String Url;

    public String getStatus() {
        return Status;
    }

    public String getUrl() {
        return Url;
    }
}
