// Stand-in for RongCloud IMLib 4.x CustomServiceConfig (the same values as io.rong.imlib.cs.CustomServiceConfig).
package io.rong.imlib;

public class CustomServiceConfig extends io.rong.imlib.cs.CustomServiceConfig {
}
