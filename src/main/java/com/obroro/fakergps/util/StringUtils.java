package com.obroro.fakergps.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 为 null 或只含空白时为空
     */
    public static boolean isStringEmpty(String str) {
        // trim drops spaces, tabs and other control characters, so " \t" counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Plain negation of isStringEmpty.
     */
    public static boolean isStringNotEmpyt(String str) {
        return !isStringEmpty(str);
    }
}
