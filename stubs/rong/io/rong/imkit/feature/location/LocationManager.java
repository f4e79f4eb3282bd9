// Stand-in for RongCloud IMKit's LocationManager: the app's location provider hook (no members are called).
package io.rong.imkit.feature.location;

public class LocationManager {
    public interface LocationProvider {
    }
}
