// Stand-in for youtubedl-android's YoutubeDL (com.yausername.youtubedl_android): hands requests to the
// system yt-dlp (/usr/bin/yt-dlp), which the system package manager keeps up to date.
package com.yausername.youtubedl_android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class YoutubeDL {
    private static final YoutubeDL INSTANCE = new YoutubeDL();
    private static final File YTDLP = new File("/usr/bin/yt-dlp");

    /**
     * Only ALREADY_UP_TO_DATE here, while the library's enum also has DONE.
     */
    public enum UpdateStatus {
        ALREADY_UP_TO_DATE
    }

    public static YoutubeDL getInstance() {
        return INSTANCE;
    }

    /**
     * Checks only for the system binary, while the library's init unpacks its bundled Python and
     * yt-dlp.
     */
    public static void init(Context context) throws YoutubeDLException {
        if (!YTDLP.canExecute()) {
            throw new YoutubeDLException("yt-dlp not found at " + YTDLP);
        }
    }

    /** The system yt-dlp needs no unpacking; only its directory is made. */
    public void init_ytdlp(Context context, File ytdlpDir) {
        ytdlpDir.mkdirs();
    }

    /**
     * Never downloads anything, while the library fetches a newer yt-dlp release when one exists.
     */
    public UpdateStatus updateYoutubeDL(Context context) {
        return UpdateStatus.ALREADY_UP_TO_DATE;
    }

    public YoutubeDLResponse execute(YoutubeDLRequest request) throws YoutubeDLException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(YTDLP.getPath());
        command.addAll(request.buildCommand());
        Process process;
        try {
            process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
        } catch (IOException e) {
            throw new YoutubeDLException(e);
        }
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Thread errReader = new Thread(() -> copy(process.getErrorStream(), err));
        errReader.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(process.getInputStream(), out);
        int exitCode = process.waitFor();
        errReader.join();
        if (exitCode != 0) {
            throw new YoutubeDLException(err.toString(StandardCharsets.UTF_8));
        }
        return new YoutubeDLResponse(out.toString(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, ByteArrayOutputStream target) {
        try (InputStream stream = in) {
            stream.transferTo(target);
        } catch (IOException ignored) {
            // the stream ends with the process
        }
    }
}
