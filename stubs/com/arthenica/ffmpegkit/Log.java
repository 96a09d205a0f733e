// Stand-in for FFmpegKit's Log (com.arthenica.ffmpegkit): one line of FFmpeg output.
package com.arthenica.ffmpegkit;

/**
 * Message only; FFmpegKit's Log also carries a session id and a level.
 */
public class Log {
    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
