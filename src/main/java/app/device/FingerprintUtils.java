/*
 * Decides whether fingerprint authentication can be offered by combining a model blocklist with
 * FingerprintManager queries chosen by API level. isFingerprintAvailable first rejects listed
 * Samsung models. On API 26 and later, for devices not made by Samsung or BlackBerry, it delegates
 * to isFingerprintHardwareAvailable, which checks only permission and hardware; other devices on
 * API 23 and later also need an enrolled fingerprint. Both methods read the same static model list
 * and otherwise share no state.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Utilities for configuring fingerprint settings
 */
public abstract class FingerprintUtils
{
    /**
     * Samsung models for which fingerprint
     * checks always report no fingerprint support.
     */
    private static final String[] FINGERPRINT_EXCLUDED_MODELS =
            {"SM-G97",
             "beyond1q",
             "SCV41",
             "beyond1",
             "SC-03L",
             "beyond0q",
             "beyondx",
             "beyondxq",
             "beyond2q",
             "beyond2",
             "SC-04L",
             "SCV42",
             "SM-A505",
             "c2q",
             "c2s",
             "c1s",
             "c1q"};

    /**
     * @return on Oreo or later (except Samsung and BlackBerry devices) the result of
     * isFingerprintHardwareAvailable; otherwise true if fingerprint hardware is
     * detected and at least one fingerprint is enrolled, false if not
     */
    public static boolean isFingerprintAvailable(Context context)
    {
        // The manufacturer match is exact and case-sensitive, while MODEL is matched by substring,
        // so an entry such as "SM-G97" rejects every model name that contains it.
        if (Build.MANUFACTURER.equals("samsung"))
        {
            for (String model : FINGERPRINT_EXCLUDED_MODELS)
            {
                if (Build.MODEL.contains(model))
                {
                    return false;
                }
            }
        }

        // SDK > N_MR1 means API 26 or later. Trace: a Samsung phone on API 28 whose model is not
        // listed skips this branch and takes the next one, so it also needs an enrolled
        // fingerprint.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                && !Build.MANUFACTURER.equals("samsung")
                && !Build.MANUFACTURER.equals("BlackBerry"))
        {
            return FingerprintUtils.isFingerprintHardwareAvailable(context);
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            // Any exception, such as a SecurityException from the manager, is printed and falls
            // through to return false.
            try
            {
                FingerprintManager fingerprintManager
                        = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);

                if (fingerprintManager == null)
                {
                    return false;
                }

                if (!fingerprintManager.isHardwareDetected())
                {
                    return false;
                }

                return fingerprintManager.hasEnrolledFingerprints();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Reached on API 22 and below, and after a caught exception.
        return false;
    }

    /**
     * @return true if fingerprint hardware is detected (on Oreo or later
     * the USE_FINGERPRINT permission must also be granted), false if not
     */
    public static boolean isFingerprintHardwareAvailable(Context context)
    {
        if (Build.MANUFACTURER.equals("samsung"))
        {
            for (String model : FINGERPRINT_EXCLUDED_MODELS)
            {
                if (Build.MODEL.contains(model))
                {
                    return false;
                }
            }
        }
        else
        {
            // Outside Samsung these three models are compared with equals, so only exact model
            // names are rejected.
            if (Build.MODEL.equals("V1809A")
                    || Build.MODEL.equals("16th")
                    || Build.MODEL.equals("1818"))
            {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                    == PackageManager.PERMISSION_GRANTED)
            {
                final FingerprintManager fingerprintManager
                        = (FingerprintManager)(context.getSystemService(Context.FINGERPRINT_SERVICE));

                return (fingerprintManager != null && fingerprintManager.isHardwareDetected());
            }

            return false;
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            FingerprintManager fingerprintManager
                    = ((FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE));

            return (fingerprintManager != null && fingerprintManager.isHardwareDetected());
        }

        return false;
    }

    public static boolean isGoogleDeviceOreoOrLater()
    {
        // The manufacturer must be exactly "Google", with that capitalisation.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                && Build.MANUFACTURER.equals("Google");
    }
}
