/*
 * Pairs a base URL with a parameter map. Both are public fields and start out null.
 */
package com.lorrizo.chat.data;

import java.util.Map;

public class UrlEntity {
    public String baseUrl;
    public Map<String, String> params;
}
