// Stands in for the Play Core source of a context, which ContextProvider's delegate must be.
package update;

import android.content.Context;

public interface ContextSupplier {
    Context getContext();
}
