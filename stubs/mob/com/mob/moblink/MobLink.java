// Stand-in for MobLink com.mob.moblink.MobLink: no deep-link service here, so no scene is ever restored.
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;

public class MobLink {
    public static void updateNewIntent(Intent intent, Activity activity) {
    }
}
