// Stands in for the consent SDK's error; the stand-in never fails.
package consent;

public final class FormError {
    private FormError() {
    }
}
