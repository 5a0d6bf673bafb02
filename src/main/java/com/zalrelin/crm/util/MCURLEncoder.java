/*
 * URL-encodes a value with UTF-8 form encoding, in which a space becomes "+" rather than "%20".
 */
package com.zalrelin.crm.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 编码（UTF-8）
 */
public class MCURLEncoder {

    public static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
