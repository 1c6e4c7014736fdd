package com.renvelix.lib;

import java.nio.charset.StandardCharsets;

/**
 * Small helpers for text.
 */
public class BasicUtils {
    private static final String URL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            + "0123456789-._~:/?#[]@!$&'()*+,;=%";

    /**
     * Percent-encodes what a URL can't carry raw (spaces, non-ASCII letters) as UTF-8 and keeps
     * the URL's own delimiters, so a valid URL comes back unchanged.
     */
    public static String EncodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b >= 0 && URL_CHARS.indexOf(b) >= 0) {
                sb.append((char) b);
            } else {
                sb.append(String.format("%%%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
