/*
 * Parses the saved leaderboard XML into UserModel objects with a pull-event loop. A User start tag
 * opens a new object, text events fill the field named by the most recent start tag, and the User
 * end tag appends the object to the list. While appending, it compares each email with the one
 * stored on this phone and records that row's 1-based place.
 */
package com.lantator.flags.XmlParser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lantator.flags.AppController;
import com.lantator.flags.Models.UserModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetUserXmlPullParser {

    /**
     * Reads the leaderboard that was downloaded into the private file "userList", in the server's
     * order. The place of the row with the stored email is stored as "userPosition".
     */
    public static List<UserModel> getUsersFromFile(Context context) {
        List<UserModel> users = new ArrayList<UserModel>();
        // An unset email is "", which matches no row whose email was filled in.
        String email = AppController.getInstance().getString("email");
        try {
            FileInputStream in = context.openFileInput("userList");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            UserModel user = null;
            // Name of the most recent start tag; text events are routed to a field by it.
            String tag = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("User")) {
                        user = new UserModel();
                    }
                } else if (event == XmlPullParser.TEXT && user != null) {
                    // Tags other than the six fields, including User itself, are ignored, and text
                    // outside any User is skipped because user is null there.
                    switch (tag) {
                        case "userName":
                            user.userName = parser.getText();
                            break;
                        case "email":
                            user.email = parser.getText();
                            break;
                        case "totalScore":
                            user.totalScore = parser.getText();
                            break;
                        case "levels":
                            user.levels = parser.getText();
                            break;
                        case "profilePhoto":
                            user.profilePhoto = parser.getText();
                            break;
                        case "updateDate":
                            user.updateDate = parser.getText();
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // Cleared so whitespace text after a closing tag, for example between the
                    // email end tag and the totalScore start tag, does not overwrite the field
                    // just read.
                    tag = "";
                    if (parser.getName().equals("User")) {
                        users.add(user);
                        if (email.equals(user.email)) {
                            // The place is the list size right after adding, so the third User
                            // gives 3. If several rows share the email, the last one wins.
                            AppController.getInstance().putInt("userPosition", users.size());
                        }
                        // Reset so stray text before the next User is ignored.
                        user = null;
                    }
                }
            }
            in.close();
        } catch (IOException | XmlPullParserException e) {
            Log.e("GetUserXmlPullParser", e.toString());
        }
        return users;
    }
}
