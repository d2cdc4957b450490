package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics: builds a hit's parameters. */
public final class HitBuilders {

    private HitBuilders() {
    }

    @SuppressWarnings("unchecked")
    static class HitBuilder<B extends HitBuilder<B>> {
        /**
         * Keys here have no leading "&", while the real builders name parameters "&t", "&ec",
         * "&cd1" and so on.
         */
        final Map<String, String> params = new HashMap<>();

        public B setCustomDimension(int index, String dimension) {
            params.put("cd" + index, dimension);
            return (B) this;
        }

        public B setCustomMetric(int index, float metric) {
            params.put("cm" + index, Float.toString(metric));
            return (B) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            params.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("el", label);
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            params.put("t", "screenview");
        }
    }
}
