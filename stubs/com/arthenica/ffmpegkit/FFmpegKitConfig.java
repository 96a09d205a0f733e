// Stand-in for FFmpegKit's FFmpegKitConfig (com.arthenica.ffmpegkit): the global log callback and the
// splitting of a command line into arguments.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

public class FFmpegKitConfig {
    /**
     * One global callback only; FFmpegKit can also take a log callback per session, which this
     * stub's executeAsync does not accept.
     */
    private static volatile LogCallback logCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    static void log(String message) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new Log(message));
        }
    }

    /** Splits on whitespace; single or double quotes keep a part with spaces together. */
    static List<String> parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean inArgument = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            arguments.add(current.toString());
        }
        return arguments;
    }
}
