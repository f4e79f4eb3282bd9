/*
 * Carries one signature string; nothing in the class assigns it.
 */
package com.lorrizo.chat.data.response;

public class AliResponse {
    private String Sign;

    public String getSign() {
        return Sign;
    }
}
