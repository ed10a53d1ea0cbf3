/*
 * Wraps an injected provider so that each get call takes the delegate's ContextSupplier and
 * returns a new ContextHolder around its context.
 */
package com.google.android.play.core.appupdate;

import javax.inject.Provider;

public final class ContextProvider implements Provider {
    private final Provider delegate;

    public ContextProvider(Provider provider) {
        this.delegate = provider;
    }

    /**
     * If the delegate returns anything other than a ContextSupplier, the cast throws
     * ClassCastException.
     */
    @Override // javax.inject.Provider
    public final Object get() {
        // The delegate provides the ContextSupplier.
        return new ContextHolder(((ContextSupplier) this.delegate.get()).getContext());
    }
}
