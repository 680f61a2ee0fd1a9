// Stand-in for the maker's splash-ad SDK, not served here: how ads may download apps (no ad loads here).
package com.ixdetro.adsdk.config;

public enum JDownloadPolicy {
    POLICY_DEFAULT
}
