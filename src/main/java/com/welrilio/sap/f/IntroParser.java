package com.welrilio.sap.f;

import android.util.Xml;

import com.welrilio.sap.util.IntroConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Parses the intro file, e.g. {@code <intro><interval>30</interval></intro>}.
 */
public class IntroParser {

    /** The intro settings, or null when the text is missing, malformed or has no interval. */
    public static IntroConfig parse(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null xml throws here. It ends in null, the same as malformed text.
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only the first interval element counts, however deeply it is nested. Text that
                // is not a number throws, and the method returns null.
                if (event == XmlPullParser.START_TAG && "interval".equals(parser.getName()))
                    return new IntroConfig(Integer.parseInt(parser.nextText().trim()));
                event = parser.next();
            }
        } catch (Exception e) {
        }
        return null;
    }
}
