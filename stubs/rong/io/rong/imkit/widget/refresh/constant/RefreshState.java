// Stand-in for RongCloud IMKit's RefreshState: the state a list refresh reached.
package io.rong.imkit.widget.refresh.constant;

public enum RefreshState { None, RefreshFinish, LoadFinish }
