// Stands in for the consent SDK's form: showing it stands for the user giving consent.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        ConsentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        dismissedListener.onConsentFormDismissed(null);
    }
}
