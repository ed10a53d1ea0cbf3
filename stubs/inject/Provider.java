// Stands in for the dependency-injection provider that ContextProvider implements.
package inject;

public interface Provider {
    Object get();
}
