/*
 * Holds two language strings, lang_one and lang_two. The constructor sets them together, and each
 * can be read or replaced on its own. Neither is checked for null or for being equal to the other.
 */
package com.telbelix.bean;

public class NewSessionReq {
    private String lang_one;//<string/>
    private String lang_two;//<string/>

    public NewSessionReq(String lang_one, String lang_two) {
        this.lang_one = lang_one;
        this.lang_two = lang_two;
    }

    public String getLang_one() {
        return lang_one;
    }

    public String getLang_two() {
        return lang_two;
    }

    public void setLang_one(String lang_one) {
        this.lang_one = lang_one;
    }

    public void setLang_two(String lang_two) {
        this.lang_two = lang_two;
    }
}
