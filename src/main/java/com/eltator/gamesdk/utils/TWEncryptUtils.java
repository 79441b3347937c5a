/*
 * Passes text to MD5.getMD5String and returns its result unchanged.
 */
package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.internal.MD5;

public class TWEncryptUtils {
    public static String md5(String text) {
        return MD5.getMD5String(text);
    }
}
