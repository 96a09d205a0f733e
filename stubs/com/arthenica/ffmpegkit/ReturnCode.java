// Stand-in for FFmpegKit's ReturnCode (com.arthenica.ffmpegkit): the exit code of the ffmpeg run.
package com.arthenica.ffmpegkit;

/**
 * Has none of FFmpegKit's static isSuccess or isCancel helpers.
 */
public class ReturnCode {
    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
