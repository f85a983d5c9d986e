/*
 * Stand-in for the analytics SDK's HitBuilders (com.google.android.gms.analytics): only the event
 * builder, whose build() gives a map of category and action for Tracker.send.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<String, String>();

        public EventBuilder() {
        }

        public EventBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }
}
