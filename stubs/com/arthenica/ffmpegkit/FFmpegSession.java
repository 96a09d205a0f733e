// Stand-in for FFmpegKit's FFmpegSession (com.arthenica.ffmpegkit): runs the system ffmpeg
// (/usr/bin/ffmpeg) with the session's arguments and keeps its exit code.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FFmpegSession {
    private final List<String> arguments;
    private volatile ReturnCode returnCode;

    FFmpegSession(List<String> arguments) {
        this.arguments = arguments;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    void run() {
        List<String> command = new ArrayList<>();
        command.add("/usr/bin/ffmpeg");
        command.addAll(arguments);
        try {
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            // Output lines go only to the global log callback. Unlike FFmpegKit's session, nothing
            // is kept here for reading back the output or logs later.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    FFmpegKitConfig.log(line);
                }
            }
            returnCode = new ReturnCode(process.waitFor());
        } catch (IOException e) {
            FFmpegKitConfig.log(e.toString());
            returnCode = new ReturnCode(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            returnCode = new ReturnCode(255);
        }
    }
}
