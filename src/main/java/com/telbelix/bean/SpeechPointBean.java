/*
 * A Serializable holder of one host string, read through its getter.
 */
package com.telbelix.bean;

import java.io.Serializable;

public class SpeechPointBean implements Serializable {
    private String host;

    public String getHost() {
        return host;
    }
}
