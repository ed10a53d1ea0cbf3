package internal;

/**
 * Parameter type that only selects a constructor; callers pass null.
 */
public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
