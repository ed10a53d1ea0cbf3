// Stands in for the consent SDK's error; the stand-in never fails.
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
