/*
 * Reads a locally saved XML file of city names into a list of strings, in document order.
 */
package com.lantator.flags.XmlParser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CityXmlPullParser {

    /**
     * Reads the city names downloaded into the private file "IllerList", one per string element.
     */
    public static List<String> getCitiesFromFile(Context context) {
        // On any read or parse error, the error is logged and the names read so far are returned;
        // a missing file gives an empty list.
        List<String> cities = new ArrayList<String>();
        try {
            FileInputStream in = context.openFileInput("IllerList");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only the element name is checked, so every string element anywhere in the file
                // counts. nextText reads its text and moves the parser to the end tag.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("string")) {
                    cities.add(parser.nextText());
                }
            }
            in.close();
        } catch (IOException | XmlPullParserException e) {
            Log.e("CityXmlPullParser", e.toString());
        }
        return cities;
    }
}
