/*
 * Answers whether a given accessibility service is enabled, by two separate routes: reading the
 * secure settings store directly (the global switch, then the list of enabled services) or asking
 * the AccessibilityManager for its enabled-service list. The two methods share no state and can be
 * called in any order. They differ in how they match the name: entries from the setting are
 * compared ignoring case, while manager service ids must match exactly.
 */
package app.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/**
 * An Android Accessibility Helper
 *
 */
public abstract class AccessibilityUtils
{
    private final static String TAG = AccessibilityUtils.class.getSimpleName();

    /**
     * To check if service is enabled
     * @param serviceName id of the accessibility service to look for
     * @return true if the specified service is enabled
     */
    public static boolean isServiceEnabledInSettings(Context context, String serviceName)
    {
        // Starts at 0 so that a missing ACCESSIBILITY_ENABLED setting, caught below, is treated as
        // disabled instead of ending the check.
        int accessibilityEnabled = 0;

        try
        {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

            Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        }
        catch (Settings.SettingNotFoundException e)
        {
            Log.e(TAG, "Error finding setting, default accessibility to not found: " + e.getMessage());
        }

        // ENABLED_ACCESSIBILITY_SERVICES holds entries joined by ':'. For example, "a/.X:b/.Y"
        // with serviceName "B/.y" splits into "a/.X" and then "b/.Y", and the second matches
        // ignoring case, so the method returns true.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            Log.v(TAG, "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            // The setting can be null, and then the method falls through to false.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v(TAG, "-------------- > accessibilityService :: " + accessibilityService + " " + serviceName);
                    if (accessibilityService.equalsIgnoreCase(serviceName)) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    public static boolean isServiceEnabledInManager(Context context, String serviceName)
    {
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return false;
        }

        // FEEDBACK_ALL_MASK asks for enabled services of any feedback type; ids are then compared
        // with equals, so the case must match exactly.
        List<AccessibilityServiceInfo> serviceInfos = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : serviceInfos) {
            if (serviceName.equals(info.getId())) {
                return true;
            }
        }

        return false;
    }
}
