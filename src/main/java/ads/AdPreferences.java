/*
 * Stores the ad settings and click-tracking values in one private SharedPreferences file and
 * derives the ad status from them. Every getter and setter opens the same file by name, so
 * BannerAdManager and InterstitialManager, which each build their own instance, read and write one
 * shared click counter, click time and warning level. Setters use apply, so the write to disk is
 * queued while later reads through the in-memory preferences see the new value at once.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    private final String prefsName = "prefs_user_ads_settings";
    private final Context context;

    public AdPreferences(Context context) {
        this.context = context;
    }

    /**
     * Premium status is checked first, so a paying user gets NOT_NEED whatever the warning level.
     * Otherwise the level must exceed 6: a stored level of 6 still yields NEED and 7 yields
     * WARNING.
     */
    public AdWarningState getAdStatus() {
        boolean isPremiumUsers = new billing.PurchaseChecker(context).isPurchased();
        if (isPremiumUsers) return AdWarningState.NOT_NEED;
        if (getWarningLevel() > 6) {
            return AdWarningState.WARNING;
        } else {
            return AdWarningState.NEED;
        }
    }

    /**
     * Defaults to true, so personalized ads stay on until setPersonalizedAds(false) has been
     * stored.
     */
    public boolean isPersonalizedAds() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean("PERSONALIZED_AD_STATUS", true);
    }

    public int getClickCount() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getInt("AD_CLICK_COUNT", 0);
    }

    /**
     * 0 when no click was ever stored, which makes the first elapsed-time check see a gap of far
     * more than an hour.
     */
    public long getLastClickTime() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getLong("AD_CLICK_LAST_TIME", 0);
    }

    public int getWarningLevel() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getInt("AD_WARNING_LEVEL", 0);
    }

    // ———— сеттеры —————-
    public void setPersonalizedAds(boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PERSONALIZED_AD_STATUS", status);
        editor.apply();
    }

    public void setClickCount(int count) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AD_CLICK_COUNT", count);
        editor.apply();
    }

    public void setLastClickTime(long time) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("AD_CLICK_LAST_TIME", time);
        editor.apply();
    }

    public void setWarningLevel(int level) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AD_WARNING_LEVEL", level);
        editor.apply();
    }
}
