package update;

import inject.Provider;

public final class ContextProvider implements Provider {
    private final Provider delegate;

    public ContextProvider(Provider provider) {
        this.delegate = provider;
    }

    @Override // inject.Provider
    public final Object get() {
        // The delegate must also be a ContextSupplier, or this cast throws ClassCastException.
        return new ContextHolder(((ContextSupplier) this.delegate).getContext());
    }
}
