// Stand-in for BugSense's crash reporter (not served; its reporting server is not here). It
// takes the session start and reports nothing. See README.md.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
