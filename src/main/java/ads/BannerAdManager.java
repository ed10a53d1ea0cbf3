/*
 * Builds one banner AdView, loads it with a request shaped by the stored ad settings, and tracks
 * how often its ads are opened. Each open updates the click count and time shared through
 * AdPreferences. Ten counted opens hide the banner and raise the warning level, and once that
 * level passes 6, loadAd stops requesting ads. Closing an ad triggers a fresh load, and the
 * lifecycle methods forward to the view.
 */
package ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdManager {

    private final String tag = BannerAdManager.class.getSimpleName();
    private final AdView adView;
    private final AdPreferences prefs;

    public BannerAdManager(
            Context context,
            String bannerAdId,
            AdSize adSize
    ) {
        prefs = new AdPreferences(context);
        adView = new AdView(context);
        adView.setAdUnitId(bannerAdId);
        adView.setAdSize(adSize);
        // A color value of 0 is fully transparent in ARGB.
        adView.setBackgroundColor(0);
        adView.setFocusableInTouchMode(true);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (loadAdError == null) return;
                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                }
            }

            @Override
            public void onAdOpened() {
                handleAdOpened();
            }
        });
    }

    /**
     * Counts an open as a click. Within 30 seconds of the last one the count grows by one, after
     * more than an hour it restarts at 1, and in between it stays as it was. For example, a count
     * of 9 with the previous open 12 seconds ago becomes 10, so the banner is hidden, the warning
     * level goes up by one, and the count returns to 0 for the next round.
     */
    private void handleAdOpened() {
        long currentTime = System.currentTimeMillis();
        double timeDifference = (currentTime - prefs.getLastClickTime()) / 1000.0;
        int lastCount = prefs.getClickCount();
        int clickCount = timeDifference < 30.0 ?
                lastCount + 1 : (timeDifference > 3600.0 ? 1 : lastCount);

        prefs.setClickCount(clickCount);
        prefs.setLastClickTime(currentTime);
        if (clickCount < 10) return;

        adView.setVisibility(View.INVISIBLE);

        int warningLevel = prefs.getWarningLevel() + 1;
        prefs.setWarningLevel(warningLevel);
        prefs.setClickCount(0);
    }

    public AdView getAdView() {
        return adView;
    }

    public void destroyAdView() {
        adView.destroy();
    }

    public void pausePlayback() {
        adView.pause();
    }

    public void resumePlayback() {
        adView.resume();
    }

    public void loadAd() {
        // Защита: если баннер запрещён, не грузим
        if (prefs.getAdStatus() == AdWarningState.WARNING) return;

        AdRequest.Builder builder = new AdRequest.Builder();
        if (!prefs.isPersonalizedAds()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        if (adView != null) {
            try {
                adView.loadAd(builder.build());
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            }
        }
    }


    public interface BannerAdStatus {
    }
}
