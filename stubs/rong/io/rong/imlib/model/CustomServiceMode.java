// Stand-in for RongCloud IMLib's CustomServiceMode: robot or human customer service.
package io.rong.imlib.model;

public enum CustomServiceMode {
    CUSTOM_SERVICE_MODE_ROBOT, CUSTOM_SERVICE_MODE_HUMAN
}
