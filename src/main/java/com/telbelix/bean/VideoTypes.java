/*
 * Wraps its string arguments in a fixed-size list backed by the argument array.
 */
package com.telbelix.bean;

import java.util.Arrays;
import java.util.List;

public class VideoTypes {
    public static List<String> of(String... types) {
        return Arrays.asList(types);
    }
}
