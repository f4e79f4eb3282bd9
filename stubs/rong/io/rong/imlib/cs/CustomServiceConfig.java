// Stand-in for RongCloud IMLib's cs.CustomServiceConfig: customer-service evaluation values.
package io.rong.imlib.cs;

public class CustomServiceConfig {
    public enum CSEvaSolveStatus { UNRESOLVED, RESOLVING, RESOLVED }
}
