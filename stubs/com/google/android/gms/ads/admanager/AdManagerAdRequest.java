// Stand-in for the Google Mobile Ads SDK class AdManagerAdRequest: no served version has it. The
// request only keeps its custom targeting, so the views that load it can log it.
package com.google.android.gms.ads.admanager;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdManagerAdRequest {

    private final Map<String, String> customTargeting;

    private AdManagerAdRequest(final Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    @Override
    public String toString() {
        return "AdManagerAdRequest" + customTargeting;
    }

    public static class Builder {

        private final Map<String, String> customTargeting = new LinkedHashMap<>();

        public Builder addCustomTargeting(final String key, final String value) {
            customTargeting.put(key, value);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(new LinkedHashMap<>(customTargeting));
        }
    }
}
