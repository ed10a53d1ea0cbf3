// Stands in for the Play tasks success listener.
package tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
