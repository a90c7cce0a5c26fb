/*
 * Implements the ad interface with empty methods, so calls load and show nothing.
 */
package net.renroria.mobile.android.amazon.ads;

public class DummyAmazonAdNetwork implements AmazonAdNetworkInterface {
    public DummyAmazonAdNetwork() {
    }

    @Override
    public void showInterstitialAd() {
    }

    @Override
    public void initializeInterstitialAd() {
    }
}
