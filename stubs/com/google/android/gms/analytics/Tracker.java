/* Stand-in for Google Analytics' Tracker: keeps the hits it is sent, in order, instead of
   sending them. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> sentHits = new ArrayList<>();

    public void send(Map<String, String> hit) {
        sentHits.add(hit);
    }

    // For tests.
    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
