// Stands in for the Play tasks completion listener.
package tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
