/* Stand-in for Google Analytics' GoogleAnalytics: makes trackers. Nothing is sent anywhere. */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    // The XML resource is a <resources> file whose <string name="ga_trackingId"> holds the id.
    public Tracker newTracker(int configResId) {
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return new Tracker(parser.nextText().trim());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException(e);
        } finally {
            parser.close();
        }
        return new Tracker(null);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
