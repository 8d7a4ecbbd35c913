package com.talrovan.lambda.core.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null or "" counts as empty; blank text does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
