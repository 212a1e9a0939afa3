// Stand-in for Google Analytics' HitBuilders (Play services): builds the hit maps with the
// protocol keys the real builders use (&t, &ec, &ea). Only the builders the app uses.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> map = new TreeMap<>();
            map.put("&t", "screenview");
            return map;
        }
    }

    public static class EventBuilder {

        private final String mCategory;
        private final String mAction;

        public EventBuilder(String category, String action) {
            mCategory = category;
            mAction = action;
        }

        public Map<String, String> build() {
            Map<String, String> map = new TreeMap<>();
            map.put("&t", "event");
            map.put("&ec", mCategory);
            map.put("&ea", mAction);
            return map;
        }
    }
}
