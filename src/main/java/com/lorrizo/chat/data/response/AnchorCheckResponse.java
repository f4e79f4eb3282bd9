/*
 * Declares no fields, so it carries no data of its own.
 */
package com.lorrizo.chat.data.response;

public class AnchorCheckResponse {
}
