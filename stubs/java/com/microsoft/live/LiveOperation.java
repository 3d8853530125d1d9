// Stand-in for the Live SDK's finished operation (the SDK is not served): see README.md.
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {
    private final JSONObject result;

    LiveOperation(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }
}
