/*
 * Keeps at most one loaded interstitial ad for an activity, shows it on request when the stored
 * status allows, and loads a replacement after each one is dismissed or fails to show. The
 * constructor starts the first load, and the load callback stores the ad in a field that showAd
 * reads, so a show request made before loading finishes only starts another load. Clicks update
 * the same click count, time and warning level that the banner uses through AdPreferences.
 */
package ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialManager {

    private AdPreferences prefs;
    private InterstitialAd interstitialAd = null;
    private final String adUnitId;
    private final Activity activity;

    /**
     * prefs, activity and adUnitId are all set before loadAd because the request reads all three.
     */
    public InterstitialManager(Activity activity, String adUnitId, String screenName) {
        prefs = new AdPreferences(activity.getApplicationContext());
        this.activity = activity;
        this.adUnitId = adUnitId;
        loadAd();
    }

    /**
     * Uses the same click window as the banner: under 30 seconds adds one, over an hour restarts
     * at 1, otherwise the count is unchanged. At 10 the warning level rises and the count resets
     * to 0. Nothing is hidden here; the level only takes effect through showIfAllowed.
     */
    private void handleAdClick() {
        long currentTime = System.currentTimeMillis();
        double timeDifference = (currentTime - prefs.getLastClickTime()) / 1000.0;
        int lastCount = prefs.getClickCount();
        int clickCount = timeDifference < 30.0 ?
                lastCount + 1 : (timeDifference > 3600.0 ? 1 : lastCount);

        prefs.setClickCount(clickCount);
        prefs.setLastClickTime(currentTime);
        if (clickCount < 10) return;

        int warningLevel = prefs.getWarningLevel() + 1;
        prefs.setWarningLevel(warningLevel);
        prefs.setClickCount(0);
    }

    /**
     * With no ad ready nothing is shown; a load begins, and the caller must ask again once it
     * completes.
     */
    private void showAd() {
        if (interstitialAd == null) {
            loadAd();
            return;
        }
        try {
            interstitialAd.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();

        // Проверка персонализированной рекламы
        if (!prefs.isPersonalizedAds()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        AdRequest adRequest = builder.build();
        InterstitialAd.load(
                activity.getApplicationContext(),
                adUnitId,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field before reloading means each loaded ad is
                                // shown at most once.
                                interstitialAd = null;
                                loadAd();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                loadAd();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                            @Override
                            public void onAdClicked() {
                             handleAdClick();
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry is scheduled here; the next load starts from the next showAd
                        // call that finds no ad ready.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Only NEED goes on to showAd, so a purchase made after the ad loaded also stops it.
     */
    public void showIfAllowed() {
        // Ставим защиту: если WARNING, не показываем
        if (prefs.getAdStatus() != AdWarningState.NEED) return;
        showAd();
    }
}
