/*
 * Request carrying an amount in shell, a URL and a language, with an optional session id. The
 * three-argument constructor leaves session_id null, and the fields are set only through the
 * constructors.
 */
package com.telbelix.bean;

public class ConsumptionReq {
    private Integer session_id;
    private String url;
    private int shell;
    private String language;

    public ConsumptionReq(Integer session_id, String url, int shell, String language) {
        this.session_id = session_id;
        this.url = url;
        this.shell = shell;
        this.language = language;
    }

    public ConsumptionReq(String url, int shell, String language) {
        this.url = url;
        this.shell = shell;
        this.language = language;
    }
}
