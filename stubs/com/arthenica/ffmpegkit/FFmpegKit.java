// Stand-in for FFmpegKit (com.arthenica.ffmpegkit): runs the system ffmpeg on a background thread.
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(FFmpegKitConfig.parseArguments(command));
        // A fresh thread for each call, where FFmpegKit queues sessions on a shared executor.
        new Thread(() -> {
            session.run();
            completeCallback.apply(session);
        }, "ffmpeg-session").start();
        return session;
    }
}
