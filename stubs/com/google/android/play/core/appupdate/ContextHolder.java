// Stands in for the Play Core holder of a context that ContextProvider hands out.
package com.google.android.play.core.appupdate;

import android.content.Context;

final class ContextHolder implements ContextSupplier {
    private final Context context;

    ContextHolder(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
