// Stands in for the Play Core install state listener.
package listener;

public interface InstallStateListener<T> {
    void onStateUpdate(T state);
}
