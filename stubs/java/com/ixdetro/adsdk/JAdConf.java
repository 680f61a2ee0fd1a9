// Stand-in for the maker's splash-ad SDK, not served here: its settings, which change nothing since no ad loads.
package com.ixdetro.adsdk;

import com.ixdetro.adsdk.config.JDownloadPolicy;

public class JAdConf {

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setDebugMode(boolean debugMode) {
            return this;
        }

        public Builder setDownloadPolicy(JDownloadPolicy policy) {
            return this;
        }

        public JAdConf build() {
            return new JAdConf();
        }
    }
}
