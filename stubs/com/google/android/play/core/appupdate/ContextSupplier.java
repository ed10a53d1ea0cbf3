// Stands in for the Play Core source of a context, which ContextProvider's delegate must be.
package com.google.android.play.core.appupdate;

import android.content.Context;

public interface ContextSupplier {
    Context getContext();
}
