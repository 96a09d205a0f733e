/*
 * Carries a double score for the message with the given id, together with a language string.
 */
package com.telbelix.bean;

public class ScoreMessageReq {
    private int id;
    private double score;
    private String language;

    public ScoreMessageReq(int id, double score, String language) {
        this.id = id;
        this.score = score;
        this.language = language;
    }
}
