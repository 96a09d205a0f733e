// Stand-in for youtubedl-android's YoutubeDLResponse (com.yausername.youtubedl_android): yt-dlp's stdout.
package com.yausername.youtubedl_android;

public class YoutubeDLResponse {
    private final String out;

    YoutubeDLResponse(String out) {
        this.out = out;
    }

    public String getOut() {
        return out;
    }
}
