/*
 * Converts bytes to and from Base64; the MIME decoder ignores line breaks and other non-alphabet
 * characters, and encoding yields unwrapped ASCII text.
 */
package com.zalnovik.library.utils;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 text for the DES helpers.
 */
public class Base64 {

    public static byte[] decode(String src) {
        return java.util.Base64.getMimeDecoder().decode(src);
    }

    public static String encode(byte[] src) throws UnsupportedEncodingException {
        return new String(java.util.Base64.getEncoder().encode(src), "US-ASCII");
    }
}
