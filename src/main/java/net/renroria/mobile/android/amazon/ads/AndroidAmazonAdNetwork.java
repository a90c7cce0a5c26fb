/*
 * Wraps the Amazon ads SDK to load and show one interstitial ad at a time. initialize must run
 * first to store the activity and register the app key, with test mode tied to the debug build
 * flag; initializeInterstitialAd then creates the ad, attaches a listener and starts loading. The
 * listener sets the shared ready flag when the current ad loads and clears it on failure, and
 * showInterstitialAd shows the ad only while that flag is set. After a dismissal the listener
 * starts the next load.
 */
package net.renroria.mobile.android.amazon.ads;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

public class AndroidAmazonAdNetwork implements AmazonAdNetworkInterface {

    private Logger log;
    private ApplicationBuildInterface buildInterface;

    private Activity activity;

    /**
     * Written by the listener callbacks and read by showInterstitialAd; starts false, so nothing
     * shows before the first load succeeds.
     */
    private boolean interstitialAdReady;
    private InterstitialAd interstitialAd;

    @Inject
    public AndroidAmazonAdNetwork(Logger log, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.buildInterface = buildInterface;
    }

    public void initialize(Activity activity, String appKey) {
        this.activity = activity;
        AdRegistration.setAppKey(appKey);
        AdRegistration.enableTesting(buildInterface.isDebug());
        log.d("Amazon Ad Network initialized!");
    }

    /**
     * Shows the interstitial ad if one has been loaded.
     */
    public void showInterstitialAd(){
        // With the flag false, for example before the first load completes or after a failed one,
        // the call does nothing.
        if(isInterstitialAdReady()){
            interstitialAd.showAd();
            log.d("Amazon interstitial ad shown!");
        }
    }

    /**
     * Initialize an interstitial ad and assign a listener to it.
     */

    public void initializeInterstitialAd() {
        // Needs initialize first so the activity is set. Calling this again replaces the ad, and
        // the identity checks below ignore load callbacks from the old one.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setListener(new AdListener() {

            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                if(ad == interstitialAd){
                    log.d("Interstitial Amazon Ad is ready");
                    setInterstitialAdReady(true);
                }
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                if(ad == interstitialAd){
                    setInterstitialAdReady(false);
                }
                // The failure is logged for any ad, including a replaced one whose failure leaves
                // the flag alone.
                log.d("Interstitial Amazon Ad loading failed : " + adError.getCode() + " : " + adError.getMessage());
            }

            @Override
            public void onAdExpanded(Ad ad) {
                log.d("Interstitial Amazon Ad expanded!");
            }

            @Override
            public void onAdDismissed(Ad ad) {
                log.d("Interstitial Amazon Ad dismissed!");
                // Load a new ad once a previous ad is dismissed
                if (!interstitialAd.isLoading() && isInterstitialAdReady()) {
                    // Reached only when no load is running and the flag is still set; clearing the
                    // flag right after keeps showInterstitialAd from showing again until
                    // onAdLoaded fires for the new load.
                    interstitialAd.loadAd();
                    setInterstitialAdReady(false);
                    log.d("Interstitial Amazon Ad is loading!");
                }
            }

            @Override
            public void onAdCollapsed(Ad ad) {
                log.d("Interstitial Amazon Ad collapsed!");
            }
        });
        // Start loading the first interstitial ad.
        interstitialAd.loadAd();
    }

    public void setInterstitialAdReady(boolean interstitialAdReady) {
        this.interstitialAdReady = interstitialAdReady;
    }

    public boolean isInterstitialAdReady() {
        return this.interstitialAdReady;
    }

}
