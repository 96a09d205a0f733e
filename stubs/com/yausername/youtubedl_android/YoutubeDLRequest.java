// Stand-in for youtubedl-android's YoutubeDLRequest (com.yausername.youtubedl_android): a URL plus options.
package com.yausername.youtubedl_android;

import java.util.ArrayList;
import java.util.List;

public class YoutubeDLRequest {
    private final String url;
    private final List<String> options = new ArrayList<>();

    public YoutubeDLRequest(String url) {
        this.url = url;
    }

    /**
     * Only the single-flag form here, while the library also has addOption(option, value)
     * overloads.
     */
    public YoutubeDLRequest addOption(String option) {
        options.add(option);
        return this;
    }

    List<String> buildCommand() {
        List<String> command = new ArrayList<>(options);
        command.add(url);
        return command;
    }
}
