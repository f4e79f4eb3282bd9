// Stand-in for RongCloud IMKit 4.x IHistoryDataResultCallback: the result of a list load.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
