package app.device;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import actions.ActionTable;
import actions.ActionType;

/**
 * Runtime permissions helpers.<p>
 *
 * To use the methods in this class as-is, the UI component is
 * responsible for determining when permissions are needed
 * and handling when they are denied, either permanently or not.
 *
 */
public abstract class PermissionUtils
{
    /**
     * @return true if the app possesses usage stats permission, false otherwise
     */
    public static boolean hasUsageStatsPermission(Context context)
    {
        AppOpsManager appOps
                = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);

        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT and MODE_IGNORED both give false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * This method requests a permission at runtime, or check to see if the specified
     * permission is already granted.
     *
     * @param activity used to request runtime permissions; may be null
     * @param action the action whose permission is needed
     * @return true if the permission is already granted or not needed
     * (e.g., <code>Build.VERSION.SDK_INT < Build.VERSION_CODES.M</code>),
     * false if it had to be requested
     */
    public static boolean requestPermission(Activity activity,
                                            Context context, ActionType action)
    {
        // Before API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        // A null entry in ActionTable.permissions means the action needs no permission at all.
        int actionIndex = ActionTable.indexOfAction(action);
        String permission = ActionTable.permissions[actionIndex];
        if (permission == null)
        {
            return true;
        }

        // Special-access permissions cannot be granted through requestPermissions, so the user is
        // sent to the matching Settings screen instead. A false return here means the screen was
        // opened, not that access was denied.
        if (permission.equals(Manifest.permission.WRITE_SETTINGS))
        {
            if (!canWriteSettings(context))
            {
                try
                {
                    Intent requestPermissionIntent
                            = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // NEW_TASK is required because context may not be an Activity.
                    requestPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package: URI opens the screen for this app directly rather than the full
                    // list.
                    requestPermissionIntent.setData(Uri.parse("package:" + context.getPackageName()));

                    context.startActivity(requestPermissionIntent);
                }
                catch (android.content.ActivityNotFoundException e)
                {
                    // If no Settings screen exists, the result is still false, with nothing shown
                    // to the user.
                    e.printStackTrace();
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        else if (permission.equals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE))
        {
            // Grant status for this branch is judged by hasNotificationPolicyAccess.
            if (!hasNotificationPolicyAccess(context))
            {
                try
                {
                    Intent settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settingsIntent);
                }
                catch (android.content.ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }

                return false;
            }
            else
            {
                return true;
            }
        }
        else if (permission.equals(Manifest.permission.ACCESS_NOTIFICATION_POLICY))
        {
            if (!hasNotificationPolicyAccess(context))
            {
                try
                {
                    Intent requestPermissionIntent
                            = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    requestPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(requestPermissionIntent);
                }
                catch (android.content.ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }

                return false;
            }
            else
            {
                return true;
            }
        }
        // From Oreo (API 26), request the ANSWER_PHONE_CALLS permission;
        // otherwise report it as not granted
        else if (permission.equals(Manifest.permission.ANSWER_PHONE_CALLS))
        {
            // Only API 26 and later reach the check. On API 25 and below this branch always
            // returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                int readPhoneStateAccess = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                int answerPhoneCallsAccess = ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS);

                // Both READ_PHONE_STATE and ANSWER_PHONE_CALLS must be granted, and both are
                // requested together.
                if ((readPhoneStateAccess == PackageManager.PERMISSION_GRANTED)
                        && (answerPhoneCallsAccess == PackageManager.PERMISSION_GRANTED))
                {
                    return true;
                }
                else
                {
                    // With a null activity, nothing is requested, yet false is still returned, so
                    // the caller must request later.
                    if (activity != null)
                    {
                        // Request code 0 is shared by every request in this class, so result
                        // callbacks cannot tell them apart by code.
                        ActivityCompat.requestPermissions(activity,
                                new String[]
                                        {Manifest.permission.READ_PHONE_STATE,
                                                Manifest.permission.ANSWER_PHONE_CALLS}, 0);
                    }

                    return false;
                }
            }

            return false;
        }
        // Below Q, check for external storage access
        else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                // Below Q, request WRITE + READ EXTERNAL STORAGE permissions
                int writeExternalStorageAccess = ContextCompat.checkSelfPermission(context, permission);
                // This checks READ_EXTERNAL_STORAGE, so both read and write must be granted.
                int readExternalStorageAccess = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (writeExternalStorageAccess == PackageManager.PERMISSION_GRANTED
                        && readExternalStorageAccess == PackageManager.PERMISSION_GRANTED)
                {
                    return true;
                }
                else
                {
                    if (activity != null)
                    {
                        ActivityCompat.requestPermissions(activity, new String[]
                                {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }

                    return false;
                }
            }

            // On API 29 and later this returns true without checking storage permissions.
            return true;
        }
        // If the API version is >= Marshmallow, the camera
        // flash action needs no runtime permission check
        else if (action == ActionType.TURN_CAMERA_FLASH)
        {
            // Below API 23 the method already returned at the top, so this always returns true for
            // the flash action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                return true;
            }
        }

        // Any other permission: request it if it is not granted yet
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
        {
            if (activity != null)
            {
                // A null activity skips the request, but the result is still false.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
            }

            return false;
        }

        return true;
    }

    /**
     * Check if the app has notification policy access.
     *
     * @return true if notification policy access is granted, false otherwise
     */
    private static boolean hasNotificationPolicyAccess(Context context)
    {
        // Version check since the NotificationManager
        // methods only become public in Marshmallow (API 23)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        // A null NotificationManager counts as no access.
        NotificationManager notificationManager
                = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        return (notificationManager != null
                && notificationManager.isNotificationPolicyAccessGranted());
    }

    public static boolean hasCameraPermission(Context context)
    {
        // Make sure the API version is >= Marshmallow, i.e.,
        // >= Build.VERSION_CODES.M before checking the
        // manifest.permission.CAMERA permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        // True exactly when CAMERA is granted, written as a double negative.
        return !(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasPhoneStatePermission(Context context)
    {
        // There is no API-level guard here, unlike the other checks. True exactly when
        // READ_PHONE_STATE is granted.
        return !(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks whether the app may write system settings
     *
     * @return true if the API is below Marshmallow or if settings can be written to, false otherwise
     */
    private static boolean canWriteSettings(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        // Settings.System.canWrite exists only from API 23 on, which is why the version guard
        // comes first.
        return Settings.System.canWrite(context);
    }

    public static boolean hasCallPermission(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }

        return false;
    }

    /**
     * Does nothing below API 23 or with a null activity, and the caller gets no signal either way.
     * The result arrives with request code 0.
     */
    public static void requestCallPermission(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null)
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
    }
}
