// Stands in for the Play Core state listener, which install state listeners are.
package com.google.android.play.core.listener;

public interface StateUpdatedListener<T> {
    void onStateUpdate(T state);
}
