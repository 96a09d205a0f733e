/*
 * Holds two mutable strings, firstContent and transContent. The constructor sets them together and
 * setters change them one at a time. Neither is checked, so either may be null.
 */
package com.talviro.translator.mvp.bean;

public class TransBean {
    private String firstContent;
    private String transContent;

    public TransBean(String firstContent, String transContent) {
        this.firstContent = firstContent;
        this.transContent = transContent;
    }

    public String getFirstContent() {
        return firstContent;
    }

    public String getTransContent() {
        return transContent;
    }

    public void setFirstContent(String firstContent) {
        this.firstContent = firstContent;
    }

    public void setTransContent(String transContent) {
        this.transContent = transContent;
    }
}
