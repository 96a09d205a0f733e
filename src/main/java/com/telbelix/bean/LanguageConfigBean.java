/*
 * Outer type with no fields, grouping two name-value shapes: AppkeysDTO pairs a name with one
 * string, and LanguageDTO pairs a name with a list of strings. Both are read-only.
 */
package com.telbelix.bean;

import java.util.List;

public class LanguageConfigBean {

    public static class AppkeysDTO {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static class LanguageDTO {
        private String name;
        private List<String> value;

        public String getName() {
            return name;
        }

        public List<String> getValue() {
            return value;
        }
    }
}
