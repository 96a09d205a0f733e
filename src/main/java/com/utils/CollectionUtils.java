/*
 * Emptiness checks that take any object, so a possibly null collection or map is tested in one
 * call; isNotEmpty is the exact negation of isEmpty.
 */
package com.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    /**
     * True for null, an empty collection or an empty map; any other object counts as present.
     */
    public static <T> boolean isEmpty(T obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        return obj instanceof Map && ((Map<?, ?>) obj).isEmpty();
    }

    public static <T> boolean isNotEmpty(T obj) {
        return !isEmpty(obj);
    }
}
