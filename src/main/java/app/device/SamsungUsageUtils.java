package app.device;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.TreeMap;

/**
 * Helpers for identifying specific Samsung models
 * and finding out if an app is in the foreground.
 *
 */
public abstract class SamsungUsageUtils
{
    /**
     * Samsung model identifiers that are matched
     * against the Android Build.MODEL property.
     */
    private static final String[] SAMSUNG_MODEL_LIST =
            {"SM-G95", "SM-G892U",
             "SM-N95",
             "SM-G96",
             "SM-N96",
             "SM-G97",
             "SC-01K",
             "dreamlteks",
             "dreamqltecmcc",
             "dreamqltechn",
             "SC-02J",
             "dreamqltecan",
             "dreamqltesq",
             "dreamqlteue",
             "dreamlte",
             "SCV36",
             "cruiserltesq",
             "cruiserlteatt",
             "SCV35",
             "dream2lteks",
             "dream2lte",
             "dream2qltecan",
             "dream2qlteue",
             "dream2qltechn",
             "dream2qltesq",
             "SC-03J",
             "SCV37",
             "star2lte",
             "star2qltecs",
             "star2qltesq",
             "SCV39",
             "star2lteks",
             "star2qltechn",
             "SC-03K",
             "star2qlteue",
             "SC-02K",
             "starqltechn",
             "starqltecs",
             "SCV38",
             "starqltecmcc",
             "starlte",
             "starqlteue",
             "starqltesq",
             "starlteks",
             "SC-01L",
             "crownqltechn",
             "crownlteks",
             "crownqltecs",
             "crownlte",
             "crownqltesq",
             "crownqlteue",
             "SCV40",
             "beyond1q",
             "SCV41",
             "beyond1",
             "SC-03L",
             "beyond0q",
             "beyond0",
             "beyondx",
             "beyondxq",
             "beyond2q",
             "beyond2",
             "SC-04L",
             "SCV42",
             "d1",
             "d1q",
             "d1x",
             "SM-N975U",
             "d2q",
             "d2s",
             "SC-01M",
             "SCV45",
             "d2x",
             "d2xq",
             "SM-A920F"};

    /**
     * @return true if the manufacturer is Samsung and the
     * Android Build.MODEL property contains a model listed
     * in SAMSUNG_MODEL_LIST, false otherwise
     */
    public static boolean isSamsungModelListed()
    {
        // The comparison is exact and case-sensitive against the lowercase manufacturer string.
        if (!Build.MANUFACTURER.equals("samsung"))
        {
            return false;
        }

        // Entries match by substring, so "SM-G95" matches "SM-G950F", and short entries match any
        // model containing them. The first hit returns, so the order does not matter.
        for (String model : SAMSUNG_MODEL_LIST)
        {
            if (Build.MODEL.contains(model))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * <b>NOTE:<b/> This method requires Android API 21
     *
     * Checks to see if the most recently used app within the
     * given interval corresponds to one of the specified packages.
     * Requires usage stats permission.
     *
     * @param activeInterval the number of milliseconds before now
     *                      to query usage stats for
     * @param packageName first package name to match
     * @param packageName2 second package name to match
     * @return true if the most recently used app corresponds to
     * one of the specified packages, false otherwise
     */
    public static boolean isForegroundAppMatching(Context context, long activeInterval,
                                                  String packageName, String packageName2)
    {
        // Without usage access, queryUsageStats yields nothing useful, so this exits early with
        // false.
        if (!PermissionUtils.hasUsageStatsPermission(context))
        {
            return false;
        }

        // With activeInterval 60000, the query spans from one minute before now up to now. The
        // results come back in daily buckets.
        long time = System.currentTimeMillis();
        List<UsageStats> appList = ((UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE))
                .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - activeInterval, time);

        if (appList != null)
        {
            // Keyed by last-used time, so lastKey is the most recently used app. When two entries
            // share a timestamp, the later one in the list replaces the earlier.
            TreeMap<Long, UsageStats> mySortedMap
                    = new TreeMap<Long, UsageStats>();

            for (UsageStats usageStats : appList)
            {
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }

            // An empty result, for example with no usage in the interval, returns false.
            if (!mySortedMap.isEmpty())
            {
                UsageStats appInfo = mySortedMap.get(mySortedMap.lastKey());
                if (appInfo != null)
                {
                    String appPackageName = appInfo.getPackageName();

                    // A null package argument never matches, because equals(null) is false.
                    for (String myPackageName : new String[] {packageName, packageName2})
                    {
                        if (appPackageName.equals(myPackageName))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
}
