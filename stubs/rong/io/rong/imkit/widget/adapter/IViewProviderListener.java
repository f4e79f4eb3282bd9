// Stand-in for RongCloud IMKit's IViewProviderListener: handed to item providers (the app calls none of its members).
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
}
