/*
 * A Serializable pairing of a key and a SpeechPointBean, both fixed at construction. The value
 * type is Serializable too, which Java serialization of this object requires.
 */
package com.telbelix.bean;

import java.io.Serializable;

public class RegionBean implements Serializable {
    private String key;
    private SpeechPointBean value;

    public RegionBean(String key, SpeechPointBean value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public SpeechPointBean getValue() {
        return value;
    }
}
