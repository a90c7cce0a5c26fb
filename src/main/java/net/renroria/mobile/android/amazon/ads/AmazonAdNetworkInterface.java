/*
 * Declares a two-call interstitial contract: initializeInterstitialAd loads, showInterstitialAd
 * displays.
 */
package net.renroria.mobile.android.amazon.ads;

/**
 * Interstitial ads: load one, then show it when it is ready.
 */
public interface AmazonAdNetworkInterface {

    void showInterstitialAd();

    void initializeInterstitialAd();
}
