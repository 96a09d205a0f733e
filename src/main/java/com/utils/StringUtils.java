/*
 * Presence checks that accept any object; isValid and isNotEmpty give the same answer.
 */
package com.utils;

public class StringUtils {

    /**
     * True for null and for empty text; any other object counts as present.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Only text is measured: " " and an empty list both count as present.
        return obj instanceof CharSequence && ((CharSequence) obj).length() == 0;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean isValid(Object obj) {
        return !isEmpty(obj);
    }
}
