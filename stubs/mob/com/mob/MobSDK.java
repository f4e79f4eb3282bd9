// Stand-in for MobSDK com.mob.MobSDK: there is no Mob service here, so the privacy-policy answer is only acknowledged.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
