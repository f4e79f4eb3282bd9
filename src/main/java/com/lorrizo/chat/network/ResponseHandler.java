/*
 * Callbacks keyed by an int method code: parse a raw response string, then receive data or events.
 */
package com.lorrizo.chat.network;

import retrofit2.HttpException;

public interface ResponseHandler {
    void onData(int method, Object result);

    void onEvent(int method, int responseCode, Object result);

    Object parseResponse(int method, String response) throws HttpException;
}
