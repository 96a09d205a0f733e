/*
 * Flattens a subtitle XML file into one delimited string of timed entries.
 */
package com.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class XmlFileUtils {

    /**
     * Reads a subtitle file from the internal files directory. Each element with start and end
     * attributes becomes "start#gull#end#gull#text", and the entries are joined with "==". Gives
     * null when the file can't be read.
     */
    public static String readXmlFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file throws FileNotFoundException, caught below, so the result is null.
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            StringBuilder builder = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String start = parser.getAttributeValue(null, "start");
                String end = parser.getAttributeValue(null, "end");
                // Elements lacking either attribute are skipped, but parsing continues into their
                // children, so timed elements nested in any wrapper are still found.
                if (start == null || end == null) continue;
                // nextText reads up to the element's end tag: <p start="1" end="2.5">Hi</p> adds
                // "1#gull#2.5#gull#Hi==". Child elements inside make it throw, and the whole read
                // then returns null.
                builder.append(start).append("#gull#").append(end).append("#gull#").append(parser.nextText()).append("==");
            }
            // A file with no timed elements gives an empty string, not null.
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
