// Stand-in for youtubedl-android's FFmpeg (com.yausername.ffmpeg): yt-dlp finds the system ffmpeg
// (/usr/bin/ffmpeg) on its own, so init only checks that it is there.
package com.yausername.ffmpeg;

import android.content.Context;

import com.yausername.youtubedl_android.YoutubeDLException;

import java.io.File;

public class FFmpeg {
    public static void init(Context context) throws YoutubeDLException {
        File ffmpeg = new File("/usr/bin/ffmpeg");
        if (!ffmpeg.canExecute()) {
            throw new YoutubeDLException("ffmpeg not found at " + ffmpeg);
        }
    }
}
