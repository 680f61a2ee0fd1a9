// Stand-in for the Alibaba feedback SDK, not served here: there is no feedback service, so no page opens.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "openFeedbackActivity: no feedback service in this build");
    }
}
