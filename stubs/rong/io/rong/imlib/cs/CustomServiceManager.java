// Stand-in for RongCloud IMLib's CustomServiceManager: the human-evaluation callback.
package io.rong.imlib.cs;

import org.json.JSONObject;

public class CustomServiceManager {
    public interface OnHumanEvaluateListener {
        void onHumanEvaluate(JSONObject evaluateObject);
    }
}
