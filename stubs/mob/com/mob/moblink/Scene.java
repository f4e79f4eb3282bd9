// Stand-in for MobLink com.mob.moblink.Scene: a deep-link scene (none arrives here).
package com.mob.moblink;

public class Scene {
}
